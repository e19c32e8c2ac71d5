package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/** Task and notice state shared by AdminRoutes and ShopTaskRoutes: one board per running StubServer. */
public final class TaskBoard {

    /** A task or notice as issued by a department. */
    public static final class Master {
        public int id;
        public int taskType;                 // 0 notice, 1 to-do
        public String feedbackType = "0";    // "1" = night-close report
        public String title, content, requirement, punishmentStandard, taskDescription;
        public String beginTime, endTime, createTime;   // "yyyy-MM-dd HH:mm:ss"
        public String officeHDID, officeName;           // issuing department
        public int priority = 2;             // 1 high, 2 medium, 3 low
        public int isSignature;              // 1 = the user must sign
        public List<String> pictures = new ArrayList<>();
        public List<FileItem> fileList = new ArrayList<>();
        public List<CustomItem> customList = new ArrayList<>();
    }

    /** One user's copy of a master: its state and what the user submitted. */
    public static final class Record {
        public int id;
        public int taskMasterId;
        public String userId;
        public int state;                    // to-do: 0 rejected, 1/4 pending, 2 to review, 3 done; notice: 0 unread, 1 read
        public String content;               // submitted text
        public List<String> pictures = new ArrayList<>();
        public List<CustomItem> customList = new ArrayList<>();   // columnName + columnValue
        public String signature;
        public String lat, lng, address;
        public String commitTime;            // submit / read time
        public String dismissReason;
    }

    public static final class FileItem { public String fileName, suffix, url; }

    public static final class CustomItem { public int id; public String columnName, columnType, columnValue; }

    public final List<Master> masters = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();

    private static final Map<StubServer, TaskBoard> BOARDS = new WeakHashMap<>();

    /** The board of this server, seeded from backend/admin.json ("masters", "records") on first use. */
    public static synchronized TaskBoard of(StubServer s) {
        TaskBoard b = BOARDS.get(s);
        if (b == null) {
            b = new TaskBoard();
            JsonObject seed = s.store.seed("admin.json").getAsJsonObject();
            Gson gson = new Gson();
            for (JsonElement e : seed.getAsJsonArray("masters")) {
                Master m = gson.fromJson(e, Master.class);
                m.beginTime = day(m.beginTime);
                m.endTime = day(m.endTime);
                m.createTime = day(m.createTime);
                for (FileItem f : m.fileList) {
                    if (f.url == null) {
                        String name = f.fileName + "." + f.suffix;
                        f.url = "upload/" + s.store.saveUpload(name, ("附件 " + name).getBytes(StandardCharsets.UTF_8));
                    }
                }
                b.masters.add(m);
            }
            for (JsonElement e : seed.getAsJsonArray("records")) {
                Record r = gson.fromJson(e, Record.class);
                r.commitTime = day(r.commitTime);
                b.records.add(r);
            }
            BOARDS.put(s, b);
        }
        return b;
    }

    public synchronized Master master(int id) {
        for (Master m : masters) if (m.id == id) return m;
        return null;
    }

    public synchronized Record record(int id) {
        for (Record r : records) if (r.id == id) return r;
        return null;
    }

    public synchronized Record record(int taskMasterId, String userId) {
        for (Record r : records) if (r.taskMasterId == taskMasterId && r.userId.equals(userId)) return r;
        return null;
    }

    public synchronized List<Record> records(int taskMasterId) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) if (r.taskMasterId == taskMasterId) out.add(r);
        return out;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    /** Seed times are written "@<days from today> HH:mm:ss" so the seed stays inside the screens' default ranges. */
    static String day(String v) {
        if (v == null || !v.startsWith("@")) return v;
        int sp = v.indexOf(' ');
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, Integer.parseInt(v.substring(1, sp < 0 ? v.length() : sp)));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + (sp < 0 ? " 00:00:00" : v.substring(sp));
    }
}
