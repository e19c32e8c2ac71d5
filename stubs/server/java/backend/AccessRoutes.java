/*
 * Each list read from access.json in register lives in memory and is shared by the route lambdas,
 * so a saveWine deposit changes what later queries answer: it raises or creates a goods row, adds
 * or overwrites the member, and puts its record first. saveWine checks every item before it
 * changes anything. Missing request values become empty strings through text, so a substring
 * filter that is left out matches every row, while a query that takes HDID needs it to match
 * exactly. Stock is not stored but summed per product over the shop's goods rows of the same name;
 * stockState "1" keeps products with stock, and any other non-empty value keeps those at zero.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wine storage (存酒) and the commodity warehouse: the members' stored goods per shop (HDID), the access
 * records and the stock computed from the goods. Seeded from backend/access.json; answers code "200".
 */
final class AccessRoutes {
    private AccessRoutes() {
    }

    static void register(StubServer s) {
        JsonObject seed = s.store.seed("access.json").getAsJsonObject();
        JsonArray shops = s.store.seed("seed.json").getAsJsonObject().getAsJsonArray("shops");
        JsonArray kinds = seed.getAsJsonArray("kinds");
        List<JsonObject> products = list(seed, "products");
        List<JsonObject> members = list(seed, "members");
        List<JsonObject> goods = list(seed, "goods");
        List<JsonObject> records = list(seed, "records");

        s.route200("access/getShopList", req -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (JsonElement e : shops) {
                String id = str(e.getAsJsonObject(), "HDID"), name = str(e.getAsJsonObject(), "name");
                if (name.contains(text(req, "keyword")) || id.contains(text(req, "keyword"))) found.add(Map.of("officeId", id, "officeName", name));
            }
            int size = req.num("pageSize", 20), from = Math.min(found.size(), (req.num("pageNo", 1) - 1) * size);
            return Map.of("officeNameList", found.subList(from, Math.min(found.size(), from + size)));
        });
        s.route200("access/getProductList", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : products) if (str(p, "communityName").contains(text(req, "param"))) found.add(p);
            return Map.of("commodityList", found);
        });
        s.route200("access/getProductKindList", req -> Map.of("dictList", kinds));
        s.route200("access/findProductListByMember", req -> Map.of("wineUserList", stored(goods, req, "")));
        s.route200("access/findProductListByFlowno", req -> Map.of("wineUserList", stored(goods, req, text(req, "flowno"))));
        s.route200("access/saveWine", req -> save(s, req, members, goods, records));
        s.route200("access/getAccessRecordList", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : records) {
                boolean hasName = false, hasType = text(req, "commTypeList").isEmpty();
                for (JsonElement c : r.getAsJsonArray("community")) {
                    hasName |= str(c.getAsJsonObject(), "communityName").contains(text(req, "communityName"));
                    hasType |= str(c.getAsJsonObject(), "commType").equals(text(req, "commTypeList"));
                }
                if (str(r, "HDID").equals(text(req, "HDID")) && hasName && hasType
                        && str(r, "clientName").contains(text(req, "clientName"))
                        && str(r, "inClientPhone").contains(text(req, "inClientPhone"))
                        && str(r, "clientPhone").contains(text(req, "clientPhone"))
                        && str(r, "reserved5").contains(text(req, "reserved5"))
                        && str(r, "createTime").startsWith(text(req, "createTime"))
                        && (text(req, "logType").isEmpty() || str(r, "logType").equals(text(req, "logType")))) found.add(r);
            }
            return Map.of("recordList", found);
        });
        s.route200("access/getStockList", req -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (JsonObject p : products) {
                int count = 0;
                for (JsonObject g : goods) {
                    if (str(g, "HDID").equals(text(req, "HDID")) && str(g, "communityName").equals(str(p, "communityName"))) count += g.get("communityNum").getAsInt();
                }
                String state = text(req, "stockState");
                if ((text(req, "commType").isEmpty() || str(p, "commType").equals(text(req, "commType")))
                        && (state.isEmpty() || state.equals("1") == count > 0)) {
                    found.add(Map.of("commodityId", str(p, "commodityId"), "communityName", str(p, "communityName"), "communityNum", String.valueOf(count)));
                }
            }
            return Map.of("stockList", found);
        });
        s.route200("access/findMemberList", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : members) {
                String phone = text(req, "clientPhone");
                if (str(m, "clientName").contains(text(req, "clientName"))
                        && (str(m, "clientPhone").contains(phone) || str(m, "inClientPhone").contains(phone))) found.add(m);
            }
            return Map.of("memberList", found);
        });
    }

    /** The member's stored goods in the shop (count above zero), as WineUser3 rows; flowno filters the order number. */
    private static List<Map<String, Object>> stored(List<JsonObject> goods, Req req, String flowno) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject g : goods) {
            if (str(g, "clientCardNumber").equals(text(req, "clientCardNumber")) && str(g, "HDID").equals(text(req, "HDID"))
                    && g.get("communityNum").getAsInt() > 0 && str(g, "reserved5").contains(flowno)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"communityName", "commType", "expirationDate", "reserved5"}) row.put(key, str(g, key));
                row.put("communityNum", g.get("communityNum").getAsInt());
                row.put("ischeck", false);
                row.put("logType", "1");
                rows.add(row);
            }
        }
        return rows;
    }

    /** A deposit: adds to the member's stored goods (same product, kind and expiry) and writes a 存入 record. */
    private static Object save(StubServer s, Req req, List<JsonObject> members, List<JsonObject> goods, List<JsonObject> records) {
        String hdid = text(req, "HDID"), card = text(req, "clientCardNumber");
        JsonArray items = req.json().getAsJsonArray("wineUserSaveList");
        if (hdid.isEmpty()) throw new Fail("请先选择门店");
        if (card.isEmpty()) throw new Fail("会员卡号不能为空");
        if (items == null || items.size() == 0) throw new Fail("至少选择一个商品");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "communityName").isEmpty() || str(item, "commType").isEmpty()) throw new Fail("商品信息不完整");
            if (num(item) <= 0) throw new Fail("存入数量非法");
        }
        String flowno = "CJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (records.size() + 1);
        JsonArray community = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject(), stock = null;
            for (JsonObject g : goods) {
                if (str(g, "HDID").equals(hdid) && str(g, "clientCardNumber").equals(card) && str(g, "communityName").equals(str(item, "communityName"))
                        && str(g, "commType").equals(str(item, "commType")) && str(g, "expirationDate").equals(str(item, "expirationDate"))) stock = g;
            }
            if (stock == null) {
                stock = new JsonObject();
                for (String key : new String[]{"communityName", "commType", "expirationDate"}) stock.addProperty(key, str(item, key));
                stock.addProperty("HDID", hdid);
                stock.addProperty("clientCardNumber", card);
                stock.addProperty("communityNum", 0);
                stock.addProperty("reserved5", flowno);
                goods.add(stock);
            }
            stock.addProperty("communityNum", stock.get("communityNum").getAsInt() + num(item));
            JsonObject line = new JsonObject();
            line.addProperty("communityName", str(item, "communityName"));
            line.addProperty("commType", str(item, "commType"));
            line.addProperty("communityNum", String.valueOf(num(item)));
            line.addProperty("currentInventory", String.valueOf(stock.get("communityNum").getAsInt()));
            community.add(line);
        }
        JsonObject member = null;
        for (JsonObject m : members) if (str(m, "clientCardNumber").equals(card)) member = m;
        if (member == null) {
            member = new JsonObject();
            members.add(member);
        }
        JsonObject record = new JsonObject();
        for (String key : new String[]{"clientCardNumber", "clientName", "inClientPhone", "clientPhone"}) {
            member.addProperty(key, text(req, key));
            record.addProperty(key, text(req, key));
        }
        Store.User user = req.userId() == null ? null : s.store.user(req.userId());
        record.addProperty("HDID", hdid);
        record.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.addProperty("logType", "1");
        record.addProperty("reserved5", flowno);
        record.addProperty("userName", user == null ? "" : user.name);
        record.addProperty("predictGetTime", text(req, "predictGetTime"));
        record.addProperty("expirationDate", str(items.get(0).getAsJsonObject(), "expirationDate"));
        record.addProperty("remark", text(req, "remarks"));
        record.add("community", community);
        records.add(0, record);
        return null;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String text(Req req, String key) {
        String value = req.str(key);
        return value == null ? "" : value;
    }

    private static int num(JsonObject item) {
        try {
            return Integer.parseInt(str(item, "communityNum").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
