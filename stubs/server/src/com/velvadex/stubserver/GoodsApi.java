/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's goods area (goods list, goods detail,
 * adding to the cart, buying now, the cart count and favourites).
 *
 * Goods are seed.json's "goods", one object each:
 *   {"id", "title", "goods_code", "cateId", "brandId", "carIds": [car ids], "images": [names], "unit_title",
 *    "unit_value", "good_price" (list price), "isActivity", "types": [home goodsType 1-4], "detail_images" (html),
 *    "standards": [{"id", "title"}], "maintenance": [CarMaintenanceBean fields with "carId"],
 *    "stores": [{"seller_id" (a "dealers" sellerId), "buy_price", "sku" (stock), "sales_volumn",
 *                "least_order_number", "is_order_multiple", "goodsPromotions", "orderPromotions"}]}
 * "goodsVins" maps a VIN to a car: {"vin", "carId", "carName"}.
 * A category, brand or car filter also takes the goods of the categories or cars below it in "categories" and
 * "carModels" (any node with that id, and every node under it).
 * Favourites are store.bag(userId, "favorites"): goods ids, newest first; seed "favorites" gives each seeded
 * user's: {userId: [goods ids]}.
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.utils.constant.URLConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class GoodsApi {

    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.route(URLConstants.GOOD_LIST_URL, req -> goodsList(s, req));
        s.route(URLConstants.GOODS_DETAIL, req -> detail(s, req));
        // The list's filter asks for the categories under one (a path segment after the address), and for the
        // brands of the goods of a category.
        JSONArray categories = s.store.seed.getJSONArray("categories");
        s.route(URLConstants.CATEGORY_URL, req -> categories(s, categories, "0", 1));
        List<JSONObject> nodes = new ArrayList<>();
        collectNodes(categories, nodes);
        for (JSONObject c : nodes) {
            String id = c.getString("id");
            s.route(URLConstants.CATEGORY_URL + "/" + id, req -> categories(s, c.getJSONArray("children"), id, 2));
            s.route(URLConstants.GET_BRAND_URL + "/" + id, req -> brandsOf(s, below(categories, id)));
        }
        s.route(URLConstants.CAR_AMOUNT, req -> {
            String uid = req.uid();
            if (uid == null) return CartApi.relogin();
            JSONObject data = new JSONObject();
            data.put("cartCount", s.store.bag(uid, "cart").size());
            return StubServer.ok(data);
        });
        s.route(URLConstants.CART_ADD, req -> {
            JSONObject refused = checkBuy(s, req);
            if (refused != null) return refused;
            addToCart(s, req.uid(), req.p("goodsId"), req.p("sellerId"), blank(req.p("goodsStandardId")),
                    req.i("quantity", 0));
            return StubServer.status(1, "加入购物车成功");
        });
        s.route(URLConstants.GOODS_BUY_NOW, req -> {
            JSONObject refused = checkBuy(s, req);
            if (refused != null) return refused;
            JSONObject line = new JSONObject(true);
            line.put("cartId", "0");
            line.put("goodsId", req.p("goodsId"));
            line.put("sellerId", req.p("sellerId"));
            line.put("goodsStandardId", blank(req.p("goodsStandardId")));
            line.put("quantity", req.i("quantity", 0));
            line.put("is_check", true);
            JSONArray lines = new JSONArray();
            lines.add(line);
            return StubServer.ok(CartApi.preview(s, req.user(), lines));
        });
        JSONObject favorites = s.store.seed.getJSONObject("favorites");
        for (String uid : favorites.keySet()) s.store.bag(uid, "favorites").addAll(favorites.getJSONArray(uid));
        s.route(URLConstants.GOOD_COLLECTION_LIST, req -> {
            String uid = req.uid();
            if (uid == null) return StubServer.status(0, "请先登录");
            JSONArray ids = s.store.bag(uid, "favorites");
            int page = Math.max(1, req.i("currentPageNo", 1));
            int size = req.i("pageSize", PAGE_SIZE);
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < ids.size() && i < page * size; i++) {
                JSONObject g = CartApi.goods(s.store, ids.getString(i));
                JSONObject row = new JSONObject(true);
                row.put("goodsId", g.getString("id"));
                row.put("goodsImages", s.img(g.getJSONArray("images").getString(0)));
                row.put("title", g.getString("title"));
                list.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("totalPage", (ids.size() + size - 1) / size);
            return StubServer.ok(data);
        });
        // Collecting is a toggle: a goods already among the favourites is removed, another one is added.
        s.route(URLConstants.GOOD_COLLECTION, req -> {
            String uid = req.uid();
            if (uid == null) return StubServer.status(0, "请先登录");
            String goodsId = req.p("goodsId");
            if (CartApi.goods(s.store, goodsId) == null) return StubServer.status(0, "商品不存在");
            JSONArray ids = s.store.bag(uid, "favorites");
            if (ids.remove(goodsId)) return StubServer.status(1, "已取消收藏");
            ids.add(0, goodsId);
            return StubServer.status(1, "收藏成功");
        });
    }

    /** Puts a line in the user's cart, or adds to the quantity of its line of the same goods, seller and standard. */
    private static void addToCart(StubServer s, String uid, String goodsId, String sellerId, String standardId, int quantity) {
        JSONArray cart = s.store.bag(uid, "cart");
        for (int i = 0; i < cart.size(); i++) {
            JSONObject line = cart.getJSONObject(i);
            if (line.getString("goodsId").equals(goodsId) && line.getString("sellerId").equals(sellerId)
                    && blank(line.getString("goodsStandardId")).equals(standardId)) {
                line.put("quantity", line.getIntValue("quantity") + quantity);
                return;
            }
        }
        JSONObject line = new JSONObject(true);
        line.put("cartId", String.valueOf(s.store.newId()));
        line.put("goodsId", goodsId);
        line.put("sellerId", sellerId);
        line.put("goodsStandardId", standardId);
        line.put("quantity", quantity);
        line.put("is_check", true);
        cart.add(line);
    }

    /** Null when the user may buy that quantity of the goods from that seller, else the refusal. */
    private static JSONObject checkBuy(StubServer s, Req req) {
        if (req.uid() == null) return CartApi.relogin();
        JSONObject g = CartApi.goods(s.store, req.p("goodsId"));
        JSONObject store = g == null ? null : CartApi.goodsStore(g, req.p("sellerId"));
        if (store == null) return StubServer.status(0, "该店铺不销售此商品");
        int quantity = req.i("quantity", 0);
        int least = Math.max(1, store.getIntValue("least_order_number"));
        if (quantity < least) return StubServer.status(0, "最低起订量为" + least);
        if (store.getIntValue("is_order_multiple") == 1 && quantity % least != 0) {
            return StubServer.status(0, "购买数量须为" + least + "的倍数");
        }
        if (quantity > store.getIntValue("sku")) return StubServer.status(0, "库存不足");
        return null;
    }

    private static Object goodsList(StubServer s, Req req) {
        boolean member = req.uid() != null;
        JSONObject data = new JSONObject(true);
        Set<String> cates = below(s.store.seed.getJSONArray("categories"), blank(req.p("cateId")));
        Set<String> cars = below(s.store.seed.getJSONArray("carModels"), blank(req.p("carSeriesId")));
        Set<String> brands = new LinkedHashSet<>();
        for (String b : blank(req.p("brandIds")).split(",")) {
            if (!b.isEmpty()) brands.add(b);
        }
        String name = blank(req.p("goodsName")).trim();
        String vin = blank(req.p("vin")).trim();
        int type = req.i("goodsType", 0);
        if (!vin.isEmpty()) {
            JSONObject car = vinCar(s.store, vin);
            if (car == null) {
                JSONObject refused = StubServer.status(0, "未能识别该VIN码");
                refused.put("data", data);
                return refused;
            }
            cars = below(s.store.seed.getJSONArray("carModels"), car.getString("carId"));
            data.put("vin", vin);
            data.put("car_mode_name", car.getString("carName"));
            data.put("car_info_id", car.getIntValue("carId"));
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.store.seed.getJSONArray("goods");
        for (int i = 0; i < all.size(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (cates != null && !cates.contains(g.getString("cateId"))) continue;
            if (!brands.isEmpty() && !brands.contains(g.getString("brandId"))) continue;
            if (cars != null && !intersects(cars, g.getJSONArray("carIds"))) continue;
            if (!name.isEmpty() && !g.getString("title").contains(name) && !g.getString("goods_code").equalsIgnoreCase(name)) {
                continue;
            }
            if (type > 0 && !g.getJSONArray("types").contains(type)) continue;
            found.add(g);
        }
        int page = Math.max(1, req.i("currentPageNo", 1));
        int size = req.i("pageSize", PAGE_SIZE);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JSONObject g = found.get(i);
            JSONObject row = new JSONObject(true);
            row.put("id", g.getString("id"));
            row.put("title", g.getString("title"));
            row.put("file_name", s.img(g.getJSONArray("images").getString(0)));
            JSONObject cheapest = cheapestInStock(g);
            row.put("good_price", member && cheapest != null ? cheapest.getString("buy_price") : "");
            row.put("isActivity", g.getIntValue("isActivity"));
            row.put("is_sell", g.getJSONArray("stores").isEmpty() ? 0 : 1);
            list.add(row);
        }
        data.put("list", list);
        data.put("total_page", (found.size() + size - 1) / size);
        if (cates != null) data.put("cate_name", title(s.store.seed.getJSONArray("categories"), req.p("cateId")));
        if (!brands.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (String b : brands) {
                String t = title(s.store.seed.getJSONArray("brands"), b);
                if (t != null) names.add(t);
            }
            data.put("brand_name", String.join(",", names));
        }
        return StubServer.ok(data);
    }

    private static Object detail(StubServer s, Req req) {
        JSONObject g = CartApi.goods(s.store, req.p("goodsId"));
        if (g == null) return StubServer.status(0, "商品不存在");
        JSONObject info = new JSONObject(true);
        info.put("title", g.getString("title"));
        info.put("brand_title", title(s.store.seed.getJSONArray("brands"), g.getString("brandId")));
        info.put("unit_title", g.getString("unit_title"));
        info.put("unit_value", g.getString("unit_value"));
        info.put("video_aliyun_id", "");
        JSONArray images = new JSONArray();
        for (Object name : g.getJSONArray("images")) {
            JSONObject img = new JSONObject();
            img.put("file_name", s.img((String) name));
            images.add(img);
        }
        JSONArray standards = new JSONArray();
        JSONArray seedStandards = g.getJSONArray("standards");
        String chosen = blank(req.p("goodsStandardId"));
        for (int i = 0; seedStandards != null && i < seedStandards.size(); i++) {
            JSONObject st = seedStandards.getJSONObject(i).clone();
            boolean selected = chosen.isEmpty() ? i == 0 : chosen.equals(st.getString("id"));
            st.put("is_selected", selected ? 1 : 0);
            standards.add(st);
        }
        JSONArray stores = new JSONArray();
        for (int i = 0; i < g.getJSONArray("stores").size(); i++) {
            JSONObject st = g.getJSONArray("stores").getJSONObject(i).clone();
            JSONObject dealer = CartApi.dealer(s.store, st.getString("seller_id"));
            st.put("company_name", dealer == null ? "" : dealer.getString("companyName"));
            st.put("title", st.getString("company_name"));
            st.put("goods_id", g.getString("id"));
            st.put("goods_code", g.getString("goods_code"));
            st.put("good_price", g.getString("good_price"));
            st.put("volumn", st.getIntValue("sku") + st.getIntValue("sales_volumn"));
            st.put("unit_title", g.getString("unit_title"));
            st.put("unit_value", g.getString("unit_value"));
            stores.add(st);
        }
        JSONObject data = new JSONObject(true);
        data.put("goods_info", info);
        data.put("goods_images", images);
        data.put("goods_standards", standards);
        data.put("isActivity", g.getIntValue("isActivity"));
        data.put("detail_images", blank(g.getString("detail_images")));
        data.put("goods_stores", stores);
        JSONObject reply = StubServer.ok(data);
        reply.put("goodsH5Url", s.base() + "/goods/" + g.getString("id"));
        String car = blank(req.p("carInfoId"));
        JSONArray maintenance = new JSONArray();
        JSONArray seedMaintenance = g.getJSONArray("maintenance");
        for (int i = 0; seedMaintenance != null && i < seedMaintenance.size(); i++) {
            if (seedMaintenance.getJSONObject(i).getString("carId").equals(car)) {
                JSONObject m = seedMaintenance.getJSONObject(i).clone();
                m.put("goodsId", g.getIntValue("id"));
                maintenance.add(m);
            }
        }
        if (!maintenance.isEmpty()) reply.put("carMaintenance", maintenance);
        return reply;
    }

    /** CATEGORY_URL: the categories of one level, info 1 for the first level (a list), 2 below it (a grid). */
    private static JSONObject categories(StubServer s, JSONArray level, String parentId, int info) {
        JSONArray list = new JSONArray();
        for (int i = 0; level != null && i < level.size(); i++) {
            JSONObject c = level.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("title", c.getString("title"));
            row.put("parent_id", parentId);
            row.put("icon", s.img(c.getString("icon")));
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("info", info);
        data.put("list", list);
        return StubServer.ok(data);
    }

    /** GET_BRAND_URL of a category: the brands of its goods, by index letter. */
    private static JSONObject brandsOf(StubServer s, Set<String> cates) {
        Set<String> ids = new HashSet<>();
        for (Object o : s.store.seed.getJSONArray("goods")) {
            if (cates.contains(((JSONObject) o).getString("cateId"))) ids.add(((JSONObject) o).getString("brandId"));
        }
        JSONObject data = new JSONObject(true);
        for (Object o : s.store.seed.getJSONArray("brands")) {
            JSONObject b = (JSONObject) o;
            if (!ids.contains(b.getString("id"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", b.getString("id"));
            row.put("title", b.getString("title"));
            row.put("file_name", s.img(b.getString("file_name")));
            JSONArray letter = data.getJSONArray(b.getString("letter"));
            if (letter == null) data.put(b.getString("letter"), letter = new JSONArray());
            letter.add(row);
        }
        return StubServer.ok(data);
    }

    private static void collectNodes(JSONArray tree, List<JSONObject> out) {
        for (int i = 0; tree != null && i < tree.size(); i++) {
            out.add(tree.getJSONObject(i));
            collectNodes(tree.getJSONObject(i).getJSONArray("children"), out);
        }
    }

    private static JSONObject cheapestInStock(JSONObject g) {
        JSONObject best = null;
        JSONArray stores = g.getJSONArray("stores");
        for (int i = 0; i < stores.size(); i++) {
            JSONObject st = stores.getJSONObject(i);
            if (st.getIntValue("sku") > 0 && (best == null || st.getFloatValue("buy_price") < best.getFloatValue("buy_price"))) {
                best = st;
            }
        }
        return best;
    }

    private static JSONObject vinCar(Store store, String vin) {
        JSONArray vins = store.seed.getJSONArray("goodsVins");
        for (int i = 0; vins != null && i < vins.size(); i++) {
            if (vins.getJSONObject(i).getString("vin").equalsIgnoreCase(vin)) return vins.getJSONObject(i);
        }
        return null;
    }

    /** The id and the ids of every node under the node of that id in a seed tree; null for no filter. */
    private static Set<String> below(JSONArray tree, String id) {
        if (id.isEmpty()) return null;
        Set<String> ids = new HashSet<>(Arrays.asList(id));
        JSONObject node = find(tree, id);
        if (node != null) collect(node, ids);
        return ids;
    }

    private static JSONObject find(Object tree, String id) {
        if (tree instanceof JSONArray) {
            for (Object o : (JSONArray) tree) {
                JSONObject n = find(o, id);
                if (n != null) return n;
            }
        } else if (tree instanceof JSONObject) {
            JSONObject o = (JSONObject) tree;
            if (id.equals(nodeId(o))) return o;
            for (Object v : o.values()) {
                JSONObject n = find(v, id);
                if (n != null) return n;
            }
        }
        return null;
    }

    private static void collect(Object tree, Set<String> ids) {
        if (tree instanceof JSONArray) {
            for (Object o : (JSONArray) tree) collect(o, ids);
        } else if (tree instanceof JSONObject) {
            String id = nodeId((JSONObject) tree);
            if (id != null) ids.add(id);
            for (Object v : ((JSONObject) tree).values()) collect(v, ids);
        }
    }

    private static String nodeId(JSONObject o) {
        return o.containsKey("carId") ? o.getString("carId") : o.getString("id");
    }

    private static String title(JSONArray tree, String id) {
        JSONObject node = id == null ? null : find(tree, id);
        return node == null ? null : node.getString("title");
    }

    private static boolean intersects(Set<String> ids, JSONArray values) {
        for (Object v : values) {
            if (ids.contains(String.valueOf(v))) return true;
        }
        return false;
    }

    /** The value, or "" for an absent one (the app sends an unset value as "null"). */
    private static String blank(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }
}
