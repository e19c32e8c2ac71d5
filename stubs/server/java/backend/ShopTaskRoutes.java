package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop side of tasks and notices (ShopTaskViewModel): the user's to-dos and notices, a task's detail,
 * reading and signing a notice, signing and handling a to-do, and the night close of a shop. Tasks live in the
 * shared TaskBoard; the submitted night closes are kept here, by the user's task id.
 */
public final class ShopTaskRoutes {
    private static final String[] ANSWERS = {"display", "updateTag", "commodityApp", "discountApp", "receipts", "receiptsData"};
    private static final String[] ANSWER_NAMES = {"是否存在陈列空位", "是否已更换商品价签", "要货申请单是否已经提交",
            "OA审批相关是否已经提报", "是否核对营业款", "是否上传当日营业数据"};
    private static final String[] SECTIONS = {"topOneUrlList", "topTwoUrlList", "topThreeUrlList", "topFourUrlList",
            "topFiveUrlList", "topSixUrlList"};
    private static final String[] SECTION_NAMES = {"室外物品归到室内", "关闭丶检查用电器", "确保24小时供电",
            "检查水电丶门窗丶窗帘", "开启安防", "门店上锁丶关闭卷帘门"};

    private ShopTaskRoutes() {
    }

    public static void register(StubServer s) {
        TaskBoard b = TaskBoard.of(s);
        Gson gson = new Gson();
        Map<Integer, JsonObject> closes = new HashMap<>();   // the user's task id -> the night close that completed it

        JsonObject seed = s.store.seed("shop-task.json").getAsJsonObject();
        String text = seed.toString();
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            String path = s.store.saveUpload(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
            text = text.replace("\"file:" + f.getKey() + "\"", "\"" + path + "\"");
        }
        seed = gson.fromJson(text, JsonObject.class);
        synchronized (b) {
            for (JsonElement e : seed.getAsJsonArray("masters")) {
                TaskBoard.Master m = gson.fromJson(e, TaskBoard.Master.class);
                m.beginTime = TaskBoard.day(m.beginTime);
                m.endTime = TaskBoard.day(m.endTime);
                m.createTime = TaskBoard.day(m.createTime);
                b.masters.add(m);
            }
            for (JsonElement e : seed.getAsJsonArray("records")) {
                TaskBoard.Record r = gson.fromJson(e, TaskBoard.Record.class);
                r.commitTime = TaskBoard.day(r.commitTime);
                b.records.add(r);
            }
            for (JsonElement e : seed.getAsJsonArray("closes")) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("createTime", TaskBoard.day(c.get("createTime").getAsString()));
                closes.put(c.get("taskId").getAsInt(), c);
            }
        }

