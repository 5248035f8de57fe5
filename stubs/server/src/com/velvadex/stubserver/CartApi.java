/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's cart and address area, and the
 * applicable cars of a part.
 *
 * Each user's cart is store.bag(userId, "cart"), one object per line, in the order added:
 *   {"cartId": "1001", "goodsId": "5", "sellerId": "201", "goodsStandardId": "" (or a standard id),
 *    "quantity": 2, "is_check": true}
 * Adding puts such a line (or adds to the quantity of the line with the same goods, seller and standard);
 * names, prices, stock and order steps are read from the goods seed when a reply is built (see line()).
 * checked(...) gives the lines an order is made of; ORDER_CREATE removes those lines from the bag.
 *
 * Each user's addresses are store.bag(userId, "addresses"):
 *   {"addressId", "recipient", "recipientMobile", "provinceId", "cityId", "districtId", "address",
 *    "pcdName", "fullAddress", "isDefault": "0"|"1"}
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.utils.constant.URLConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartApi {

    static JSONObject relogin() {
        return StubServer.status(42170, "请重新登录");
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.route(URLConstants.CART_URL, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (Object o : st.bag(uid, "cart")) {
                JSONObject c = (JSONObject) o;
                JSONObject g = groups.get(c.getString("sellerId"));
                if (g == null) {
                    JSONObject dealer = dealer(st, c.getString("sellerId"));
                    g = new JSONObject(true);
                    g.put("companyName", dealer == null ? "" : dealer.getString("companyName"));
                    g.put("userId", uid);
                    g.put("sellerId", c.getString("sellerId"));
                    g.put("goods", new JSONArray());
                    groups.put(c.getString("sellerId"), g);
                }
                g.getJSONArray("goods").add(line(s, c));
            }
            JSONObject data = totals(s, uid);
            data.put("agentList", new JSONArray(new ArrayList<>(groups.values())));
            return StubServer.ok(data);
        });

        s.route(URLConstants.SELECT_CAR_ITEM, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            int type = req.i("type", 0);
            if (type == 1) {
                JSONObject c = find(st, uid, req.p("cartId"));
                if (c == null) return StubServer.status(0, "购物车中没有该商品");
                c.put("is_check", !c.getBooleanValue("is_check"));
            } else if (type == 2 || type == 3) {
                for (Object o : st.bag(uid, "cart")) {
                    JSONObject c = (JSONObject) o;
                    if (line(s, c).getIntValue("overSku") != 1) c.put("is_check", type == 2);
                }
            } else {
                return StubServer.status(0, "参数错误");
            }
            return StubServer.ok(totals(s, uid));
        });

        s.route(URLConstants.CART_COUNT_UPDATE, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            String standardId = req.p("goodsStandardId") == null ? "" : req.p("goodsStandardId");
            JSONObject c = null;
            for (Object o : st.bag(uid, "cart")) {
                JSONObject x = (JSONObject) o;
                if (x.getString("goodsId").equals(req.p("goodsId")) && x.getString("sellerId").equals(req.p("sellerId"))
                        && x.getString("goodsStandardId").equals(standardId)) c = x;
            }
            if (c == null) return StubServer.status(0, "购物车中没有该商品");
            int quantity = req.i("quantity", 0);
            JSONObject l = line(s, c);
            if (l.getIntValue("overSku") == 1) return StubServer.status(0, "该商品已失效");
            int least = l.getIntValue("least_order_number");
            if (quantity < least) return StubServer.status(0, "最低起订量为" + least);
            if (quantity > l.getIntValue("goodsAgentSku")) return StubServer.status(0, "亲，库存不足了");
            if (l.getIntValue("is_order_multiple") == 1 && least > 1 && quantity % least != 0) {
                return StubServer.status(0, "购买数量须为" + least + "的倍数");
            }
            c.put("quantity", quantity);
            return StubServer.ok(totals(s, uid));
        });

        s.route(URLConstants.CART_ITEM_DELETE, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            JSONObject c = find(st, uid, req.p("cartId"));
            if (c == null) return StubServer.status(0, "购物车中没有该商品");
            st.bag(uid, "cart").remove(c);
            return StubServer.ok(totals(s, uid));
        });

        s.route(URLConstants.ORDER_SHOW, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            String sellerId = req.p("sellerId");
            List<JSONObject> lines = checked(s, uid, sellerId);
            if (lines.isEmpty()) return StubServer.status(0, "您还没有选中宝贝哦！");
            Map<String, List<JSONObject>> bySeller = new LinkedHashMap<>();
            for (JSONObject l : lines) {
                if (l.getIntValue("goodsAgentStatus") == 4) return StubServer.status(0, "当前库存不足，请修改购买数量");
                bySeller.computeIfAbsent(l.getString("sellerId"), k -> new ArrayList<>()).add(l);
            }
            if (bySeller.size() > 1) { // 多个经销商：先选一个分别结算
                JSONArray companies = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> e : bySeller.entrySet()) {
                    JSONObject dealer = dealer(st, e.getKey());
                    int quantity = 0;
                    for (JSONObject l : e.getValue()) quantity += l.getIntValue("quantity");
                    JSONObject c = new JSONObject(true);
                    c.put("sellerId", e.getKey());
                    c.put("companyName", dealer == null ? "" : dealer.getString("companyName"));
                    c.put("total_quantity", String.valueOf(quantity));
                    c.put("total_amount", money(amount(e.getValue())));
                    companies.add(c);
                }
                JSONObject o = StubServer.status(2, "请选择经销商");
                o.put("data", companies);
                return o;
            }
            JSONArray chosen = new JSONArray();
            for (JSONObject l : lines) chosen.add(find(st, uid, l.getString("cartId")));
            return StubServer.ok(preview(s, req.user(), chosen));
        });

        s.route(URLConstants.CAR_APPLY, req -> { // 适用车型：商品的车型 id 对应的品牌、车系、排量、年款
            JSONObject goods = goods(st, req.p("goodsId"));
            if (goods == null) return StubServer.status(0, "商品不存在");
            JSONArray names = new JSONArray();
            for (Object brand : st.seed.getJSONArray("carModels")) {
                for (Object set : ((JSONObject) brand).getJSONArray("series")) {
                    for (Object d : ((JSONObject) set).getJSONArray("displacements")) {
                        for (Object y : ((JSONObject) d).getJSONArray("years")) {
                            if (goods.getJSONArray("carIds").contains(((JSONObject) y).getString("carId"))) {
                                names.add(((JSONObject) brand).getString("title") + " " + ((JSONObject) set).getString("carSet") + " "
                                        + ((JSONObject) d).getString("displacement") + " " + ((JSONObject) y).getString("year"));
                            }
                        }
                    }
                }
            }
            return StubServer.ok(names);
        });

        s.route(URLConstants.ADDRESS, req -> {
            JSONArray level = st.seed.getJSONArray("areas");
            String parentId = req.p("parentId");
            if (parentId != null) {
                JSONObject parent = region(level, parentId);
                level = parent == null || parent.getJSONArray("children") == null ? new JSONArray() : parent.getJSONArray("children");
            }
            JSONArray data = new JSONArray();
            for (Object o : level) {
                JSONObject r = new JSONObject(true);
                r.put("regionId", ((JSONObject) o).getString("regionId"));
                r.put("regionName", ((JSONObject) o).getString("regionName"));
                data.add(r);
            }
            return StubServer.ok(data);
        });

        s.route(URLConstants.ADDRESS_LIST, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            return StubServer.ok(st.bag(uid, "addresses"));
        });

        s.route(URLConstants.ADDRESS_ADD, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            JSONObject a = new JSONObject(true);
            a.put("addressId", String.valueOf(st.newId()));
            String error = fill(st, a, req);
            if (error != null) return StubServer.status(0, error);
            st.bag(uid, "addresses").add(a);
            setDefault(st, uid, a, "1".equals(req.p("isDefault")));
            return StubServer.ok(null);
        });

        s.route(URLConstants.ADDRESS_EDIT, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            JSONObject a = address(st, uid, req.p("addressId"));
            if (a == null) return StubServer.status(0, "地址不存在");
            JSONObject edited = a.clone();
            String error = fill(st, edited, req);
            if (error != null) return StubServer.status(0, error);
            a.putAll(edited);
            setDefault(st, uid, a, "1".equals(req.p("isDefault")));
            return StubServer.ok(null);
        });

        s.route(URLConstants.ADDRESS_DEFAULT, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            JSONObject a = address(st, uid, req.p("addressId"));
            if (a == null) return StubServer.status(0, "地址不存在");
            setDefault(st, uid, a, true);
            return StubServer.ok(null);
        });

        s.route(URLConstants.ADDRESS_DELETE, req -> {
            String uid = req.uid();
            if (uid == null) return relogin();
            JSONObject a = address(st, uid, req.p("addressId"));
            if (a == null) return StubServer.status(0, "地址不存在");
            st.bag(uid, "addresses").remove(a);
            return StubServer.ok(null);
        });
    }

    // ---------------------------------------------------------------- cart

    /** A cart line as CART_URL shows it: the stored line with the goods' name, price, stock and order step. */
    static JSONObject line(StubServer s, JSONObject c) {
        JSONObject goods = goods(s.store, c.getString("goodsId"));
        JSONObject store = goods == null ? null : goodsStore(goods, c.getString("sellerId"));
        JSONObject l = new JSONObject(true);
        l.put("cartId", c.getString("cartId"));
        l.put("goodsId", c.getString("goodsId"));
        l.put("sellerId", c.getString("sellerId"));
        JSONArray images = goods == null ? null : goods.getJSONArray("images");
        l.put("goodsImage", images == null || images.isEmpty() ? "" : s.img(images.getString(0)));
        l.put("goodsName", goods == null ? "" : goods.getString("title"));
        l.put("is_check", c.getBooleanValue("is_check"));
        l.put("price", store == null ? "0.00" : money(new BigDecimal(store.getString("buy_price"))));
        int quantity = c.getIntValue("quantity");
        int sku = store == null ? 0 : store.getIntValue("sku");
        l.put("quantity", quantity);
        l.put("overSku", store == null || sku <= 0 ? 1 : 0); // 不再销售或无库存：失效
        l.put("goodsAgentSku", sku);
        l.put("goodsAgentStatus", sku > 0 && quantity > sku ? 4 : 1); // 4: 库存不足
        String standardId = c.getString("goodsStandardId");
        l.put("goodsStandardId", standardId == null || standardId.isEmpty() ? null : standardId);
        l.put("goodsStandardName", standardName(goods, standardId));
        int least = store == null ? 1 : Math.max(1, store.getIntValue("least_order_number"));
        l.put("is_order_multiple", store == null ? 0 : store.getIntValue("is_order_multiple"));
        l.put("least_order_number", least);
        l.put("sour_order_multiple", least);
        return l;
    }

    /** The checked, still valid lines (as line() gives them) of the user's cart, of one seller when sellerId is set. */
    static List<JSONObject> checked(StubServer s, String uid, String sellerId) {
        List<JSONObject> lines = new ArrayList<>();
        for (Object o : s.store.bag(uid, "cart")) {
            JSONObject c = (JSONObject) o;
            if (!c.getBooleanValue("is_check")) continue;
            if (sellerId != null && !sellerId.isEmpty() && !sellerId.equals(c.getString("sellerId"))) continue;
            JSONObject l = line(s, c);
            if (l.getIntValue("overSku") != 1) lines.add(l);
        }
        return lines;
    }

    static BigDecimal amount(List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : lines) sum = sum.add(new BigDecimal(l.getString("price")).multiply(new BigDecimal(l.getIntValue("quantity"))));
        return sum;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static JSONObject totals(StubServer s, String uid) {
        JSONObject data = new JSONObject(true);
        data.put("selectTotalPrice", money(amount(checked(s, uid, null))));
        return data;
    }

    private static JSONObject find(Store st, String uid, String cartId) {
        for (Object o : st.bag(uid, "cart")) {
            if (((JSONObject) o).getString("cartId").equals(cartId)) return (JSONObject) o;
        }
        return null;
    }

    /**
     * The order preview of ORDER_SHOW: cart lines (as stored) of one seller, the default address, delivery and
     * payment, with the seller's promotions of those goods (see promotions()), in the shape OrderSubmitActivity reads.
     */
    static JSONObject preview(StubServer s, JSONObject user, JSONArray stored) {
        Store st = s.store;
        String uid = user.getString("id");
        List<JSONObject> lines = new ArrayList<>();
        for (Object o : stored) lines.add(line(s, (JSONObject) o));
        String sellerId = lines.get(0).getString("sellerId");
        JSONObject dealer = dealer(st, sellerId);
        JSONObject agentInfo = new JSONObject(true);
        for (String k : new String[]{"sellerId", "sellerCode", "companyName", "truename", "cellphone", "email"}) {
            agentInfo.put(k, dealer == null ? "" : dealer.getString(k));
        }
        agentInfo.put("sellerId", sellerId);
        JSONArray carts = new JSONArray();
        JSONArray promotions = new JSONArray(); // the seller's promotions of the goods in the order
        for (JSONObject l : lines) {
            JSONObject goods = goods(st, l.getString("goodsId"));
            JSONObject store = goodsStore(goods, sellerId);
            List<JSONObject> own = promotions(s, store, "goodsPromotions");
            JSONArray gifts = new JSONArray();
            for (JSONObject p : own) gifts.addAll(p.getJSONArray("promotionGifts"));
            JSONObject c = new JSONObject(true);
            c.put("cartId", l.getString("cartId"));
            c.put("sellerId", sellerId);
            c.put("goodsId", l.getString("goodsId"));
            c.put("goodsCode", goods.getString("goods_code"));
            c.put("goodsName", l.getString("goodsName"));
            c.put("price", l.getString("price"));
            c.put("quantity", l.getIntValue("quantity"));
            c.put("goodsIamge", l.getString("goodsImage"));
            c.put("goodsStandardId", l.getString("goodsStandardId"));
            c.put("goodsStandardName", l.getString("goodsStandardName"));
            c.put("isCheck", 1);
            c.put("isActivity", own.isEmpty() ? 0 : goods.getIntValue("isActivity"));
            c.put("promotionType", own.isEmpty() ? null : own.get(0).getString("promotionType"));
            c.put("promotionPrice", l.getString("price")); // gifts and order promotions leave the price as it is
            c.put("promotionGifts", gifts);
            carts.add(c);
            own.addAll(promotions(s, store, "orderPromotions"));
            for (JSONObject p : own) {
                if (!promotions.contains(p)) promotions.add(p);
            }
        }
        JSONArray express = express(st, sellerId);
        JSONObject extra = new JSONObject(true);
        JSONObject credit = BillApi.credit(s, uid);
        BigDecimal balance = credit == null ? BigDecimal.ZERO
                : new BigDecimal(credit.getString("totalCredit")).subtract(BillApi.owed(s, uid, credit));
        extra.put("balanceCredit", balance.doubleValue());
        extra.put("express", express);
        String pay = money(amount(lines));
        JSONObject group = new JSONObject(true);
        group.put("agentInfo", agentInfo);
        group.put("total_pay_price", pay);
        group.put("privilegeAmount", "0.00");
        group.put("isActivity", promotions.isEmpty() ? 0 : 1);
        group.put("promotions", promotions);
        JSONArray coupons = new JSONArray(); // 该经销商可用的优惠券
        for (Object c : HomeApi.coupons(s, uid)) {
            if (OrderApi.usable((JSONObject) c, sellerId, amount(lines).doubleValue())) coupons.add(((JSONObject) c).clone());
        }
        group.put("couponsAgent", coupons);
        group.put("carts", carts);
        group.put("extraData", extra);
        JSONObject data = new JSONObject(true);
        data.put("cartGoods", new JSONArray(java.util.Collections.singletonList(group)));
        JSONObject total = new JSONObject(true);
        total.put("pay_price", pay);
        data.put("total", total);
        JSONObject address = defaultAddress(st, uid);
        if (address != null) data.put("userAddresses", address);
        JSONObject gateways = st.seed.getJSONObject("gateways").clone();
        JSONObject creditpay = gateways.getJSONObject("creditpay").clone();
        creditpay.put("balance_credit", money(balance));
        gateways.put("creditpay", creditpay);
        data.put("gateways", gateways);
        return data;
    }

    /** The seed's delivery options ("shipping"), offered by that seller. */
    static JSONArray express(Store st, String sellerId) {
        JSONArray express = new JSONArray();
        JSONArray shipping = st.seed.getJSONArray("shipping");
        for (int i = 0; shipping != null && i < shipping.size(); i++) {
            JSONObject e = shipping.getJSONObject(i).clone();
            e.put("agentId", sellerId);
            express.add(e);
        }
        return express;
    }

    /**
     * A goods store's promotions of that kind ("goodsPromotions": one object or a list; "orderPromotions": a list)
     * as the order screen reads them: {promotionTitle (the seed's rule), promotionType (its title, as "满赠"),
     * promotionGifts: [{giftTitle, giftPrice, giftFileName (an image on this server)}]}.
     */
    static List<JSONObject> promotions(StubServer s, JSONObject store, String kind) {
        Object seeded = store == null ? null : store.get(kind);
        JSONArray all = seeded instanceof JSONArray ? (JSONArray) seeded : new JSONArray();
        if (seeded instanceof JSONObject) all.add(seeded);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JSONObject p = all.getJSONObject(i);
            JSONArray gifts = new JSONArray();
            for (int k = 0; p.getJSONArray("promotionGifts") != null && k < p.getJSONArray("promotionGifts").size(); k++) {
                JSONObject gift = p.getJSONArray("promotionGifts").getJSONObject(k).clone();
                gift.put("giftFileName", OrderApi.img(s, gift.getString("giftFileName")));
                gifts.add(gift);
            }
            JSONObject o = new JSONObject(true);
            o.put("promotionTitle", p.getString("rule"));
            o.put("promotionType", p.getString("title"));
            o.put("promotionGifts", gifts);
            list.add(o);
        }
        return list;
    }

    // ---------------------------------------------------------------- seed look-ups

    static JSONObject dealer(Store st, String sellerId) {
        JSONArray dealers = st.seed.getJSONArray("dealers");
        for (int i = 0; dealers != null && i < dealers.size(); i++) {
            if (dealers.getJSONObject(i).getString("sellerId").equals(sellerId)) return dealers.getJSONObject(i);
        }
        return null;
    }

    static JSONObject goods(Store st, String goodsId) {
        JSONArray goods = st.seed.getJSONArray("goods");
        for (int i = 0; goods != null && i < goods.size(); i++) {
            if (goods.getJSONObject(i).getString("id").equals(goodsId)) return goods.getJSONObject(i);
        }
        return null;
    }

    static JSONObject goodsStore(JSONObject goods, String sellerId) {
        JSONArray stores = goods.getJSONArray("stores");
        for (int i = 0; stores != null && i < stores.size(); i++) {
            if (stores.getJSONObject(i).getString("seller_id").equals(sellerId)) return stores.getJSONObject(i);
        }
        return null;
    }

    private static String standardName(JSONObject goods, String standardId) {
        JSONArray standards = goods == null ? null : goods.getJSONArray("standards");
        for (int i = 0; standards != null && i < standards.size(); i++) {
            if (standards.getJSONObject(i).getString("id").equals(standardId)) return standards.getJSONObject(i).getString("title");
        }
        return null;
    }

    // ---------------------------------------------------------------- addresses

    private static JSONObject region(JSONArray level, String regionId) {
        for (int i = 0; level != null && i < level.size(); i++) {
            JSONObject r = level.getJSONObject(i);
            if (r.getString("regionId").equals(regionId)) return r;
            JSONObject found = region(r.getJSONArray("children"), regionId);
            if (found != null) return found;
        }
        return null;
    }

    private static JSONObject address(Store st, String uid, String addressId) {
        for (Object o : st.bag(uid, "addresses")) {
            if (((JSONObject) o).getString("addressId").equals(addressId)) return (JSONObject) o;
        }
        return null;
    }

    static JSONObject defaultAddress(Store st, String uid) {
        JSONArray all = st.bag(uid, "addresses");
        for (Object o : all) {
            if ("1".equals(((JSONObject) o).getString("isDefault"))) return (JSONObject) o;
        }
        return all.isEmpty() ? null : all.getJSONObject(0);
    }

    private static void setDefault(Store st, String uid, JSONObject a, boolean isDefault) {
        if (isDefault) {
            for (Object o : st.bag(uid, "addresses")) ((JSONObject) o).put("isDefault", "0");
        }
        a.put("isDefault", isDefault ? "1" : "0");
    }

    /** Checks the posted form and writes it into the address; returns the error message, or null. */
    private static String fill(Store st, JSONObject a, Req req) {
        String recipient = req.p("recipient"), mobile = req.p("recipientMobile"), detail = req.p("address");
        if (recipient == null || recipient.trim().isEmpty()) return "请填写收货人姓名";
        if (mobile == null || !mobile.matches("1\\d{10}")) return "请输入正确的手机号码";
        if (detail == null || detail.trim().isEmpty()) return "请输入详细地址";
        JSONArray areas = st.seed.getJSONArray("areas");
        JSONObject province = region(areas, req.p("provinceId"));
        JSONObject city = province == null ? null : region(province.getJSONArray("children"), req.p("cityId"));
        JSONArray districts = city == null ? null : city.getJSONArray("children");
        JSONObject district = city == null ? null // 无区县的市：区县即该市
                : districts == null || districts.isEmpty() ? (city.getString("regionId").equals(req.p("districtId")) ? city : null)
                : region(districts, req.p("districtId"));
        if (district == null) return "请选择所在地区";
        String pcd = province.getString("regionName") + " " + city.getString("regionName")
                + (district == city ? "" : " " + district.getString("regionName"));
        a.put("recipient", recipient.trim());
        a.put("recipientMobile", mobile);
        a.put("provinceId", province.getString("regionId"));
        a.put("cityId", city.getString("regionId"));
        a.put("districtId", district.getString("regionId"));
        a.put("address", detail.trim());
        a.put("pcdName", pcd);
        a.put("fullAddress", pcd + " " + detail.trim());
        return null;
    }
}
