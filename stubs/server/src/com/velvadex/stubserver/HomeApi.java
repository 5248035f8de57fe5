/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's home area. Splash ad, home page (ads,
 * the categories and brands that seed "home" names by id, the goods of each goodsType), the ads' web pages,
 * version, login check, news, messages and the user's coupons (a per-user copy of seed "coupons", whose
 * isExpired follows the date).
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.utils.constant.URLConstants;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class HomeApi {

    static void register(StubServer s) {
        JSONObject seed = s.store.seed;

        s.route(URLConstants.ADS_URL, req -> {
            JSONObject splash = seed.getJSONObject("ads").getJSONObject("splash");
            JSONObject data = new JSONObject(true);
            data.put("showTime", splash.getIntValue("showTime"));
            JSONArray pics = new JSONArray();
            pics.add(s.img(splash.getString("pic")));
            data.put("picInfo", pics);
            return StubServer.ok(data);
        });

        s.route(URLConstants.HOME_URL, req -> {
            JSONObject ads = seed.getJSONObject("ads");
            JSONObject home = seed.getJSONObject("home");
            JSONObject data = new JSONObject(true);
            for (String key : new String[]{"ads_1", "ads_2", "ads_3", "ads_4", "ads_5"}) {
                JSONArray list = new JSONArray();
                for (Object o : ads.getJSONArray(key)) {
                    JSONObject ad = ((JSONObject) o).clone();
                    ad.put("file_name", s.img(ad.getString("file_name")));
                    if ("1".equals(ad.getString("ad_type"))) ad.put("ad_value", s.base() + ad.getString("ad_value"));
                    list.add(ad);
                }
                data.put(key, list);
            }
            JSONArray cates = new JSONArray();
            for (Object id : home.getJSONArray("cate_list")) {
                JSONObject c = find(seed.getJSONArray("categories"), id.toString());
                if (c == null) continue;
                JSONObject item = new JSONObject(true);
                item.put("id", c.getString("id"));
                item.put("title", c.getString("title"));
                item.put("icon", s.img(c.getString("icon")));
                cates.add(item);
            }
            data.put("cate_list", cates);
            JSONArray brands = new JSONArray();
            for (Object id : home.getJSONArray("hot_brand")) {
                JSONObject b = find(seed.getJSONArray("brands"), id.toString());
                if (b == null) continue;
                JSONObject item = new JSONObject(true);
                item.put("id", b.getString("id"));
                item.put("title", b.getString("title"));
                item.put("file_name", s.img(b.getString("file_name")));
                brands.add(item);
            }
            data.put("hot_brand", brands);
            // the four goods sections hold the goods of the home "more" lists (goodsType 1 to 4)
            String[] keys = {"new_list", "hot_list", "recommend_list", "new_goods"};
            for (int type = 1; type <= 4; type++) {
                JSONArray list = new JSONArray();
                for (Object o : seed.getJSONArray("goods")) {
                    JSONObject g = (JSONObject) o;
                    if (g.getJSONArray("types") == null || !g.getJSONArray("types").contains(type)) continue;
                    JSONObject item = new JSONObject(true);
                    item.put("id", g.getString("id"));
                    item.put("title", g.getString("title"));
                    item.put("good_price", g.getString("good_price"));
                    item.put("file_name", s.img(g.getJSONArray("images").getString(0)));
                    if (type != 4) item.put("is_activity", g.getIntValue("isActivity"));
                    list.add(item);
                }
                data.put(keys[type - 1], list);
            }
            return StubServer.ok(data);
        });

        // the web pages of the type-1 ads; their links call the app's "Phone" JavaScript object
        for (String key : new String[]{"ads_1", "ads_2", "ads_3", "ads_4", "ads_5"}) {
            for (Object o : seed.getJSONObject("ads").getJSONArray(key)) {
                JSONObject ad = (JSONObject) o;
                if (!"1".equals(ad.getString("ad_type"))) continue;
                String page = "<html><head><meta charset='utf-8'><title>" + ad.getString("title") + "</title></head><body>"
                        + "<p><a href='javascript:Phone.ToGoodsDetailView(\"1\")'>查看商品</a></p>"
                        + "<p><a href='javascript:Phone.ToHomeView()'>返回首页</a></p></body></html>";
                s.route(ad.getString("ad_value"), req -> page);
            }
        }

        s.route(URLConstants.VERSION_UPDATE, req -> {
            JSONObject v = seed.getJSONObject("version").clone();
            v.put("link", s.base() + v.getString("link"));
            return StubServer.ok(v);
        });

        // 1: the login holds; 2: no such user; 3: the token was replaced or revoked (logged in elsewhere)
        s.route(URLConstants.CHECK_LOGIN, req -> {
            JSONObject u = s.store.users.get(req.p(lastParam(URLConstants.CHECK_LOGIN)));
            String token = req.header("appToken");
            int status = u == null ? 2 : token != null && !token.isEmpty() && s.store.byToken(token) != u ? 3 : 1;
            return StubServer.status(status, status == 1 ? "ok" : "请重新登录");
        });

        // The home ticker asks for the newest few (limit) as an array; the news tabs page one infoType.
        s.route(URLConstants.NEWS_INFO_LIST, req -> {
            JSONArray news = seed.getJSONArray("news");
            if (req.p("infoType") == null) {
                return StubServer.ok(page(items(news, "content"), 1, req.i("limit", 5)));
            }
            List<Object> ofType = new ArrayList<>();
            for (Object o : news) {
                if (((JSONObject) o).getIntValue("infoType") == req.i("infoType", 1)) ofType.add(o);
            }
            return StubServer.ok(paged(items(ofType, "content"), req, "listdata"));
        });

        s.route(URLConstants.NEWS_INFO_DETAIL, req -> {
            JSONObject n = find(seed.getJSONArray("news"), req.p(lastParam(URLConstants.NEWS_INFO_DETAIL)));
            if (n == null) return StubServer.status(0, "资讯不存在");
            JSONObject data = new JSONObject(true);
            data.put("title", n.getString("title"));
            data.put("content", n.getString("content"));
            return StubServer.ok(data);
        });

        s.route(URLConstants.GET_MESSAGE_LIST, req -> {
            String token = req.header("appToken");
            if (token != null && !token.isEmpty() && s.store.byToken(token) == null) {
                JSONObject expired = StubServer.status(42171, "登录已失效");
                expired.put("data", new JSONObject());
                return expired;
            }
            if (req.user() == null) return StubServer.status(42170, "请先登录");
            return StubServer.ok(paged(items(seed.getJSONArray("messages"), "content"), req, "list"));
        });

        s.route(URLConstants.GET_MESSAGE_DETAIL, req -> {
            JSONObject m = find(seed.getJSONArray("messages"), req.p("pushId"));
            if (req.user() == null) return StubServer.status(42170, "请先登录");
            if (m == null) return StubServer.status(0, "消息不存在");
            JSONObject data = new JSONObject(true);
            data.put("content", m.getString("content"));
            return StubServer.ok(data);
        });

        s.route(URLConstants.GET_MY_COUPONS, req -> {
            JSONObject u = s.store.users.get(req.p(lastParam(URLConstants.GET_MY_COUPONS)));
            if (u == null) return StubServer.status(42170, "请先登录");
            String today = LocalDate.now().toString();
            JSONArray list = new JSONArray();
            for (Object o : coupons(s, u.getString("id"))) {
                JSONObject c = ((JSONObject) o).clone();
                c.put("isExpired", c.getString("endAt").compareTo(today) < 0 ? 1 : 0);
                list.add(c);
            }
            return StubServer.ok(paged(list, req, "list"));
        });
    }

    /** The user's coupons: a copy of seed "coupons" made on first use; using one sets its isUsed to 1. */
    static JSONArray coupons(StubServer s, String userId) {
        JSONObject home = s.store.map(userId, "home");
        if (!home.containsKey("coupons")) {
            JSONArray copy = new JSONArray();
            for (Object o : s.store.seed.getJSONArray("coupons")) copy.add(((JSONObject) o).clone());
            home.put("coupons", copy);
        }
        return home.getJSONArray("coupons");
    }

    /** The name of the parameter that the app appends its value to, as in "...?userId=". */
    private static String lastParam(String url) {
        String q = url.substring(Math.max(url.lastIndexOf('?'), url.lastIndexOf('&')) + 1);
        return q.endsWith("=") ? q.substring(0, q.length() - 1) : q;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (String.valueOf(o.get("id")).equals(id)) return o;
            JSONObject child = find(o.getJSONArray("children"), id);
            if (child != null) return child;
        }
        return null;
    }

    /** Copies of the items without the given field (the detail that only the detail endpoint sends). */
    private static JSONArray items(List<Object> list, String without) {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            JSONObject item = ((JSONObject) o).clone();
            item.remove(without);
            out.add(item);
        }
        return out;
    }

    private static JSONArray page(JSONArray list, int page, int pageSize) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < list.size() && i < page * pageSize; i++) out.add(list.get(i));
        return out;
    }

    /** {totalPage, <listKey>: the page asked for by page and pageSize}. */
    private static JSONObject paged(JSONArray list, Req req, String listKey) {
        int pageSize = Math.max(1, req.i("pageSize", GoodsApi.PAGE_SIZE));
        JSONObject data = new JSONObject(true);
        data.put("totalPage", (list.size() + pageSize - 1) / pageSize);
        data.put(listKey, page(list, req.i("page", 1), pageSize));
        return data;
    }
}
