package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Shift scheduling (排班): one log per shop user and day, from three days ago to a week ahead. */
final class WorkTimeRoutes {
    private WorkTimeRoutes() {
    }

    static final class Day {
        int calendarId;
        String date;
        int dayOfWeek;
    }

    /** logType "0" not set, "1" work from beginTime to endTime, "2" rest. */
    static final class Log {
        int logId;
        String userId;
        int calendarId;
        String logType = "0";
        String beginTime;
        String endTime;
        String remark;
    }

    static void register(StubServer s, JsonArray schedules) {
        List<Day> days = new ArrayList<>();
        List<Log> logs = new ArrayList<>();
        for (int offset = -3; offset <= 7; offset++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, offset);
            Day d = new Day();
            d.date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
            d.calendarId = Integer.parseInt(d.date.replace("-", ""));
            d.dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            days.add(d);
            for (Store.User u : s.store.users) {
                if (u.HDID == null) continue;
                Log l = new Log();
                l.logId = logs.size() + 1;
                l.userId = u.id;
                l.calendarId = d.calendarId;
                for (JsonElement e : schedules) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("day").getAsInt() == offset && o.get("userId").getAsString().equals(u.id)) {
                        l.logType = o.get("logType").getAsString();
                        l.beginTime = o.has("beginTime") ? o.get("beginTime").getAsString() : null;
                        l.endTime = o.has("endTime") ? o.get("endTime").getAsString() : null;
                        l.remark = o.has("remark") ? o.get("remark").getAsString() : null;
                    }
                }
                logs.add(l);
            }
        }

        s.route("worktime/getDateList", req -> dates(s, days, logs, me(s, req), false));
        s.route("worktime/getDataListForShopMember", req -> dates(s, days, logs, me(s, req), true));
        s.route("worktime/getWorkTimeList", req -> {
            synchronized (logs) {
                Store.User me = me(s, req);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Log l : logs) {
                    if (l.calendarId == req.num("calendarId", 0) && sameShop(s, me, l)) out.add(row(s, l));
                }
                return out;
            }
        });
        s.route("worktime/getWorkTimeListForShopMember", req -> {
            synchronized (logs) {
                Store.User me = me(s, req);
                for (Log l : logs) {
                    if (l.calendarId == req.num("calendarId", 0) && l.userId.equals(me.id)) return row(s, l);
                }
                throw new Fail("没有该日期的排班");
            }
        });
        s.route("worktime/workEdit", req -> {
            synchronized (logs) {
                Log l = managed(s, logs, req);
                if (l.calendarId <= Integer.parseInt(CheckRoutes.today().replace("-", ""))) throw new Fail("只能修改明天及以后的排班");
                String type = req.str("logType");
                if ("1".equals(type)) {
                    String begin = req.str("beginTime");
                    String end = req.str("endTime");
                    if (begin == null || begin.isEmpty() || end == null || end.isEmpty()) throw new Fail("请选择上下班时间");
                    l.beginTime = begin;
                    l.endTime = end;
                } else if ("2".equals(type)) {
                    l.beginTime = null;
                    l.endTime = null;
                } else {
                    throw new Fail("排班类型错误");
                }
                l.logType = type;
                return null;
            }
        });
        s.route("worktime/workRemarkEdit", req -> {
            synchronized (logs) {
                Log l = managed(s, logs, req);
                String remark = req.str("remark");
                if (remark == null || remark.trim().isEmpty()) throw new Fail("请输入备注");
                l.remark = remark.trim();
                return null;
            }
        });
    }

    private static List<Map<String, Object>> dates(StubServer s, List<Day> days, List<Log> logs, Store.User me, boolean onlyMine) {
        synchronized (logs) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Day d : days) {
                boolean allSet = true;
                for (Log l : logs) {
                    if (l.calendarId == d.calendarId && (onlyMine ? l.userId.equals(me.id) : sameShop(s, me, l))) {
                        allSet &= !l.logType.equals("0");
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("calendarId", d.calendarId);
                m.put("date", d.date);
                m.put("dayOfWeek", d.dayOfWeek);
                m.put("allSet", allSet ? 1 : 0);
                out.add(m);
            }
            return out;
        }
    }

    /** The log of the call's logId, edited by the manager of its shop. */
    private static Log managed(StubServer s, List<Log> logs, Req req) {
        Store.User me = me(s, req);
        if (!me.isShopManager) throw new Fail("只有店长可以排班");
        for (Log l : logs) {
            if (l.logId == req.num("logId", 0) && sameShop(s, me, l)) return l;
        }
        throw new Fail("没有该排班");
    }

    private static Map<String, Object> row(StubServer s, Log l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", l.userId);
        m.put("username", s.store.user(l.userId).name);
        m.put("logId", l.logId);
        m.put("logType", l.logType);
        m.put("beginTime", l.beginTime);
        m.put("endTime", l.endTime);
        m.put("remark", l.remark);
        return m;
    }

    private static boolean sameShop(StubServer s, Store.User me, Log l) {
        Store.User u = s.store.user(l.userId);
        return u != null && me.HDID.equals(u.HDID);
    }

    private static Store.User me(StubServer s, Req req) {
        Store.User u = req.userId() == null ? null : s.store.user(req.userId());
        if (u == null) throw new Fail("请先登录");
        if (u.HDID == null) throw new Fail("您不属于任何门店");
        return u;
    }
}
