package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stock checks (盘点): cycle tasks of a shop, their rounds (初盘, 复盘, 二次复盘), each member's batch and its scans. */
final class CheckRoutes {
    private CheckRoutes() {
    }

    static final class Goods {
        String code;
        String name;
        String spec;
        int stock;
    }

    static final class Scan {
        String code;
        int number;
        String time;
    }

    /** One member's count in a round; state "0" not started, "1" counting, "2" ended. */
    static final class Batch {
        String batchId;
        String userId;
        String state = "0";
        String beginDate;
        String endDate;
        List<Scan> scans = new ArrayList<>();
    }

    /** A round of a task; state "0" open, "1" every member has ended. */
    static final class Round {
        int seq;
        String state = "0";
        List<Batch> batches = new ArrayList<>();
    }

    /** taskState "0" not started, "1" counting, "2" ended late, "3" ended in time. */
    static final class Task {
        int id;
        int taskType;
        String HDID;
        String beginDate;
        String endDate;
        String tip;
        String taskState = "0";
        String finishDate;
        String majorUserId;
        String stopRemark;
        List<Goods> goods = new ArrayList<>();
        List<Round> rounds = new ArrayList<>();
    }

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        List<Task> tasks = new ArrayList<>();
        JsonElement seed = s.store.seed("check.json");
        for (Task t : new Gson().fromJson(seed.getAsJsonObject().get("tasks"), Task[].class)) {
            t.beginDate = date(t.beginDate);
            t.endDate = date(t.endDate);
            t.finishDate = date(t.finishDate);
            if (t.rounds == null) t.rounds = new ArrayList<>();
            for (Round r : t.rounds) {
                for (Batch b : r.batches) {
                    b.beginDate = TaskBoard.day(b.beginDate);
                    b.endDate = TaskBoard.day(b.endDate);
                    for (Scan sc : b.scans) sc.time = TaskBoard.day(sc.time);
                }
            }
            tasks.add(t);
        }
        int[] batchNo = {100};

