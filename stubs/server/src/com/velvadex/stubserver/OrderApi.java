/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's order area: creating orders from the
 * checked cart lines, the order list and detail, cancel and confirm receipt, after-sale requests and their list,
 * and the signed parameters of the online payment gateways (computed here; no payment is ever taken, the SDK
 * stand-ins answer unpaid).
 *
 * Each user's orders are store.bag(userId, "orders"), newest first; the seed's "orders" (with their "userId") are
 * copied in on first use. An order:
 *   {"orderNo", "transactionId", "createdAt" (unix seconds), "sellerId", "sellerCompanyName",
 *    "orderStatus": "1" unpaid | "2" unsent | "3" unreceived | "4" received | "6" cancelled | "7" finished,
 *    "payType" (1 alipay, 5 wxpay, 8 ljlpay, 9 jdpay, 6 credit, 0 offline), "offline", "onlinePayStatus",
 *    "express": {"expressId", "distributionType", "price"}, "amount" (goods), "coupon_amount", "couponId",
 *    "creditAmount", "privilegeAmount", "realAmount" (goods + delivery - coupon), "payAmount" (real - credit),
 *    "recipient", "recipientMobile", "recipientDetailAddress", "remark",
 *    "goods": [{"goodsId", "goodsCode", "goodsTitle", "goodsStandardName", "defaultImg", "unitPrice",
 *               "goodsQuantity", "goodsStatus": 0 none | 1 after-sale possible | 2 after-sale requested,
 *               "goodsStatusMsg"}]}
 * A points-shop order (AccountApi) is one of these too, with "isPointOrder": 1, "totalPoint" (points spent) and
 * each goods line's "unitPoint"; its money is the delivery only.
 * After-sale requests are store.bag(userId, "refunds"), newest first.
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.utils.constant.URLConstants;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

    static final String[] STATUS_MSG = {"", "待付款", "待发货", "待收货", "已收货", "", "已取消", "已完成"};

    static void register(StubServer s) {
        s.route(URLConstants.ORDER_LIST, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            int status = req.i("status", 0);
            JSONArray all = new JSONArray();
            for (Object o : orders(s, u.getString("id"))) {
                JSONObject order = (JSONObject) o;
                if (status == 0 || String.valueOf(status).equals(order.getString("orderStatus"))) all.add(listItem(s, order));
            }
            return page(all, req.i("page", 1), req.i("pageSize", GoodsApi.PAGE_SIZE));
        });
        s.route(URLConstants.SHOW_ORDER_DETAIL, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            JSONObject order = find(s, u.getString("id"), req.p("orderNo"));
            return order == null ? StubServer.status(0, "订单不存在") : StubServer.ok(detail(s, order));
        });
        s.route(URLConstants.ORDER_UPDATE, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            JSONObject order = find(s, u.getString("id"), req.p("orderNo"));
            if (order == null) return StubServer.status(0, "订单不存在");
            String op = String.valueOf(req.p("opType"));
            String state = order.getString("orderStatus");
            if ("4".equals(op)) {
                if (!"3".equals(state)) return StubServer.status(0, "订单当前不能确认收货");
                order.put("orderStatus", "4");
                for (Object g : order.getJSONArray("goods")) ((JSONObject) g).put("goodsStatus", 1);
                return StubServer.ok(null);
            }
            if ("6".equals(op)) {
                if (!"1".equals(state) && !"2".equals(state)) return StubServer.status(0, "订单当前不能取消");
                if (empty(req.p("remark"))) return StubServer.status(0, "请选择取消原因");
                order.put("orderStatus", "6");
                order.put("cancelRemark", req.p("remark"));
                if (order.getIntValue("isPointOrder") == 1) AccountApi.giveBack(s.store, u.getString("id"), order);
                return StubServer.ok(null);
            }
            if ("201".equals(op) || "301".equals(op)) return afterSale(s, u.getString("id"), order, req, op);
            return StubServer.status(0, "不支持的操作");
        });
        s.route(URLConstants.ORDER_REFUND, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            return page(s.store.bag(u.getString("id"), "refunds"), req.i("page", 1), req.i("pageSize", GoodsApi.PAGE_SIZE));
        });
        s.route(URLConstants.GET_OFFLINE_ONLINE_PAY, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            return payParams(s, u.getString("id"), req.p("orderNo"));
        });
        s.route(URLConstants.ORDER_CREATE, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            return create(s, u, req);
        });
        // The page the ljlpay gateway sends the app to: this stand-in lends nothing, so it only says so.
        s.route(LJL_PAY_PATH, req -> "<html><body><p>金灵贷支付（演示）：订单 " + req.p("orderNo") + "，金额 ¥"
                + req.p("amount") + "</p><p>此处不放款，订单仍未支付。</p></body></html>");
    }

    static final String LJL_PAY_PATH = "/ljlpay";

    /** The user's orders, with the seeded ones copied in on first use. */
    static JSONArray orders(StubServer s, String uid) {
        JSONArray orders = s.store.bag(uid, "orders");
        JSONObject flags = s.store.map(uid, "orderSeed");
        if (!flags.containsKey("done")) {
            flags.put("done", true);
            JSONArray seeded = s.store.seed.getJSONArray("orders");
            for (int i = 0; seeded != null && i < seeded.size(); i++) {
                if (uid.equals(seeded.getJSONObject(i).getString("userId"))) {
                    orders.add(JSON.parseObject(seeded.getJSONObject(i).toJSONString()));
                }
            }
        }
        return orders;
    }

    /** The order of that number, or the first one of that transaction. */
    static JSONObject find(StubServer s, String uid, String no) {
        for (Object o : orders(s, uid)) {
            JSONObject order = (JSONObject) o;
            if (order.getString("orderNo").equals(no) || String.valueOf(no).equals(order.getString("transactionId"))) return order;
        }
        return null;
    }

    static JSONObject page(JSONArray all, int page, int pageSize) {
        if (all.isEmpty()) return StubServer.ok(null);
        pageSize = Math.max(pageSize, 1);
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(all.size(), page * pageSize); i++) part.add(all.get(i));
        JSONObject data = new JSONObject(true);
        data.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        data.put("orders", part);
        return StubServer.ok(data);
    }

    static JSONObject listItem(StubServer s, JSONObject order) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"orderNo", "createdAt", "express", "realAmount", "payAmount", "orderStatus", "payType"}) {
            o.put(k, order.get(k));
        }
        o.put("onlinePayStatus", order.getIntValue("onlinePayStatus"));
        o.put("offlineOnlinePay", order.getBooleanValue("offline") ? 1 : 0);
        o.put("isPointOrder", order.getIntValue("isPointOrder"));
        JSONArray goods = new JSONArray();
        for (Object g : order.getJSONArray("goods")) {
            JSONObject line = (JSONObject) g;
            JSONObject item = new JSONObject(true);
            item.put("defaultImg", img(s, line.getString("defaultImg")));
            item.put("goodsTitle", line.getString("goodsTitle"));
            item.put("goodsStandardName", line.getString("goodsStandardName"));
            item.put("goodsUnitPrice", line.getString("unitPrice"));
            item.put("goodsUnitPoint", String.valueOf(line.getIntValue("unitPoint")));
            item.put("goodsQuantity", line.getIntValue("goodsQuantity"));
            goods.add(item);
        }
        o.put("orderGoods", goods);
        return o;
    }

    static JSONObject detail(StubServer s, JSONObject order) {
        JSONObject d = new JSONObject(true);
        int state = order.getIntValue("orderStatus");
        d.put("orderStatusMsg", STATUS_MSG[state]);
        d.put("orderNo", order.getString("orderNo"));
        d.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.getLongValue("createdAt") * 1000)));
        boolean points = order.getIntValue("isPointOrder") == 1;
        d.put("payName", points ? "积分兑换" : payName(order.getIntValue("payType")));
        d.put("isPay", order.getIntValue("onlinePayStatus") == 1 || (state != 1 && state != 6 && !order.getBooleanValue("offline")) ? 1 : 0);
        d.put("isShowPayStatus", 1);
        for (String k : new String[]{"recipient", "recipientMobile", "recipientDetailAddress", "amount", "coupon_amount",
                "creditAmount", "realAmount", "payAmount", "sellerCompanyName", "sellerId", "express"}) {
            d.put(k, order.get(k));
        }
        d.put("totalPoint", order.getIntValue("totalPoint"));
        d.put("isPoint", points ? 1 : 0);
        d.put("isPointOrder", points ? 1 : 0);
        JSONArray goods = new JSONArray();
        for (Object g : order.getJSONArray("goods")) {
            JSONObject line = (JSONObject) g;
            JSONObject item = new JSONObject(true);
            item.put("defaultImg", img(s, line.getString("defaultImg")));
            for (String k : new String[]{"goodsCode", "goodsId", "goodsStandardName", "goodsTitle", "goodsStatusMsg"}) {
                item.put(k, line.getString(k));
            }
            item.put("goodsQuantity", line.getIntValue("goodsQuantity"));
            item.put("payUnitPrice", line.getString("unitPrice"));
            int goodsStatus = line.getIntValue("goodsStatus");
            item.put("goodsStatus", goodsStatus);
            item.put("isRefund", goodsStatus == 1 ? 1 : 0);
            item.put("isExchange", goodsStatus == 1 ? 1 : 0);
            item.put("goodsPoint", line.getIntValue("unitPoint"));
            item.put("isActivity", 0);
            goods.add(item);
        }
        d.put("orderGoods", goods);
        JSONArray promotions = new JSONArray();
        if (d(order.getString("privilegeAmount")) > 0) {
            JSONObject p = new JSONObject(true);
            p.put("promotionTitle", "订单促销");
            p.put("privilegeAmount", order.getString("privilegeAmount"));
            promotions.add(p);
        }
        JSONObject orderPromotions = new JSONObject(true);
        orderPromotions.put("promotions", promotions);
        d.put("orderPromotions", orderPromotions);
        return d;
    }

    /** An after-sale request for one goods line of a received order: 201 return and refund, 301 exchange. */
    static JSONObject afterSale(StubServer s, String uid, JSONObject order, Req req, String op) {
        JSONObject line = null;
        for (Object g : order.getJSONArray("goods")) {
            if (((JSONObject) g).getString("goodsId").equals(req.p("goodsId"))) line = (JSONObject) g;
        }
        if (line == null || line.getIntValue("goodsStatus") != 1) return StubServer.status(0, "该商品不能申请售后");
        int quantity = req.i("refundQuantity", 0);
        if (quantity < 1 || quantity > line.getIntValue("goodsQuantity")) return StubServer.status(0, "申请数量有误");
        if (empty(req.p("refundReason"))) return StubServer.status(0, "请填写申请原因");
        boolean exchange = "301".equals(op);
        line.put("goodsStatus", 2);
        line.put("goodsStatusMsg", exchange ? "换货申请中" : "退货申请中");
        JSONObject refund = new JSONObject(true);
        refund.put("orderNo", order.getString("orderNo"));
        refund.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        refund.put("refundStatusMsg", "待审核");
        refund.put("refundType", exchange ? 3 : 2);
        refund.put("refundAmount", exchange ? "0.00" : money(d(line.getString("unitPrice")) * quantity));
        refund.put("reason", req.p("refundReason"));
        JSONObject goods = new JSONObject(true);
        goods.put("defaultImg", img(s, line.getString("defaultImg")));
        goods.put("goodsAmount", money(d(line.getString("unitPrice")) * quantity));
        for (String k : new String[]{"goodsCode", "goodsId", "goodsTitle"}) goods.put(k, line.getString(k));
        goods.put("goodsQuantity", String.valueOf(quantity));
        goods.put("goodsUnitPrice", line.getString("unitPrice"));
        goods.put("payUnitPrice", line.getString("unitPrice"));
        refund.put("orderGoods", goods);
        s.store.bag(uid, "refunds").add(0, refund);
        return StubServer.ok(null);
    }

    /** The online gateways, signed for what is still to pay of an order (or of all orders of a transaction). */
    static JSONObject payParams(StubServer s, String uid, String no) {
        double amount = 0;
        JSONObject first = null;
        for (Object o : orders(s, uid)) {
            JSONObject order = (JSONObject) o;
            boolean match = order.getString("orderNo").equals(no) || String.valueOf(no).equals(order.getString("transactionId"));
            boolean open = "1".equals(order.getString("orderStatus")) || (order.getBooleanValue("offline")
                    && order.getIntValue("onlinePayStatus") == 0 && !"6".equals(order.getString("orderStatus")));
            if (match && open) {
                amount += d(order.getString("payAmount"));
                if (first == null) first = order;
            }
        }
        if (first == null) return StubServer.status(0, "订单不存在或已支付");
        JSONObject data = new JSONObject(true);
        data.put("transactionId", first.getString("transactionId"));
        data.put("payAmount", money(amount));
        data.put("gateways", signed(s, s.store.seed.getJSONObject("gateways"), no, money(amount), first.getLongValue("createdAt")));
        return StubServer.ok(data);
    }

    /** The online gateways of seed (alipay, wxpay, ljlpay, jdpay), each signed for paying total under the number no. */
    static JSONObject signed(StubServer s, JSONObject seed, String no, String total, long timestamp) {
        JSONObject gateways = new JSONObject(true);
        JSONObject alipay = seed.getJSONObject("alipay");
        if (alipay != null) {
            String info = "partner=\"" + alipay.getString("partner") + "\"&out_trade_no=\"" + no + "\"&total_fee=\"" + total + "\"";
            // The sign here is an unkeyed MD5 hex of info. Alipay's app-payment order strings
            // carry an RSA signature made with the merchant's private key, along with more
            // parameters than these three.
            gateways.put("alipay", gateway(alipay, "signOrderString", info + "&sign=\"" + sign(info) + "\""));
        }
        JSONObject wxpay = seed.getJSONObject("wxpay");
        if (wxpay != null) {
            JSONObject order = new JSONObject(true);
            order.put("appid", wxpay.getString("appid"));
            order.put("partnerid", wxpay.getString("mchid"));
            // Here prepayid is cut from an MD5 of no and total, and sign below is an MD5 of this
            // object's JSON text. WeChat Pay instead issues prepay_id from its unified-order API
            // and signs the sorted key=value pairs with the merchant's API key.
            order.put("prepayid", "wx" + sign(no + total).substring(0, 20));
            order.put("package", "Sign=WXPay");
            order.put("noncestr", sign(no).substring(0, 16));
            order.put("timestamp", String.valueOf(timestamp));
            order.put("sign", sign(order.toJSONString()));
            gateways.put("wxpay", gateway(wxpay, "signOrderString", order));
        }
        JSONObject ljlpay = seed.getJSONObject("ljlpay");
        if (ljlpay != null) {
            gateways.put("ljlpay", gateway(ljlpay, "redirectUrl", s.base() + LJL_PAY_PATH + "?orderNo=" + no + "&amount=" + total));
        }
        JSONObject jdpay = seed.getJSONObject("jdpay");
        if (jdpay != null) {
            JSONObject jd = gateway(jdpay, "signOrderString", sign(jdpay.getString("merchant") + no + total));
            jd.put("orderId", no);
            jd.put("appId", jdpay.getString("appId"));
            jd.put("merchant", jdpay.getString("merchant"));
            gateways.put("jdpay", jd);
        }
        return gateways;
    }

    static JSONObject gateway(JSONObject seed, String key, Object value) {
        JSONObject g = new JSONObject(true);
        g.put("is_abled", seed.getString("is_abled"));
        g.put(key, value);
        return g;
    }

    /** A coupon of the user's that an order of that seller and goods amount may use. */
    static boolean usable(JSONObject coupon, String sellerId, double amount) {
        return coupon.getString("agentId").equals(sellerId) && coupon.getIntValue("isUsed") == 0
                && coupon.getString("endAt").compareTo(LocalDate.now().toString()) >= 0 && amount >= d(coupon.getString("useAmount"));
    }

    /**
     * ORDER_CREATE: one order per seller of the checked cart lines (of the chosen seller; or the buy-now line), with
     * the preview's goods total, the chosen delivery, the chosen coupon and, for payType 6, credit for all the rest.
     * The lines leave the cart; the coupons are used.
     */
    static JSONObject create(StubServer s, JSONObject u, Req req) {
        String uid = u.getString("id");
        JSONObject address = null;
        for (Object o : s.store.bag(uid, "addresses")) {
            if (((JSONObject) o).getString("addressId").equals(req.p("addressId"))) address = (JSONObject) o;
        }
        if (address == null) return StubServer.status(0, "请选择收货地址");
        Map<String, JSONArray> bySeller = new LinkedHashMap<>();
        boolean buyNow = !empty(req.p("goodsId"));
        if (buyNow) {
            JSONObject line = new JSONObject(true);
            line.put("cartId", "0");
            line.put("goodsId", req.p("goodsId"));
            line.put("sellerId", req.p("sellerId"));
            line.put("goodsStandardId", empty(req.p("goodsStandardId")) ? "" : req.p("goodsStandardId"));
            line.put("quantity", req.i("quantity", 1));
            bySeller.put(req.p("sellerId"), new JSONArray(Collections.singletonList(line)));
        } else {
            for (JSONObject l : CartApi.checked(s, uid, req.p("sellerId"))) {
                for (Object o : s.store.bag(uid, "cart")) {
                    if (((JSONObject) o).getString("cartId").equals(l.getString("cartId"))) {
                        bySeller.computeIfAbsent(l.getString("sellerId"), k -> new JSONArray()).add(o);
                    }
                }
            }
        }
        if (bySeller.isEmpty()) return StubServer.status(0, "您还没有选中宝贝哦！");
        Map<String, String> express = pairs(req.p("distribution"), "expressId");
        Map<String, String> coupons = pairs(req.p("coupons"), "couponId");
        int payType = req.i("payType", 0);
        boolean offline = "1".equals(req.p("offline"));
        String transactionId = "T" + s.store.newId();
        List<JSONObject> made = new ArrayList<>();
        List<JSONObject> used = new ArrayList<>();
        double pay = 0, price = 0, credit = 0, balance = 0;
        for (JSONArray lines : bySeller.values()) {
            JSONObject preview = CartApi.preview(s, u, lines);
            JSONObject store = preview.getJSONArray("cartGoods").getJSONObject(0);
            JSONObject extra = store.getJSONObject("extraData");
            balance = extra.getDoubleValue("balanceCredit");
            String sellerId = store.getJSONObject("agentInfo").getString("sellerId");
            double amount = d(store.getString("total_pay_price"));
            JSONObject chosen = null;
            for (Object o : extra.getJSONArray("express")) {
                JSONObject e = (JSONObject) o;
                if (express.containsKey(sellerId) ? e.getString("expressId").equals(express.get(sellerId))
                        : "0".equals(e.getString("distributionType"))) chosen = e;
            }
            if (chosen == null) return StubServer.status(0, "请选择配送方式");
            double couponAmount = 0;
            String couponId = coupons.get(sellerId);
            if (couponId != null) {
                JSONObject coupon = null;
                for (Object c : HomeApi.coupons(s, uid)) {
                    if (((JSONObject) c).getString("couponId").equals(couponId) && usable((JSONObject) c, sellerId, amount)) coupon = (JSONObject) c;
                }
                if (coupon == null) return StubServer.status(0, "优惠券不可用");
                couponAmount = d(coupon.getString("amount"));
                used.add(coupon);
            }
            double real = Math.max(0, amount + d(chosen.getString("price")) - couponAmount);
            double byCredit = payType == 6 ? real : 0;
            credit += byCredit;
            JSONObject order = new JSONObject(true);
            order.put("orderNo", "D" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.store.newId());
            order.put("transactionId", transactionId);
            order.put("createdAt", System.currentTimeMillis() / 1000);
            order.put("sellerId", sellerId);
            order.put("sellerCompanyName", store.getJSONObject("agentInfo").getString("companyName"));
            order.put("orderStatus", offline || real - byCredit <= 0 ? "2" : "1");
            order.put("payType", payType);
            order.put("offline", offline);
            order.put("onlinePayStatus", 0);
            JSONObject e = new JSONObject(true);
            for (String k : new String[]{"expressId", "distributionType", "price"}) e.put(k, chosen.getString(k));
            order.put("express", e);
            order.put("amount", money(amount));
            order.put("coupon_amount", money(couponAmount));
            order.put("couponId", couponId);
            order.put("creditAmount", money(byCredit));
            order.put("privilegeAmount", store.getString("privilegeAmount"));
            order.put("realAmount", money(real));
            order.put("payAmount", money(real - byCredit));
            order.put("recipient", address.getString("recipient"));
            order.put("recipientMobile", address.getString("recipientMobile"));
            order.put("recipientDetailAddress", address.getString("fullAddress"));
            order.put("remark", req.p("remark"));
            JSONArray goods = new JSONArray();
            for (Object o : store.getJSONArray("carts")) {
                JSONObject c = (JSONObject) o;
                JSONObject g = new JSONObject(true);
                g.put("goodsId", c.getString("goodsId"));
                g.put("goodsCode", c.getString("goodsCode"));
                g.put("goodsTitle", c.getString("goodsName"));
                g.put("goodsStandardName", c.getString("goodsStandardName"));
                g.put("defaultImg", c.getString("goodsIamge"));
                g.put("unitPrice", c.getString("price"));
                g.put("goodsQuantity", c.getIntValue("quantity"));
                g.put("goodsStatus", 0);
                g.put("goodsStatusMsg", "");
                goods.add(g);
            }
            order.put("goods", goods);
            made.add(order);
            pay += real - byCredit;
            price += real;
        }
        if (credit > balance) return StubServer.status(0, "您的信用额不够哦,请选择其他支付方式!");
        for (JSONObject c : used) c.put("isUsed", 1);
        for (JSONObject order : made) orders(s, uid).add(0, order);
        if (!buyNow) {
            for (JSONArray lines : bySeller.values()) s.store.bag(uid, "cart").removeAll(lines);
        }
        JSONObject data = new JSONObject(true);
        data.put("transactionId", transactionId);
        data.put("payPrice", money(pay));
        data.put("price", money(price));
        return StubServer.ok(data);
    }

    /** {"sellerId": value} from the app's JSON text [{"sellerId": .., key: ..}, ...]. */
    static Map<String, String> pairs(String json, String key) {
        Map<String, String> map = new LinkedHashMap<>();
        JSONArray list = empty(json) ? null : JSON.parseArray(json);
        for (int i = 0; list != null && i < list.size(); i++) {
            map.put(list.getJSONObject(i).getString("sellerId"), list.getJSONObject(i).getString(key));
        }
        return map;
    }

    static String payName(int payType) {
        switch (payType) {
            case 1: return "支付宝";
            case 5: return "微信";
            case 6: return "信用额度";
            case 8: return "金灵贷";
            case 9: return "京东支付";
            default: return "线下支付";
        }
    }

    static String img(StubServer s, String name) {
        return name == null || name.startsWith("http") ? name : s.img(name);
    }

    static String sign(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static double d(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