        s.route("shopTask/waitTaskList", req -> {
            String userId = login(s, req).id;
            int state = req.num("state", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (TaskBoard.Record r : mine(b, userId, 1)) {
                int shown = r.state == 4 ? 1 : r.state;
                if (state != -1 && shown != state) continue;
                TaskBoard.Master m = b.master(r.taskMasterId);
                Map<String, Object> e = row(m, r);
                e.put("id", r.id);
                e.put("state", shown);
                e.put("feedbackType", m.feedbackType);
                e.put("dismissReason", r.dismissReason);
                out.add(e);
            }
            return page(out, req);
        });

        s.route("shopTask/notifactionList", req -> {
            String userId = login(s, req).id;
            int state = req.num("state", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (TaskBoard.Record r : mine(b, userId, 0)) {
                if (state == -1 || r.state == state) out.add(row(b.master(r.taskMasterId), r));
            }
            return page(out, req);
        });

        s.route("shopTask/taskNoticeList", req -> {
            String userId = login(s, req).id;
            int type = req.num("type", 1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (TaskBoard.Record r : mine(b, userId, -1)) {
                TaskBoard.Master m = b.master(r.taskMasterId);
                boolean notice = m.taskType == 0;
                boolean handled = notice ? r.state == 1 : r.state == 2 || r.state == 3;
                if (type == 2 && !notice || type == 3 && notice || type == 4 && !handled || type == 5 && handled) continue;
                Map<String, Object> e = row(m, r);
                e.put("feedbackType", m.feedbackType);
                e.put("dismissReason", r.dismissReason);
                e.put("priority", m.priority);
                out.add(e);
            }
            return out;
        });

        s.route("shopTask/getTaskDetail", req -> {
            TaskBoard.Record r = b.record(req.num("id", 0), login(s, req).id);
            if (r == null) throw new Fail("任务不存在");
            TaskBoard.Master m = b.master(r.taskMasterId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", r.id);
            d.put("title", m.title);
            d.put("beginTime", m.beginTime);
            d.put("endTime", m.endTime);
            d.put("content", m.content);
            d.put("requirement", m.requirement);
            d.put("punishmentStandard", m.punishmentStandard);
            d.put("pictures", abs(s, m.pictures));
            List<Map<String, Object>> files = new ArrayList<>();
            for (TaskBoard.FileItem f : m.fileList) {
                files.add(map("fileName", f.fileName, "suffix", f.suffix, "url", abs(s, f.url)));
            }
            d.put("fileList", files);
            d.put("isSignature", m.isSignature);
            d.put("signature", r.signature == null ? "" : abs(s, r.signature));
            List<Map<String, Object>> custom = new ArrayList<>();
            for (TaskBoard.CustomItem c : m.customList) {
                custom.add(map("id", c.id, "columnName", c.columnName, "columnType", c.columnType));
            }
            d.put("customList", custom);
            return d;
        });

        s.route("shopTask/updataNotifactionStatus", req -> {
            TaskBoard.Record r = notice(b, req, login(s, req).id);
            synchronized (b) {
                if (r.state == 0) {
                    r.state = 1;
                    r.lat = req.str("lat");
                    r.lng = req.str("lng");
                    r.commitTime = TaskBoard.now();
                }
            }
            return null;
        });

        s.route("shopTask/updataNotifactionStatus2", req -> {
            TaskBoard.Record r = b.record(req.num("taskId", 0), login(s, req).id);
            if (r == null) throw new Fail("任务不存在");
            String signature = req.str("signature");
            if (signature == null || signature.isEmpty()) throw new Fail("请先签名");
            synchronized (b) {
                r.signature = signature;
                if (b.master(r.taskMasterId).taskType != 0) return null;   // a to-do keeps the signature, not its state
                r.state = 1;
                r.lat = req.str("lat");
                r.lng = req.str("lng");
                r.commitTime = TaskBoard.now();
            }
            return null;
        });

        Route upload = req -> {
            Req.Upload file = req.upload();
            if (file == null || file.bytes().length == 0) throw new Fail("没有上传文件");
            return map("photoUrl", s.store.saveUpload(file.name(), file.bytes()));
        };
        s.route("shopTask/uploadSignature", upload);
        s.route("shopTask/uploadPicture", upload);

        s.route("shopTask/waitTaskCommit", req -> {
            String userId = login(s, req).id;
            TaskBoard.Record r = b.record(req.num("taskId", -1));
            if (r == null || !r.userId.equals(userId) || b.master(r.taskMasterId).taskType != 1) throw new Fail("任务不存在");
            if (r.state == 2 || r.state == 3) throw new Fail("该任务已提交");
            String content = req.str("content");
            if (content == null || content.isEmpty()) throw new Fail("请输入文字说明");
            String signature = req.str("signature");
            if (signature == null || signature.isEmpty()) throw new Fail("请先签名");
            List<TaskBoard.CustomItem> custom = new ArrayList<>();
            JsonArray given = req.json().getAsJsonArray("customList");
            if (given != null) {
                for (JsonElement e : given) {
                    TaskBoard.CustomItem c = gson.fromJson(e, TaskBoard.CustomItem.class);
                    if (c.columnValue == null || c.columnValue.isEmpty()) throw new Fail("自定义信息不能为空");
                    custom.add(c);
                }
            }
            List<String> pictures = new ArrayList<>();
            JsonArray givenPictures = req.json().getAsJsonArray("pictures");
            if (givenPictures != null) for (JsonElement e : givenPictures) pictures.add(e.getAsString());
            synchronized (b) {
                r.state = 2;
                r.content = content;
                r.signature = signature;
                r.pictures = pictures;
                r.customList = custom;
                r.lat = req.str("latitude");
                r.lng = req.str("longitude");
                r.commitTime = TaskBoard.now();
                r.dismissReason = null;
            }
            return null;
        });

        s.route("shopTask/getTaskFeedback", req -> {
            TaskBoard.Record r = b.record(req.num("taskId", -1));
            if (r == null || !r.userId.equals(login(s, req).id)) throw new Fail("任务不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("title", b.master(r.taskMasterId).title);
            d.put("state", r.state);
            d.put("content", r.content);
            d.put("commitTime", r.commitTime);
            d.put("dismissReason", r.dismissReason);
            d.put("pictures", abs(s, r.pictures));
            d.put("customList", r.customList);
            d.put("signature", r.signature == null ? "" : abs(s, r.signature));
            return d;
        });

        s.route("shopTask/isCloseShopCanCommit", req -> {
            shopOf(s, req, closes);
            return null;
        });

        s.route("shopTask/getNightCloseCommitData", req -> {
            Store.User user = shopOf(s, req, closes);
            JsonObject close = req.json().deepCopy();
            for (int i = 0; i < ANSWERS.length; i++) {
                String v = req.str(ANSWERS[i]);
                if (!"0".equals(v) && !"1".equals(v)) throw new Fail("请选择" + ANSWER_NAMES[i]);
            }
            for (int i = 0; i < SECTIONS.length; i++) {
                JsonArray urls = close.getAsJsonArray(SECTIONS[i]);
                if (urls == null || urls.size() == 0) throw new Fail("请上传" + SECTION_NAMES[i] + "相关照片");
            }
            if (req.str("address") == null || req.str("address").isEmpty()) throw new Fail("请先获取当前位置信息");
            if (req.str("signatureUrl") == null || req.str("signatureUrl").isEmpty()) throw new Fail("请先签名");
            close.addProperty("userId", user.id);
            close.addProperty("userName", user.name);
            close.addProperty("officeName", user.officeName);
            close.addProperty("HDID", user.HDID);
            close.addProperty("createTime", TaskBoard.now());
            synchronized (b) {
                TaskBoard.Master m = todaysClose(b);
                for (Store.User u : s.store.users) {
                    if (!user.HDID.equals(u.HDID)) continue;
                    TaskBoard.Record r = b.record(m.id, u.id);
                    if (r == null) {
                        r = new TaskBoard.Record();
                        r.id = b.records.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                        r.taskMasterId = m.id;
                        r.userId = u.id;
                        b.records.add(r);
                    }
                    r.state = 3;
                    r.address = req.str("address");
                    r.lat = req.str("latitude");
                    r.lng = req.str("longitude");
                    r.signature = req.str("signatureUrl");
                    r.commitTime = close.get("createTime").getAsString();
                    closes.put(r.id, close);
                }
            }
            return null;
        });

        s.route("shopTask/getNightCloseDetail", req -> {
            JsonObject c = closes.get(req.num("taskId", -1));
            if (c == null) throw new Fail("未找到闭店记录");
            JsonObject d = c.deepCopy();
            for (String section : SECTIONS) {
                JsonArray urls = new JsonArray();
                for (JsonElement e : c.getAsJsonArray(section)) urls.add(abs(s, e.getAsString()));
                d.add(section, urls);
            }
            d.addProperty("signatureUrl", abs(s, c.get("signatureUrl").getAsString()));
            return d;
        });
    }

    private static Store.User login(StubServer s, Req req) {
        Store.User user = req.userId() == null ? null : s.store.user(req.userId());
        if (user == null) throw new Fail("请先登录");
        return user;
    }

    /** The user's shop, if it may still close today. */
    private static Store.User shopOf(StubServer s, Req req, Map<Integer, JsonObject> closes) {
        Store.User user = login(s, req);
        if (user.HDID == null || !(user.isShopManager || user.isShopMember)) throw new Fail("非门店人员不能提交闭店");
        String today = TaskBoard.now().substring(0, 10);
        for (JsonObject c : closes.values()) {
            if (user.HDID.equals(c.get("HDID").getAsString()) && c.get("createTime").getAsString().startsWith(today)) {
                throw new Fail("本店今日已提交闭店");
            }
        }
        return user;
    }

    /** Today's night-close task, issued now if there is none yet. */
    private static TaskBoard.Master todaysClose(TaskBoard b) {
        String today = TaskBoard.now().substring(0, 10);
        for (TaskBoard.Master m : b.masters) {
            if ("1".equals(m.feedbackType) && m.beginTime.startsWith(today)) return m;
        }
        TaskBoard.Master m = new TaskBoard.Master();
        m.id = b.masters.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        m.taskType = 1;
        m.feedbackType = "1";
        m.title = "夜间闭店";
        m.taskDescription = "闭店前完成检查并拍照上传";
        m.beginTime = today + " 20:00:00";
        m.endTime = today + " 23:59:59";
        m.createTime = TaskBoard.now();
        m.officeHDID = "OF100";
        m.officeName = "运营部";
        b.masters.add(m);
        return m;
    }

    private static TaskBoard.Record notice(TaskBoard b, Req req, String userId) {
        TaskBoard.Record r = b.record(req.num("taskId", 0), userId);
        if (r == null || b.master(r.taskMasterId).taskType != 0) throw new Fail("通知不存在");
        return r;
    }

    /** The user's records of a task type (-1 = both), newest first. */
    private static List<TaskBoard.Record> mine(TaskBoard b, String userId, int taskType) {
        List<TaskBoard.Record> out = new ArrayList<>();
        synchronized (b) {
            for (TaskBoard.Record r : b.records) {
                TaskBoard.Master m = b.master(r.taskMasterId);
                if (r.userId.equals(userId) && m != null && (taskType == -1 || m.taskType == taskType)) out.add(r);
            }
        }
        out.sort(Comparator.comparing((TaskBoard.Record r) -> b.master(r.taskMasterId).beginTime).reversed()
                .thenComparing(r -> -r.id));
        return out;
    }

    private static Map<String, Object> row(TaskBoard.Master m, TaskBoard.Record r) {
        return map("taskMasterId", m.id, "taskType", m.taskType, "state", r.state, "beginTime", m.beginTime,
                "officeName", m.officeName, "title", m.title, "taskDescription", m.taskDescription);
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, Req req) {
        int size = Math.max(1, req.num("pageSize", 20));
        int from = Math.min(all.size(), (Math.max(1, req.num("pageNo", 1)) - 1) * size);
        return map("element", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "total", all.size());
    }

    private static String abs(StubServer s, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : s.baseUrl() + "upload/" + path;
    }

    private static List<String> abs(StubServer s, List<String> paths) {
        List<String> out = new ArrayList<>();
        if (paths != null) for (String p : paths) out.add(abs(s, p));
        return out;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
