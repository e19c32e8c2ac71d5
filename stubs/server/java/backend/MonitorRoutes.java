package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Shop inspection orders (监察), the shop's confirmation, inspection tasks, and the mission platform. */
public final class MonitorRoutes {
    private static final String[] ITEM_KEYS = {"superviseOfficeId", "title1", "title2", "title3", "reservedField2", "remark",
            "forfeit", "deductMarks", "photo1", "photo2", "photo3", "photo4", "photo5", "photo6", "photo7", "photo8", "photo9"};

    private final StubServer s;
    private final JsonArray shops;
    private final JsonArray offices;
    private final JsonArray tasks;
    private final List<Order> orders = new ArrayList<>();
    private final List<Mission> missions = new ArrayList<>();
    private final Set<String> uploads = new HashSet<>();
    private int nextOrder = 100;

    /** An inspection order; its items are keyed by the checklist item id. */
    private static final class Order {
        String orderId, userId, stationId = "", stationName = "", participant = "", state = "10", examinationDate;
        final Map<String, JsonObject> items = new LinkedHashMap<>();
    }

    /** A mission (task flow) of a shop, issued by a department. */
    private static final class Mission {
        String id, stationId, departmentId, title, state, reasonsRejection = "", remark = "", video = "", taskStartTime;
        Long commitTime;
        final List<String> photos = new ArrayList<>();
    }