        s.route("check/waitCheckList", req -> {
            synchronized (tasks) {
                Store.User me = me(s, req);
                String today = today();
                List<Task> list = new ArrayList<>();
                for (Task t : shopTasks(tasks, me, req)) {
                    boolean open = t.taskState.equals("0") || t.taskState.equals("1");
                    if (open ? t.endDate.compareTo(today) >= 0 : today.equals(t.finishDate)) list.add(t);
                }
                list.sort((a, b) -> Boolean.compare(!open(a), !open(b)));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Task t : list) out.add(data1(s, t, me));
                return out;
            }
        });
        s.route("check/checkedHistory", req -> {
            synchronized (tasks) {
                Store.User me = me(s, req);
                String state = req.str("state");
                String today = today();
                List<Task> list = new ArrayList<>();
                for (Task t : shopTasks(tasks, me, req)) {
                    String h = open(t) ? (t.endDate.compareTo(today) < 0 ? "1" : null) : t.taskState;
                    if (h != null && h.equals(state)) list.add(t);
                }
                list.sort((a, b) -> b.beginDate.compareTo(a.beginDate));
                int page = Math.max(1, req.num("pageNo", 1));
                List<Map<String, Object>> out = new ArrayList<>();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                    Task t = list.get(i);
                    Round r = last(t);
                    int counted = r == null ? 0 : countedGoods(t, r);
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("dateTime", t.beginDate);
                    d.put("waitingNum", String.valueOf(t.goods.size() - counted));
                    d.put("checkedNum", String.valueOf(counted));
                    d.put("majorUserName", name(s, t.majorUserId));
                    d.put("minorUserName", minors(s, t, r));
                    d.put("taskState", state);
                    d.put("batchId", r == null || r.batches.isEmpty() ? "" : r.batches.get(0).batchId);
                    d.put("inventoryCycleTaskId", t.id);
                    d.put("seq", r == null ? 0 : r.seq);
                    out.add(d);
                }
                return out;
            }
        });
        s.route("check/officeMembers", req -> {
            Store.User me = me(s, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.User u : s.store.users) {
                if (u.HDID == null || !u.HDID.equals(me.HDID) || u.id.equals(me.id)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", u.id);
                m.put("userName", u.name);
                out.add(m);
            }
            return out;
        });
        s.route("check/createCheckTask", req -> {
            synchronized (tasks) {
                Store.User me = me(s, req);
                Task t = task(tasks, req.num("inventoryCycleTaskId", 0));
                if (t == null || !t.HDID.equals(me.HDID)) throw new Fail("没有该盘点任务");
                if (!open(t)) throw new Fail("主盘人已结束该次任务,不能继续操作");
                Round last = last(t);
                if (last != null && last.state.equals("0")) throw new Fail("有其他人未结束该次盘点,不能进行下一步");
                int seq = last == null ? 0 : last.seq + 1;
                if (req.num("seq", -2) != seq - 1) throw new Fail("盘点状态已变化,请刷新后重试");
                if (seq > 2) throw new Fail("已完成二次复盘,请结束任务");
                Round r = new Round();
                r.seq = seq;
                List<String> ids = new ArrayList<>();
                ids.add(me.id);
                JsonElement chosen = req.json().get("userIds");
                if (chosen != null && chosen.isJsonArray()) {
                    for (JsonElement e : (JsonArray) chosen) {
                        Store.User u = s.store.user(e.getAsString());
                        if (u == null || !me.HDID.equals(u.HDID)) throw new Fail("所选人员不属于本店");
                        if (!ids.contains(u.id)) ids.add(u.id);
                    }
                }
                for (String id : ids) {
                    Batch b = new Batch();
                    b.batchId = "PD" + t.id + "-" + seq + "-" + (++batchNo[0]);
                    b.userId = id;
                    r.batches.add(b);
                }
                r.batches.get(0).state = "1";
                r.batches.get(0).beginDate = TaskBoard.now();
                t.rounds.add(r);
                if (t.majorUserId == null) t.majorUserId = me.id;
                t.taskState = "1";
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("batchId", r.batches.get(0).batchId);
                d.put("inventoryCycleTaskId", t.id);
                d.put("seq", seq);
                return d;
            }
        });
        s.route("check/scan", req -> {
            synchronized (tasks) {
                Store.User me = me(s, req);
                Object[] found = batch(tasks, req.str("batchId"));
                Task t = (Task) found[0];
                Round r = (Round) found[1];
                Batch b = (Batch) found[2];
                if (!b.userId.equals(me.id)) throw new Fail("不是您的盘点单,不能扫码");
                if (b.state.equals("2")) throw new Fail("您已结束盘点");
                if (!open(t) || r.state.equals("1")) throw new Fail("该次盘点已结束");
                Goods g = goods(t, req.str("code"));
                if (g == null) throw new Fail("该商品不在本次盘点任务中");
                Scan sc = new Scan();
                sc.code = g.code;
                sc.number = req.num("number", 1);
                sc.time = TaskBoard.now();
                b.scans.add(sc);
                if (b.state.equals("0")) {
                    b.state = "1";
                    b.beginDate = sc.time;
                }
                return scanRow(s, t, b, sc);
            }
        });
        s.route("check/checkScanList", req -> {
            synchronized (tasks) {
                Object[] found = batch(tasks, req.str("batchId"));
                Task t = (Task) found[0];
                List<Map<String, Object>> out = new ArrayList<>();
                for (Batch b : ((Round) found[1]).batches) {
                    for (Scan sc : b.scans) out.add(scanRow(s, t, b, sc));
                }
                out.sort((a, b) -> String.valueOf(b.get("create_date")).compareTo(String.valueOf(a.get("create_date"))));
                return out;
            }
        });
        s.route("check/waitCheckTask", req -> {
            synchronized (tasks) {
                Task t = task(tasks, req.num("inventoryCycleTaskId", 0));
                if (t == null) throw new Fail("没有该盘点任务");
                Round r = round(t, req.num("seq", 0));
                List<Map<String, Object>> elements = new ArrayList<>();
                if (r != null) {
                    for (Batch b : r.batches) {
                        List<String> codes = new ArrayList<>();
                        int total = 0;
                        for (Scan sc : b.scans) {
                            if (!codes.contains(sc.code)) codes.add(sc.code);
                            total += sc.number;
                        }
                        Map<String, Object> e = new LinkedHashMap<>();
                        e.put("batchId", b.batchId);
                        e.put("majorUserName", name(s, t.majorUserId));
                        e.put("minorUserName", name(s, b.userId));
                        e.put("state", b.state);
                        e.put("beginDate", b.beginDate == null ? null : b.beginDate.replace(' ', 'T'));
                        e.put("endDate", b.endDate);
                        e.put("categoryNumber", codes.size());
                        e.put("totalNumber", total);
                        elements.add(e);
                    }
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("waitNum", t.goods.size() - (r == null ? 0 : countedGoods(t, r)));
                d.put("element", elements);
                return d;
            }
        });
        s.route("check/difForm", req -> goodsRows(tasks, req, true));
        s.route("check/stockList", req -> goodsRows(tasks, req, false));
        s.route("check/stopCheckDWM", req -> {
            synchronized (tasks) {
                Store.User me = me(s, req);
                Object[] found = batch(tasks, req.str("batchId"));
                Task t = (Task) found[0];
                Round r = (Round) found[1];
                Batch b = (Batch) found[2];
                if (!b.userId.equals(me.id)) throw new Fail("不是您的盘点单");
                if (!open(t) || r.state.equals("1")) throw new Fail("该次盘点已结束");
                if (b.state.equals("2")) throw new Fail("您已结束盘点");
                b.state = "2";
                b.endDate = TaskBoard.now();
                boolean all = true;
                for (Batch x : r.batches) all &= x.state.equals("2");
                if (all) {
                    r.state = "1";
                    if (r.seq == 2) finish(t);
                }
                return null;
            }
        });
        s.route("check/stopCheckTask", req -> {
            synchronized (tasks) {
                Store.User me = me(s, req);
                Task t = task(tasks, req.num("inventoryCycleTaskId", 0));
                if (t == null) throw new Fail("没有该盘点任务");
                if (!me.id.equals(t.majorUserId)) throw new Fail("只有主盘人可以结束任务");
                if (!open(t)) throw new Fail("该任务已结束");
                String remark = req.str("stopRemark");
                if (remark == null || remark.trim().isEmpty()) throw new Fail("请输入差异原因");
                for (Round r : t.rounds) {
                    r.state = "1";
                    for (Batch b : r.batches) {
                        if (!b.state.equals("2")) {
                            b.state = "2";
                            b.endDate = TaskBoard.now();
                        }
                    }
                }
                t.stopRemark = remark.trim();
                finish(t);
                return null;
            }
        });
        WorkTimeRoutes.register(s, seed.getAsJsonObject().getAsJsonArray("schedules"));
    }

    private static Object goodsRows(List<Task> tasks, Req req, boolean onlyDifferent) {
        synchronized (tasks) {
            Task t = task(tasks, req.num("inventoryCycleTaskId", 0));
            if (t == null) throw new Fail("没有该盘点任务");
            Round r = round(t, req.num("seq", 0));
            if (r == null && onlyDifferent) throw new Fail("没有该次盘点");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Goods g : t.goods) {
                int counted = r == null ? 0 : counted(r, g.code);
                if (onlyDifferent && counted == g.stock) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("commodityName", g.name);
                m.put("commoditySpec", g.spec);
                m.put("stockNum", g.stock);
                m.put("checkedNum", counted);
                m.put("difNum", counted - g.stock);
                out.add(m);
            }
            return out;
        }
    }

    private static Map<String, Object> data1(StubServer s, Task t, Store.User me) {
        Round r = last(t);
        Batch mine = null;
        if (r != null) {
            for (Batch b : r.batches) if (b.userId.equals(me.id)) mine = b;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", t.id);
        d.put("inventoryCycleTaskId", t.id);
        d.put("batchId", mine != null ? mine.batchId : r == null || r.batches.isEmpty() ? "" : r.batches.get(0).batchId);
        d.put("seq", r == null ? 0 : r.seq);
        d.put("taskState", t.taskState);
        d.put("state", r == null ? "0" : r.state);
        d.put("userBatchState", mine != null && !mine.state.equals("2") ? "0" : "1");
        d.put("isMajor", me.id.equals(t.majorUserId) ? 0 : 1);
        d.put("beginDate", t.beginDate);
        d.put("taskNum", String.valueOf(t.goods.size()));
        d.put("waitingNum", String.valueOf(t.goods.size() - (r == null ? 0 : countedGoods(t, r))));
        d.put("majorUserName", name(s, t.majorUserId));
        d.put("minorUserName", minors(s, t, r));
        d.put("tip", t.tip);
        return d;
    }

    private static Map<String, Object> scanRow(StubServer s, Task t, Batch b, Scan sc) {
        Goods g = goods(t, sc.code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commodity_name", g.name);
        m.put("user_name", name(s, b.userId));
        m.put("create_date", sc.time.replace(' ', 'T'));
        m.put("commodity_spec", g.spec);
        m.put("total_number", sc.number);
        return m;
    }

    private static void finish(Task t) {
        t.finishDate = today();
        t.taskState = t.finishDate.compareTo(t.endDate) > 0 ? "2" : "3";
    }

    private static List<Task> shopTasks(List<Task> tasks, Store.User me, Req req) {
        String type = req.str("taskType");
        List<Task> out = new ArrayList<>();
        for (Task t : tasks) {
            if (t.HDID.equals(me.HDID) && (type == null || String.valueOf(t.taskType).equals(type))) out.add(t);
        }
        return out;
    }

    private static Store.User me(StubServer s, Req req) {
        Store.User u = req.userId() == null ? null : s.store.user(req.userId());
        if (u == null) throw new Fail("请先登录");
        if (u.HDID == null) throw new Fail("您不属于任何门店");
        return u;
    }

    private static boolean open(Task t) {
        return t.taskState.equals("0") || t.taskState.equals("1");
    }

    private static Task task(List<Task> tasks, int id) {
        for (Task t : tasks) if (t.id == id) return t;
        return null;
    }

    private static Round last(Task t) {
        return t.rounds.isEmpty() ? null : t.rounds.get(t.rounds.size() - 1);
    }

    private static Round round(Task t, int seq) {
        for (Round r : t.rounds) if (r.seq == seq) return r;
        return null;
    }

    /** The task, round and batch of a batch id. */
    private static Object[] batch(List<Task> tasks, String batchId) {
        for (Task t : tasks) {
            for (Round r : t.rounds) {
                for (Batch b : r.batches) if (b.batchId.equals(batchId)) return new Object[]{t, r, b};
            }
        }
        throw new Fail("没有该盘点单");
    }

    private static Goods goods(Task t, String code) {
        for (Goods g : t.goods) if (g.code.equals(code)) return g;
        return null;
    }

    private static int counted(Round r, String code) {
        int n = 0;
        for (Batch b : r.batches) {
            for (Scan sc : b.scans) if (sc.code.equals(code)) n += sc.number;
        }
        return n;
    }

    /** How many goods of the task have been scanned in the round. */
    private static int countedGoods(Task t, Round r) {
        int n = 0;
        for (Goods g : t.goods) {
            boolean scanned = false;
            for (Batch b : r.batches) {
                for (Scan sc : b.scans) scanned |= sc.code.equals(g.code);
            }
            if (scanned) n++;
        }
        return n;
    }

    private static String minors(StubServer s, Task t, Round r) {
        List<String> names = new ArrayList<>();
        if (r != null) {
            for (Batch b : r.batches) if (!b.userId.equals(t.majorUserId)) names.add(name(s, b.userId));
        }
        return String.join("、", names);
    }

    private static String name(StubServer s, String userId) {
        Store.User u = userId == null ? null : s.store.user(userId);
        return u == null ? "" : u.name;
    }

    private static String date(String v) {
        return v == null ? null : TaskBoard.day(v).substring(0, 10);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
    }
}
