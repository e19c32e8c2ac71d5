/*
 * All routes share the one TaskBoard taken in register, and each route that touches its masters or
 * records locks it first. Auditing moves a record only out of state 2: a pass sets 3 and clears
 * the reason, and a rejection needs a non-blank reason and sets 0. The ranking and the order list
 * both read MonitorRoutes.orders. The ranking starts every seed.json shop at zero and adds only
 * orders in state "40", sorting by points and then fines, descending when rangeType is "1". page
 * cuts a 1-based page out of a list, so a page past the end comes back empty.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The department's view of the tasks and notices (TaskBoard), and the administrator's inspection ranking. */
final class AdminRoutes {
    private AdminRoutes() {
    }

    static void register(StubServer s) {
        TaskBoard b = TaskBoard.of(s);

        s.route("adminTask/getOfficeNameList", req -> {
            Map<String, Map<String, Object>> offices = new LinkedHashMap<>();
            for (Store.User u : s.store.users) {
                if (u.officeHDID == null || offices.containsKey(u.officeHDID)) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", u.officeHDID);
                o.put("label", u.officeName);
                o.put("value", u.officeHDID);
                offices.put(u.officeHDID, o);
            }
            return new ArrayList<>(offices.values());
        });
        s.route("adminTask/getDepartmentMainTaskData", req -> departmentPage(s, b, req, 1));
        s.route("adminTask/getDepartmentMainNotifactionData", req -> departmentPage(s, b, req, 0));
        s.route("adminTask/getTaskUserList", req -> userList(s, b, req, false));
        s.route("adminTask/getNotifactionUserList", req -> userList(s, b, req, true));
        s.route("adminTask/getAdminTaskDetail", req -> {
            synchronized (b) {
                TaskBoard.Record r = b.record(req.num("taskMasterId", 0), req.str("userId"));
                if (r == null) throw new Fail("没有该任务");
                TaskBoard.Master m = b.master(r.taskMasterId);
                Store.User u = s.store.user(r.userId);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", r.id);
                d.put("taskType", m.taskType);
                d.put("title", m.title);
                d.put("content", m.content);
                d.put("beginTime", m.beginTime);
                d.put("endTime", m.endTime);
                d.put("userName", u == null ? null : u.name);
                d.put("officeName", u == null ? null : u.officeName);
                d.put("state", r.state);
                d.put("commitContent", r.content);
                d.put("commitTime", r.commitTime);
                List<String> pictures = new ArrayList<>();
                for (String p : r.pictures) pictures.add(url(s, p));
                d.put("pictures", pictures);
                d.put("customList", r.customList);
                d.put("signature", url(s, r.signature));
                d.put("address", r.address != null ? r.address : r.lat == null ? null : r.lat + "," + r.lng);
                d.put("dismissReason", r.dismissReason);
                return d;
            }
        });
        s.route("adminTask/auditTask", req -> {
            synchronized (b) {
                TaskBoard.Record r = b.record(req.num("id", 0));
                if (r == null) throw new Fail("没有该任务");
                if (r.state != 2) throw new Fail("该任务不在待审核状态");
                if (req.num("pass", 0) == 1) {
                    r.state = 3;
                    r.dismissReason = null;
                } else {
                    String reason = req.str("dismissReason");
                    if (reason == null || reason.trim().isEmpty()) throw new Fail("请填写驳回原因");
                    r.state = 0;
                    r.dismissReason = reason;
                }
                return null;
            }
        });

        // The ranking sums the fines and points of the orders the shops confirmed, per shop (shops without any rank best)
        s.route("administrator/rankingList", req -> {
            Map<String, double[]> sums = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonElement e : s.store.seed("seed.json").getAsJsonObject().getAsJsonArray("shops")) {
                JsonObject shop = e.getAsJsonObject();
                sums.put(shop.get("HDID").getAsString(), new double[2]);
                names.put(shop.get("HDID").getAsString(), shop.get("name").getAsString());
            }
            for (Map<String, Object> o : MonitorRoutes.orders(s)) {
                double[] sum = sums.get(String.valueOf(o.get("stationId")));
                if (sum == null || !"40".equals(o.get("state"))) continue;
                sum[0] += Double.parseDouble((String) o.get("forfeit"));
                sum[1] += Double.parseDouble((String) o.get("deductMarks"));
            }
            List<Map.Entry<String, double[]>> rows = new ArrayList<>(sums.entrySet());
            Comparator<Map.Entry<String, double[]>> byPenalty =
                    Comparator.comparingDouble((Map.Entry<String, double[]> e) -> e.getValue()[1]).thenComparingDouble(e -> e.getValue()[0]);
            rows.sort("1".equals(req.str("rangeType")) ? byPenalty.reversed() : byPenalty);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, double[]> e : rows) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("stationName", names.get(e.getKey()));
                row.put("forfeit", number(e.getValue()[0]));
                row.put("deductMarks", number(e.getValue()[1]));
                out.add(row);
            }
            return out;
        });
        // All inspection orders, newest first
        s.route("administrator/orderList", req -> {
            List<Map<String, Object>> sorted = new ArrayList<>();
            for (Map<String, Object> o : MonitorRoutes.orders(s)) {
                Map<String, Object> row = new LinkedHashMap<>(o);
                row.put("createTime", o.get("examinationDate"));
                sorted.add(0, row);
            }
            sorted.sort(Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get("createTime"))).reversed());
            return page(sorted, req.num("pageNo", 1), req.num("pageSize", 10));
        });
    }

    /** A page of the department's tasks (taskType 1) or notices (0) with counts from the users' records. */
    private static Object departmentPage(StubServer s, TaskBoard b, Req req, int taskType) {
        String officeId = req.str("officeId");
        String search = req.str("search");
        String start = req.str("startTime");
        String end = req.str("endTime");
        String feedbackType = req.str("feedbackType");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (b) {
            List<TaskBoard.Master> masters = new ArrayList<>(b.masters);
            masters.sort(Comparator.comparing((TaskBoard.Master m) -> m.createTime).reversed());
            for (TaskBoard.Master m : masters) {
                String day = m.createTime.substring(0, 10);
                if (m.taskType != taskType) continue;
                if (taskType == 1 && feedbackType != null && !feedbackType.equals(m.feedbackType)) continue;
                if (officeId != null && !officeId.isEmpty() && !officeId.equals(m.officeHDID)) continue;
                if (search != null && !search.isEmpty() && (m.title == null || !m.title.contains(search))) continue;
                if (start != null && !start.isEmpty() && day.compareTo(start) < 0) continue;
                if (end != null && !end.isEmpty() && day.compareTo(end) > 0) continue;
                int pending = 0, stayAudit = 0, alreadyAudit = 0, read = 0, all = 0;
                for (TaskBoard.Record r : b.records(m.id)) {
                    all++;
                    if (r.state == 2) stayAudit++;
                    else if (r.state == 3) alreadyAudit++;
                    else pending++;
                    if (r.state == 1) read++;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.id);
                row.put("taskMasterId", m.id);
                row.put("officeName", m.officeName);
                row.put("title", m.title);
                row.put("createTime", m.createTime);
                row.put("pending", pending);
                row.put("stayAudit", stayAudit);
                row.put("alreadyAudit", alreadyAudit);
                row.put("userCount", all);
                row.put("readCount", read);
                row.put("notReadCount", all - read);
                row.put("totalCount", all);
                rows.add(row);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("element", page(rows, req.num("pageNo", 1), req.num("pageSize", 20)));
        return page;
    }

    /**
     * The users of a task in one state (1 pending = 0/1/4, 2 to review, 3 reviewed), or of a notice
     * (-1 all, 1 read, 0 unread), grouped by their office.
     */
    private static Object userList(StubServer s, TaskBoard b, Req req, boolean notice) {
        int state = req.num("state", -1);
        Map<String, Map<String, Object>> offices = new LinkedHashMap<>();
        synchronized (b) {
            TaskBoard.Master m = b.master(req.num("taskMasterId", 0));
            if (m == null) throw new Fail("没有该任务");
            for (TaskBoard.Record r : b.records(m.id)) {
                boolean in = notice ? state == -1 || r.state == state
                        : state == 1 ? r.state != 2 && r.state != 3 : r.state == state;
                if (!in) continue;
                Store.User u = s.store.user(r.userId);
                String officeName = u == null ? null : u.officeName;
                Map<String, Object> office = offices.computeIfAbsent(String.valueOf(officeName), k -> {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("officeName", officeName);
                    o.put("isExpand", false);
                    o.put("details", new ArrayList<>());
                    o.put("userInfo", new ArrayList<>());
                    return o;
                });
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", r.id);
                user.put("taskMasterId", m.id);
                user.put("taskType", m.taskType);
                user.put("feedbackType", "1".equals(m.feedbackType) ? 1 : 0);
                user.put("userId", r.userId);
                user.put("userName", u == null ? r.userId : u.name);
                user.put("createTime", r.commitTime);
                user.put("content", r.content);
                ((List<Object>) office.get(notice || state == 1 ? "userInfo" : "details")).add(user);
            }
        }
        return new ArrayList<>(offices.values());
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Stored upload paths are answered as full addresses, as the screens load them directly. */
    private static String url(StubServer s, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return s.baseUrl() + (path.startsWith("upload/") ? path : "upload/" + path);
    }
}