    private MonitorRoutes(StubServer s) {
        this.s = s;
        JsonObject seed = s.store.seed("monitor.json").getAsJsonObject();
        shops = s.store.seed("seed.json").getAsJsonObject().getAsJsonArray("shops");
        offices = seed.getAsJsonArray("offices");
        tasks = seed.getAsJsonArray("inspectionTasks");
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order order = new Order();
            order.orderId = o.get("orderId").getAsString();
            order.userId = o.get("userId").getAsString();
            order.stationId = o.get("stationId").getAsString();
            order.stationName = shopName(order.stationId);
            order.participant = o.get("participant").getAsString();
            order.state = o.get("state").getAsString();
            order.examinationDate = time(daysAgo(o.get("daysAgo").getAsInt()));
            for (JsonElement item : o.getAsJsonArray("items")) {
                order.items.put(item.getAsJsonObject().get("superviseOfficeId").getAsString(), item.getAsJsonObject());
            }
            orders.add(order);
        }
        for (JsonElement e : seed.getAsJsonArray("missions")) {
            JsonObject m = e.getAsJsonObject();
            Mission mission = new Mission();
            mission.id = m.get("id").getAsString();
            mission.stationId = m.get("stationId").getAsString();
            mission.departmentId = m.get("departmentId").getAsString();
            mission.title = m.get("title").getAsString();
            mission.state = m.get("state").getAsString();
            if (m.has("reasonsRejection")) mission.reasonsRejection = m.get("reasonsRejection").getAsString();
            if (m.has("remark")) mission.remark = m.get("remark").getAsString();
            Calendar start = daysAgo(m.get("daysAgo").getAsInt());
            mission.taskStartTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(start.getTime());
            if (!"1".equals(mission.state) && !"4".equals(mission.state)) mission.commitTime = start.getTimeInMillis();
            missions.add(mission);
        }
    }

    public static void register(StubServer s) {
        MonitorRoutes routes = new MonitorRoutes(s);
        BY_SERVER.put(s, routes);
        routes.routes();
    }

    private static final Map<StubServer, MonitorRoutes> BY_SERVER = new java.util.WeakHashMap<>();

    /** The server's inspection orders as the lists show them (the administrator's ranking and order list read them). */
    public static List<Map<String, Object>> orders(StubServer s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : BY_SERVER.get(s).orders) list.add(view(o));
        return list;
    }

    private void routes() {
        s.route("monitor/monitorList", req -> {
            String userId = req.str("userId") != null ? req.str("userId") : req.userId();
            String stationId = blank(req.str("stationId"));
            return page(req, o -> o.userId.equals(userId) && (stationId.isEmpty() || stationId.equals(o.stationId)));
        });
        s.route("monitor/shopMonitorList", req -> {
            String officeId = blank(req.str("officeId"));
            return page(req, o -> !"10".equals(o.state) && (officeId.equals(o.stationId) || officeId.equals(shopOffice(o.stationId))));
        });
        s.route("monitor/deleteOrder", req -> {
            Order order = order(req.str("orderId"));
            if (!"10".equals(order.state) && !"30".equals(order.state)) throw new Fail("只能删除待提交或已退回的订单");
            orders.remove(order);
            return null;
        });
        s.route("monitor/getShopName", req -> {
            String name = blank(req.str("stationName"));
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : shops) {
                JsonObject shop = e.getAsJsonObject();
                if (shop.get("name").getAsString().contains(name)) {
                    list.add(Map.of("name", shop.get("name").getAsString(), "hdid", shop.get("HDID").getAsString()));
                }
            }
            return Map.of("listStation", list);
        });
        s.route("monitor/getTaskList", req -> {
            String orderId = blank(req.str("orderId"));
            Order order = orderId.isEmpty() ? null : order(orderId);
            JsonArray list = new JsonArray();
            for (JsonElement e : offices) {
                JsonObject node = e.getAsJsonObject().deepCopy();
                node.addProperty("showType", order != null && order.items.containsKey(node.get("id").getAsString()) ? "1" : "0");
                list.add(node);
            }
            JsonObject answer = new JsonObject();
            answer.add("listSuperviseOffice", list);
            return answer;
        });
        s.route("monitor/getOrderDetailed", req -> {
            JsonObject answer = new JsonObject();
            answer.add("superviseOrderDetail", order(req.str("orderId")).items.get(req.str("superviseOfficeId")));
            return answer;
        });
        s.route("monitor/createOrder", req -> {
            if (s.store.user(String.valueOf(req.str("userId"))) == null) throw new Fail("用户不存在");
            Order order = new Order();
            order.orderId = "JC" + (nextOrder++);
            order.userId = req.str("userId");
            order.participant = blank(req.str("userName"));
            order.examinationDate = time(Calendar.getInstance());
            orders.add(order);
            return Map.of("orderId", order.orderId);
        });
        s.route("monitor/saveTaskOrder", req -> {
            Order order = editable(req.str("orderId"));
            if (blank(req.str("stationId")).isEmpty()) throw new Fail("请选择门店后再进行操作");
            JsonObject item = new JsonObject();
            for (String key : ITEM_KEYS) item.addProperty(key, blank(req.str(key)));
            order.items.put(item.get("superviseOfficeId").getAsString(), item);
            order.stationId = req.str("stationId");
            order.stationName = shopName(order.stationId);
            order.participant = blank(req.str("participant"));
            return null;
        });
        s.route("monitor/nextStep", req -> {
            Order order = editable(req.str("orderId"));
            if (order.items.isEmpty()) throw new Fail("请至少保存一项问题才能进行下一步操作。");
            if (blank(req.str("stationId")).isEmpty()) throw new Fail("请选择门店后再进行操作");
            order.stationId = req.str("stationId");
            order.stationName = shopName(order.stationId);
            order.participant = blank(req.str("participant"));
            return null;
        });
        s.route("monitor/orderInfo", req -> {
            Order order = order(req.str("orderId"));
            return Map.of("order", view(order), "itemList", new ArrayList<>(order.items.values()));
        });
        s.route("monitor/submitOrder", req -> {
            Order order = editable(req.str("orderId"));
            if (order.items.isEmpty()) throw new Fail("请至少保存一项问题才能进行下一步操作。");
            order.state = "20";
            return null;
        });
        s.route("monitor/confirmOrder", req -> {
            Order order = order(req.str("orderId"));
            String state = blank(req.str("state"));
            if (!"20".equals(order.state)) throw new Fail("该订单不是待确认状态");
            if (!"30".equals(state) && !"40".equals(state)) throw new Fail("状态错误");
            order.state = state;
            return null;
        });
        s.route("monitor/inspectionTask", req -> inspectionTask(req.userId()));
        s.route("monitor/uploadPicture", req -> Map.of("photoUrl", upload(req)));
        s.route("monitor/deletePicture", req -> deleteUpload(req));

        s.route("mission/missionList", req -> {
            Store.User user = user(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Mission m : missions) {
                if (m.stationId.equals(user.HDID)) {
                    list.add(Map.of("id", m.id, "stationName", shopName(m.stationId), "taskStartTime", m.taskStartTime,
                            "title", m.title, "reasonsRejection", m.reasonsRejection, "state", m.state));
                }
            }
            return list;
        });
        s.route("mission/examineList", req -> {
            Store.User user = user(req);
            String state = blank(req.str("state"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Mission m : missions) {
                boolean inTab = "1".equals(state) ? "1".equals(m.state) || "0".equals(m.state)
                        : "2".equals(state) ? "2".equals(m.state) : "3".equals(m.state) || "4".equals(m.state);
                if (m.departmentId.equals(user.officeHDID) && inTab) {
                    Map<String, Object> flow = new LinkedHashMap<>();
                    flow.put("id", m.id);
                    flow.put("stationName", shopName(m.stationId));
                    flow.put("commitTime", m.commitTime);
                    flow.put("explain", m.remark.isEmpty() ? m.title : m.remark);
                    flow.put("state", m.state);
                    list.add(flow);
                }
            }
            return list;
        });
        s.route("mission/uploadPicture", req -> Map.of("photoUrl", upload(req)));
        s.route("mission/uploadVideo", req -> Map.of("videoUrl", upload(req)));
        s.route("mission/deletePicture", req -> deleteUpload(req));
        s.route("mission/commitTask", req -> {
            Mission mission = null;
            for (Mission m : missions) if (m.id.equals(req.str("taskFlowId"))) mission = m;
            if (mission == null) throw new Fail("任务不存在");
            if (!"1".equals(mission.state) && !"0".equals(mission.state)) throw new Fail("该任务无需处理");
            if (blank(req.str("remark")).isEmpty()) throw new Fail("请输入文字说明");
            List<String> photos = new ArrayList<>();
            for (int i = 1; req.str("photo" + i) != null; i++) photos.add(req.str("photo" + i));
            String video = blank(req.str("video"));
            if (photos.isEmpty() && video.isEmpty()) throw new Fail("请上传图片或视频后再提交");
            mission.photos.clear();
            mission.photos.addAll(photos);
            mission.video = video;
            mission.remark = req.str("remark");
            mission.commitTime = System.currentTimeMillis();
            mission.state = "2";
            return null;
        });
    }

    /** The orders that pass the filter and the request's search text and date range, newest first, paged. */
    private Map<String, Object> page(Req req, Predicate<Order> filter) {
        String text = blank(req.str("orderId"));
        String begin = blank(req.str("beginTime"));
        String end = blank(req.str("endTime"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            String day = o.examinationDate.substring(0, 10);
            if (filter.test(o) && (o.orderId.contains(text) || o.stationName.contains(text))
                    && (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                found.add(view(o));
            }
        }
        found.sort((a, b) -> String.valueOf(b.get("examinationDate")).compareTo(String.valueOf(a.get("examinationDate"))));
        int size = Math.max(1, req.num("pageSize", 10));
        int number = Math.max(1, req.num("pageNumber", 1));
        int from = Math.min(found.size(), (number - 1) * size);
        return Map.of("orderList", found.subList(from, Math.min(found.size(), from + size)),
                "totalPage", (found.size() + size - 1) / size);
    }

    /** An order as the lists show it, with its fine and points summed over its items. */
    private static Map<String, Object> view(Order o) {
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal points = BigDecimal.ZERO;
        for (JsonObject item : o.items.values()) {
            money = money.add(number(item.get("forfeit").getAsString()));
            points = points.add(number(item.get("deductMarks").getAsString()));
        }
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("orderId", o.orderId);
        view.put("stationId", o.stationId);
        view.put("stationName", o.stationName);
        view.put("participant", o.participant);
        view.put("forfeit", money.stripTrailingZeros().toPlainString());
        view.put("deductMarks", points.stripTrailingZeros().toPlainString());
        view.put("examinationDate", o.examinationDate);
        view.put("state", o.state);
        return view;
    }

    private Map<String, Object> inspectionTask(String userId) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar weekStart = Calendar.getInstance();
        weekStart.setFirstDayOfWeek(Calendar.MONDAY);
        weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DAY_OF_MONTH, 6);
        String today = day.format(Calendar.getInstance().getTime());
        String from = day.format(weekStart.getTime());
        String to = day.format(weekEnd.getTime());
        List<Map<String, String>> todayList = new ArrayList<>();
        List<Map<String, String>> weekList = new ArrayList<>();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("userId").getAsString().equals(userId)) continue;
            boolean daily = "day".equals(t.get("cycle").getAsString());
            String stationId = t.get("stationId").getAsString();
            boolean done = false;
            for (Order o : orders) {
                String date = o.examinationDate.substring(0, 10);
                done |= o.userId.equals(userId) && o.stationId.equals(stationId) && !"10".equals(o.state)
                        && (daily ? date.equals(today) : date.compareTo(from) >= 0 && date.compareTo(to) <= 0);
            }
            Map<String, String> task = new LinkedHashMap<>();
            task.put("shopName", shopName(stationId));
            task.put("monitorPart", t.get("monitorPart").getAsString());
            task.put("monitorInfo", t.get("monitorInfo").getAsString());
            task.put("status", done ? "20" : "10");
            task.put("weekTask", t.has("weekTask") ? t.get("weekTask").getAsString() : "");
            (daily ? todayList : weekList).add(task);
        }
        return Map.of("today", today, "weekStart", from, "weekEnd", to, "todayList", todayList, "weekList", weekList);
    }

    private String upload(Req req) {
        if (req.upload() == null) throw new Fail("没有收到文件");
        String path = s.store.saveUpload(req.upload().name(), req.upload().bytes());
        uploads.add(path);
        return path;
    }

    private Object deleteUpload(Req req) {
        if (!uploads.remove(blank(req.str("path"))) || !s.store.deleteUpload(req.str("path"))) throw new Fail("文件不存在");
        return null;
    }

    private Order order(String orderId) {
        for (Order o : orders) if (o.orderId.equals(orderId)) return o;
        throw new Fail("订单不存在");
    }

    private Order editable(String orderId) {
        Order order = order(orderId);
        if (!"10".equals(order.state) && !"30".equals(order.state)) throw new Fail("该订单已提交，不能修改");
        return order;
    }

    private Store.User user(Req req) {
        Store.User user = s.store.user(String.valueOf(req.userId()));
        if (user == null) throw new Fail("用户不存在");
        return user;
    }

    private String shopName(String hdid) {
        for (JsonElement e : shops) {
            if (e.getAsJsonObject().get("HDID").getAsString().equals(hdid)) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    private String shopOffice(String hdid) {
        for (JsonElement e : shops) {
            if (e.getAsJsonObject().get("HDID").getAsString().equals(hdid)) return e.getAsJsonObject().get("officeHDID").getAsString();
        }
        return "";
    }

    private static BigDecimal number(String value) {
        try {
            return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String blank(String value) {
        return value == null ? "" : value;
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    private static String time(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
    }
}
