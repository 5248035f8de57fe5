/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's account area: SMS codes, register,
 * login and logout, password reset, user info and profile edit, daily sign-in, company info, service contacts,
 * feedback, credit limits, points with their log, and the points shop (list, detail, buy, submit).
 *
 * SMS codes are store.map("sms", "codes"): "<smsType>:<cellphone>" -> the code last issued (no SMS is sent:
 * the reply's msg carries it). A user's points are store.map(userId, "points"): agentId -> {totalPoint,
 * balancePoint, frozenPoint}, first filled from seed "userPoints"; every change is logged, newest first, in
 * store.bag(userId, "pointLog"). A points order is one of the user's orders (see OrderApi), paid with points and
 * owing only its delivery; the shop's remaining stock is store.map("shop", "stock"): goodsId -> count, from the
 * seed's sku. The points checkout offers the seed's gateways and delivery ("shipping"), as the order preview does.
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.utils.constant.URLConstants;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;

/**
 * Registers one handler per account URL on the StubServer it is given, and each handler reads
 * request parameters, reads or changes the shared Store and seed, and answers through
 * StubServer.status or StubServer.ok. Handlers that need a signed-in user take it from req.user()
 * and answer status 42170 when there is none. Point balances change through changePoints, which
 * also logs each change, and points() seeds a user's points on first use. The points buy preview
 * and submit both run refuse(), so they accept the same requests. Submit then spends points,
 * lowers stock and adds an order through OrderApi.orders, and giveBack undoes both.
 */
class AccountApi {

    /**
     * Points added per daily sign-in. The reply message quotes the same number.
     */
    static final int SIGN_IN_POINTS = 10;
    /**
     * One shared generator for every SMS code.
     */
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store;
        JSONObject seed = st.seed;

        s.route(URLConstants.GET_CODE_URL, req -> {
            String phone = req.p("cellphone");
            String type = req.p("smsType");
            // Accepts only eleven digits starting with 1. A null phone is refused here, before any
            // code is made.
            if (phone == null || !phone.matches("1\\d{10}")) return StubServer.status(0, "请输入正确的手机号");
            // Register needs an unknown phone and findpwd a known one. Any other smsType gets a
            // code with no phone check.
            if ("register".equals(type) && st.byPhone(phone) != null) return StubServer.status(0, "该手机号已注册");
            if ("findpwd".equals(type) && st.byPhone(phone) == null) return StubServer.status(0, "该手机号未注册");
            // Always six digits, zero-padded: a draw of 4821 gives "004821".
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            // A new request for the same type and phone overwrites the old code, so only the
            // latest one works.
            st.map("sms", "codes").put(type + ":" + phone, code);
            // No SMS goes out, so the code itself is returned in msg.
            return StubServer.status(1, "验证码已发送：" + code);
        });

        s.route(URLConstants.REGISTER_URL, req -> {
            String phone = req.p("cellphone");
            // The duplicate check runs before useCode, so a taken phone does not use up its code.
            if (st.byPhone(phone) != null) return StubServer.status(0, "该手机号已注册");
            // useCode removes the code on success, so if the password check below fails, the
            // client needs a new code.
            if (!useCode(st, "register", phone, req.p("smsCode"))) return StubServer.status(0, "验证码错误");
            String pwd = req.p("password");
            // A password under six characters or not matching confirmPassword gets the same
            // message.
            if (pwd == null || pwd.length() < 6 || !pwd.equals(req.p("confirmPassword"))) {
                return StubServer.status(0, "两次密码不一致");
            }
            // The true flag makes fastjson keep insertion order, so the reply lists keys in put
            // order.
            JSONObject u = new JSONObject(true);
            // The new id, as a string, is also the key in st.users.
            u.put("id", String.valueOf(st.newId()));
            u.put("cellphone", phone);
            u.put("password", pwd);
            u.put("truename", "");
            u.put("email", "");
            u.put("userLevelId", "1");
            // Missing optional fields are stored as "", not null, so later reads find a string.
            for (String k : new String[]{"companyName", "userCategory", "provinceId", "cityId", "districtId", "agentId"}) {
                u.put(k, req.p(k) == null ? "" : req.p(k));
            }
            st.users.put(u.getString("id"), u);
            return StubServer.status(1, "注册成功");
        });

        s.route(URLConstants.AREA_COMPANY_URL, req -> {
            // a dealer with a provinceId serves that province; one without serves every area
            String province = req.p("province");
            JSONArray list = new JSONArray();
            for (Object o : seed.getJSONArray("dealers")) {
                JSONObject d = (JSONObject) o;
                // A request with province "11" keeps dealers with provinceId "11" and those
                // without one. With no province, only dealers without one are kept.
                if (d.getString("provinceId") != null && !d.getString("provinceId").equals(province)) continue;
                JSONObject item = new JSONObject(true);
                // Seed keys are renamed to the id and company_name keys this list uses.
                item.put("id", d.getString("sellerId"));
                item.put("company_name", d.getString("companyName"));
                list.add(item);
            }
            return StubServer.ok(list);
        });

        s.route(URLConstants.LOGIN_URL, req -> {
            // The login name is the phone number.
            JSONObject u = st.byPhone(req.p("loginName"));
            // An unknown phone and a wrong password get the same message.
            if (u == null || !u.getString("password").equals(req.p("loginPwd"))) {
                return StubServer.status(0, "用户名或密码错误");
            }
            JSONObject info = new JSONObject(true);
            // Only these fields are copied, so the stored password never leaves in a reply.
            for (String k : new String[]{"id", "cellphone", "email", "truename", "userLevelId"}) info.put(k, u.get(k));
            info.put("appToken", st.issueToken(u));
            JSONObject data = new JSONObject(true);
            data.put("info", info);
            // msg is set after ok() builds the reply, so this text replaces whatever ok put there.
            JSONObject reply = StubServer.ok(data);
            reply.put("msg", "登录成功");
            return reply;
        });

        s.route(URLConstants.LOGIN_OUT_URL, req -> {
            // Revokes the token from the appToken header and always answers 1, even with no
            // header.
            st.revokeToken(req.header("appToken"));
            return StubServer.status(1, "已退出");
        });

        s.route(URLConstants.FIND_PASSWORD, req -> {
            JSONObject u = st.byPhone(req.p("cellphone"));
            // The phone is checked before the code, so an unknown phone does not use up a findpwd
            // code.
            if (u == null) return StubServer.status(0, "该手机号未注册");
            if (!useCode(st, "findpwd", req.p("cellphone"), req.p("smsCode"))) return StubServer.status(0, "验证码错误");
            String pwd = req.p("password");
            if (pwd == null || pwd.length() < 6 || !pwd.equals(req.p("confirmPassword"))) {
                return StubServer.status(0, "两次密码不一致");
            }
            // Changes the stored user in place. The next login checks against this password.
            u.put("password", pwd);
            return StubServer.status(1, "密码已重置");
        });

        s.route(URLConstants.USER_INFO, req -> {
            JSONObject u = req.user();
            // 42170 is the not-signed-in status every account handler here uses.
            if (u == null) return StubServer.status(42170, "请重新登录");
            String uid = u.getString("id");
            JSONObject info = new JSONObject(true);
            for (String k : new String[]{"truename", "cellphone", "email", "companyName", "provinceId", "cityId", "districtId"}) {
                // Null fields are sent as "".
                info.put(k, u.getString(k) == null ? "" : u.getString(k));
            }
            // Names come from a depth-first search of the seed area tree. An id that is not found
            // gives "".
            info.put("provinceName", areaName(seed.getJSONArray("areas"), u.getString("provinceId")));
            info.put("cityName", areaName(seed.getJSONArray("areas"), u.getString("cityId")));
            info.put("districtName", areaName(seed.getJSONArray("areas"), u.getString("districtId")));
            // Only userCategory "1" gets the franchisee label. Anything else, including "", gets
            // the ordinary one.
            info.put("usercategoryName", "1".equals(u.getString("userCategory")) ? "加盟商" : "普通用户");
            JSONObject loan = BillApi.loan(s, req);
            info.put("ljlUrl", loan.getString("redirectUrl") == null ? "" : loan.getString("redirectUrl"));
            // applyStatus 2 or more maps to 1, and 0 or 1 maps to 0.
            info.put("isApplyLjl", loan.getIntValue("applyStatus") > 1 ? 1 : 0);
            // 0 when signDate is today's ISO date, as SIGN_POINT_EVERYDAY stores it. Otherwise 1.
            info.put("allow_sign_in", today().equals(u.getString("signDate")) ? 0 : 1);
            JSONObject more = new JSONObject(true);
            more.put("balanceCredit", BillApi.text(BillApi.balance(s, req)));
            more.put("collectionCount", st.bag(uid, "favorites").size());
            int coupons = 0;
            // Counts coupons whose isUsed is 0. A coupon with no isUsed reads as 0 and is counted
            // too.
            for (Object o : HomeApi.coupons(s, uid)) coupons += ((JSONObject) o).getIntValue("isUsed") == 0 ? 1 : 0;
            more.put("totalCouponNum", coupons);
            JSONObject data = new JSONObject(true);
            data.put("info", info);
            data.put("more", more);
            return StubServer.ok(data);
        });

        s.route(URLConstants.USER_INFO_UPDATE, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            String email = req.p("email");
            // Email is optional. A non-empty value only has to contain '@'.
            if (email != null && !email.isEmpty() && !email.contains("@")) return StubServer.status(0, "邮箱格式不正确");
            // Missing parameters overwrite these fields with null, unlike register's "". USER_INFO
            // still shows them as "".
            u.put("truename", req.p("trueName"));
            u.put("email", email);
            for (String k : new String[]{"companyName", "provinceId", "cityId", "districtId"}) u.put(k, req.p(k));
            return StubServer.status(1, "修改成功");
        });

        s.route(URLConstants.SIGN_POINT_EVERYDAY, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            // One sign-in per calendar day. The check compares ISO date strings, so it resets at
            // local midnight.
            if (today().equals(u.getString("signDate"))) return StubServer.status(0, "今天已签到");
            u.put("signDate", today());
            String agent = u.getString("agentId");
            // A user with no agent earns sign-in points at the first seed dealer.
            if (agent == null || agent.isEmpty()) agent = seed.getJSONArray("dealers").getJSONObject(0).getString("sellerId");
            // For example, a balance of 0 becomes 10, with a log entry made by changePoints.
            changePoints(st, u.getString("id"), agent, SIGN_IN_POINTS, "每日签到");
            return StubServer.status(1, "签到成功，获得" + SIGN_IN_POINTS + "积分");
        });

        s.route(URLConstants.COMPANY_INFO, req -> {
            // Putting on the copy leaves the seed's own companyLogo unchanged across calls.
            JSONObject c = seed.getJSONObject("company").clone();
            c.put("companyLogo", s.img(c.getString("companyLogo")));
            return StubServer.ok(c);
        });

        // Served exactly as the seed holds it, with no sign-in needed.
        s.route(URLConstants.SERVICE, req -> StubServer.ok(seed.getJSONObject("services")));

        s.route(URLConstants.FEED_BACK, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            // A blank title or content, including whitespace only, is refused.
            if (empty(req.p("title")) || empty(req.p("content"))) return StubServer.status(0, "标题和内容不能为空");
            JSONObject msg = new JSONObject(true);
            msg.put("title", req.p("title"));
            msg.put("content", req.p("content"));
            msg.put("createdAt", now());
            // Inserted at index 0, so feedback is kept newest first.
            st.bag(u.getString("id"), "feedback").add(0, msg);
            return StubServer.status(1, "提交成功");
        });

        s.route(URLConstants.CREDITS_AMOUNT, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            // the user's credit line (see BillApi) at the seller of the seed's credit; a user the seed gives none has none
            JSONObject seller = st.seed.getJSONObject("credit").getJSONObject("users").getJSONObject(u.getString("id"));
            JSONArray lines = new JSONArray();
            if (seller != null) {
                JSONObject line = new JSONObject(true);
                line.put("creditId", u.getString("id"));
                line.put("userId", u.getString("id"));
                line.put("sellerId", seller.getString("sellerId"));
                // dealer() gives an empty object for an unknown seller, so this is null rather
                // than an exception.
                line.put("sellerTrueName", dealer(seed, seller.getString("sellerId")).getString("truename"));
                line.put("sellerCompanyName", seller.getString("sellerCompanyName"));
                line.put("creditLimit", BillApi.credit(s, u.getString("id")).getString("totalCredit"));
                line.put("balanceCredit", BillApi.text(BillApi.balance(s, req)));
                line.put("creditTime", seller.getIntValue("creditTime"));
                lines.add(line);
            }
            JSONObject data = new JSONObject(true);
            // There is at most one line, so the totals are that line's values, or "0.00" with
            // none.
            data.put("totalCreditLimit", lines.isEmpty() ? "0.00" : lines.getJSONObject(0).getString("creditLimit"));
            data.put("totalBalanceCredit", lines.isEmpty() ? "0.00" : lines.getJSONObject(0).getString("balanceCredit"));
            data.put("pageData", page(lines, req, "lists"));
            return StubServer.ok(data);
        });

        s.route(URLConstants.CREDITS_MY_POINT, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            // Runs the one-time seeding before the totals are read.
            JSONObject points = points(st, u.getString("id"));
            JSONArray list = new JSONArray();
            int total = 0, balance = 0;
            // Sums over agents. For example, A {totalPoint 30, balancePoint 20} and B {10, 10}
            // give totalPoint 40 and totalBalancePoint 30.
            for (String agent : points.keySet()) {
                JSONObject p = points.getJSONObject(agent);
                JSONObject item = new JSONObject(true);
                item.put("agentCompanyName", dealer(seed, agent).getString("companyName"));
                item.put("userId", u.getString("id"));
                item.put("agentId", agent);
                // Copies totalPoint, balancePoint and frozenPoint into the item.
                item.putAll(p);
                list.add(item);
                total += p.getIntValue("totalPoint");
                balance += p.getIntValue("balancePoint");
            }
            JSONObject data = new JSONObject(true);
            data.put("totalPoint", total);
            data.put("totalBalancePoint", balance);
            data.put("list", list);
            return StubServer.ok(data);
        });

        s.route(URLConstants.POINT_DETAIL, req -> {
            // The parameter name comes from the URL constant, e.g. "userId". A value naming no
            // known user falls back to the token's user.
            JSONObject u = st.users.get(req.p(lastParam(URLConstants.POINT_DETAIL)));
            if (u == null) u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            // Called only to seed, so a first view already shows the seeding log entries.
            points(st, u.getString("id"));
            return StubServer.ok(page(st.bag(u.getString("id"), "pointLog"), req, "listLog"));
        });

        s.route(URLConstants.CREDITS_SHOP_LIST, req -> {
            JSONArray all = new JSONArray();
            // Each goods shows its current stock and sales.
            for (Object o : seed.getJSONArray("pointsGoods")) all.add(shopGoods(s, (JSONObject) o));
            JSONObject paged = page(all, req, "goods");
            JSONObject total = new JSONObject(true);
            // totalPage moves out of data into the reply's own "total" object as {"total": n}.
            total.put("total", paged.remove("totalPage"));
            JSONObject reply = StubServer.ok(paged);
            reply.put("total", total);
            return reply;
        });

        s.route(URLConstants.CREDITS_GOODS_DETIAL, req -> {
            // Looks the detail up by agent and goods code.
            JSONObject g = pointsGoods(seed, req.p("agentId"), req.p("goodsCode"), null);
            if (g == null) return StubServer.status(0, "商品不存在或已下架");
            JSONObject data = new JSONObject(true);
            data.put("goods", shopGoods(s, g));
            JSONObject u = req.user();
            // Only a signed-in user gets the point balance. Anonymous callers get the goods alone.
            if (u != null) {
                JSONObject point = new JSONObject(true);
                point.put("balancePoint", balance(st, u.getString("id"), g.getString("agentId")));
                data.put("point", point);
            }
            return StubServer.ok(data);
        });

        s.route(URLConstants.CREDITS_GOODS_BUY, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            // Here sellerId is the goods' agentId, and lookup is by goods id.
            JSONObject g = pointsGoods(seed, req.p("sellerId"), null, req.p("goodsId"));
            // A missing quantity defaults to 0, so refuse() rejects it.
            String refused = refuse(s, u, g, req.i("quantity", 0));
            if (refused != null) return StubServer.status(0, refused);
            // An unknown dealer yields an empty object, so these fields go out as null.
            JSONObject dealer = dealer(seed, g.getString("agentId"));
            JSONObject agentInfo = new JSONObject(true);
            for (String k : new String[]{"sellerId", "sellerCode", "cellphone", "truename", "companyName", "email"}) {
                agentInfo.put(k, dealer.getString(k));
            }
            JSONObject cart = new JSONObject(true);
            cart.put("cartId", "");
            cart.put("sellerId", g.getString("agentId"));
            cart.put("goodsId", g.getString("goodsId"));
            cart.put("goodsCode", g.getString("goodsCode"));
            cart.put("goodsName", g.getString("title"));
            // A points item costs no money. Its price per unit is its point value.
            cart.put("price", "0.00");
            cart.put("point", g.getIntValue("point"));
            cart.put("quantity", req.i("quantity", 0));
            cart.put("goodsIamge", s.img(g.getString("goodsImage")));
            cart.put("goodsStandardId", "");
            cart.put("goodsStandardName", "");
            cart.put("isCheck", 1);
            cart.put("isActivity", 0);
            JSONObject extra = new JSONObject(true);
            // The delivery options are that seller's, from CartApi, which submit later matches
            // against.
            extra.put("express", CartApi.express(st, g.getString("agentId")));
            JSONObject seller = new JSONObject(true);
            seller.put("agentInfo", agentInfo);
            seller.put("total_pay_price", "0.00");
            seller.put("privilegeAmount", "0.00");
            seller.put("isActivity", 0);
            seller.put("carts", new JSONArray(java.util.Collections.singletonList(cart)));
            seller.put("extraData", extra);
            JSONObject data = new JSONObject(true);
            JSONObject gateways = new JSONObject(true);
            for (String k : seed.getJSONObject("gateways").keySet()) { // the points checkout reads "is_enabled"
                JSONObject gw = seed.getJSONObject("gateways").getJSONObject(k).clone();
                // Set on a clone, so the seed's gateways keep only is_abled.
                gw.put("is_enabled", gw.getString("is_abled"));
                gateways.put(k, gw);
            }
            data.put("gateways", gateways);
            JSONObject address = defaultAddress(st, u.getString("id"));
            // userAddresses is left out entirely when the user has no address.
            if (address != null) data.put("userAddresses", address);
            data.put("cartGoods", new JSONArray(java.util.Collections.singletonList(seller)));
            JSONObject reply = StubServer.ok(data);
            reply.put("msg", "ok");
            return reply;
        });

        s.route(URLConstants.CREDITS_GOODS_BUY_SUBMIT, req -> {
            JSONObject u = req.user();
            if (u == null) return StubServer.status(42170, "请重新登录");
            String uid = u.getString("id");
            JSONObject address = null;
            for (Object o : st.bag(uid, "addresses")) {
                // Only the user's own addresses can match. The last match wins.
                if (((JSONObject) o).getString("addressId").equals(req.p("addressId"))) address = (JSONObject) o;
            }
            if (address == null) return StubServer.status(0, "请选择收货地址");
            JSONObject g = pointsGoods(seed, req.p("sellerId"), null, req.p("goodsId"));
            int quantity = req.i("quantity", 0);
            String refused = refuse(s, u, g, quantity);
            if (refused != null) return StubServer.status(0, refused);
            String sellerId = g.getString("agentId"), expressId = null;
            // A missing distribution parameter is read as an empty array.
            JSONArray distribution = JSON.parseArray(req.p("distribution") == null ? "[]" : req.p("distribution"));
            for (Object o : distribution) {
                JSONObject d = (JSONObject) o;
                // Takes the non-empty expressId given for this seller. A later entry overrides an
                // earlier one.
                if (sellerId.equals(d.getString("sellerId")) && !empty(d.getString("expressId"))) expressId = d.getString("expressId");
            }
            JSONObject chosen = null;
            for (Object o : CartApi.express(st, sellerId)) {
                JSONObject e = (JSONObject) o;
                // With an expressId, the option with that id is chosen. Without one, the last
                // option whose distributionType is "0" is chosen. No match refuses the order.
                if (expressId != null ? e.getString("expressId").equals(expressId) : "0".equals(e.getString("distributionType"))) chosen = e;
            }
            if (chosen == null) return StubServer.status(0, "请选择配送方式");
            // For example, 50 points × quantity 2 costs 100. refuse() has already checked the
            // balance covers it.
            int cost = g.getIntValue("point") * quantity;
            // Points are spent and stock lowered before the order is built. Nothing after this
            // point refuses the request.
            changePoints(st, uid, sellerId, -cost, "积分兑换");
            JSONObject stock = st.map("shop", "stock");
            // The first purchase stores a count: seed sku 10 minus 2 stores 8. From then on
            // stock() reads the stored count.
            stock.put(g.getString("goodsId"), stock(st, g) - quantity);
            // an order of the user's (OrderApi's shape): the points pay the goods, the delivery is paid with money,
            // online unless the points payment was chosen ("offline"), which leaves it to pay offline
            String price = OrderApi.money(OrderApi.d(chosen.getString("price")));
            // offline "1" selects the points payment.
            boolean byPoints = "1".equals(req.p("offline"));
            int id = st.newId();
            JSONObject order = new JSONObject(true);
            // "JF", today's date without dashes, then the new id.
            order.put("orderNo", "JF" + LocalDate.now().toString().replace("-", "") + id);
            order.put("transactionId", "T" + id);
            order.put("createdAt", System.currentTimeMillis() / 1000);
            order.put("sellerId", sellerId);
            order.put("sellerCompanyName", dealer(seed, sellerId).getString("companyName"));
            // "2" when the points payment was chosen or delivery is free. "1" when delivery is
            // still to be paid online.
            order.put("orderStatus", byPoints || OrderApi.d(price) <= 0 ? "2" : "1");
            order.put("payType", 0);
            // true only when the points payment was chosen and delivery costs more than zero.
            order.put("offline", byPoints && OrderApi.d(price) > 0);
            order.put("onlinePayStatus", 0);
            JSONObject express = new JSONObject(true);
            for (String k : new String[]{"expressId", "distributionType", "price"}) express.put(k, chosen.getString(k));
            order.put("express", express);
            for (String k : new String[]{"amount", "coupon_amount", "creditAmount", "privilegeAmount"}) order.put(k, "0.00");
            order.put("realAmount", price);
            order.put("payAmount", price);
            order.put("recipient", address.getString("recipient"));
            order.put("recipientMobile", address.getString("recipientMobile"));
            order.put("recipientDetailAddress", address.getString("fullAddress"));
            order.put("remark", req.p("remark"));
            order.put("isPointOrder", 1);
            // totalPoint records the cost so giveBack can return it.
            order.put("totalPoint", cost);
            JSONObject line = new JSONObject(true);
            line.put("goodsId", g.getString("goodsId"));
            line.put("goodsCode", g.getString("goodsCode"));
            line.put("goodsTitle", g.getString("title"));
            line.put("goodsStandardName", "");
            line.put("defaultImg", g.getString("goodsImage"));
            line.put("unitPrice", "0.00");
            line.put("unitPoint", g.getIntValue("point"));
            line.put("goodsQuantity", quantity);
            line.put("goodsStatus", 0);
            line.put("goodsStatusMsg", "");
            order.put("goods", new JSONArray(java.util.Collections.singletonList(line)));
            // Added at index 0, so the user's orders stay newest first.
            OrderApi.orders(s, uid).add(0, order);
            JSONObject data = new JSONObject(true);
            data.put("transactionId", order.getString("transactionId"));
            // payPrice is the delivery price still owed. It is "0.00" form when delivery is free.
            data.put("payPrice", price);
            return StubServer.ok(data);
        });
    }

    /** A cancelled points order gives its points (not counted as earned) and its stock back. */
    static void giveBack(Store st, String uid, JSONObject order) {
        // Uses the cost stored on the order and the order's single goods line, both as submit
        // wrote them.
        int cost = order.getIntValue("totalPoint");
        // A positive change raises balancePoint and also totalPoint, and logs a gain.
        changePoints(st, uid, order.getString("sellerId"), cost, "兑换取消退回");
        JSONObject p = points(st, uid).getJSONObject(order.getString("sellerId"));
        // Takes back the totalPoint rise. With total 100, balance 40 and cost 60, changePoints
        // gives 160/100, and this leaves 100/100.
        p.put("totalPoint", p.getIntValue("totalPoint") - cost);
        JSONObject line = order.getJSONArray("goods").getJSONObject(0);
        JSONObject stock = st.map("shop", "stock");
        // Submit always stored a stock count for this goods, so this adds the quantity back to it.
        stock.put(line.getString("goodsId"), stock.getIntValue(line.getString("goodsId")) + line.getIntValue("goodsQuantity"));
    }

    /** True when code is the one last issued for that use and phone; it can be used once. */
    private static boolean useCode(Store st, String type, String phone, String code) {
        JSONObject codes = st.map("sms", "codes");
        String key = type + ":" + phone;
        // A null code, or one that is not the latest for this key, fails.
        if (code == null || !code.equals(codes.getString(key))) return false;
        // Removed on success, so a second use of the same code fails.
        codes.remove(key);
        return true;
    }

    /** Why this buy is refused (no such goods, bad quantity, out of stock, not enough points), or null. */
    private static String refuse(StubServer s, JSONObject u, JSONObject g, int quantity) {
        // Checks run in this order, and the first failure is the reason given.
        if (g == null) return "商品不存在或已下架";
        // Catches a missing quantity, which reads as 0, and negative ones.
        if (quantity < 1) return "请输入商品数量";
        if (quantity > stock(s.store, g)) return "亲，不好意思，库存不足了";
        // For example, 50 points × 3 = 150 against a balance of 120 is refused.
        if (balance(s.store, u.getString("id"), g.getString("agentId")) < g.getIntValue("point") * quantity) {
            return "积分不足";
        }
        return null;
    }

    private static JSONObject defaultAddress(Store st, String uid) {
        JSONObject pick = null;
        for (Object o : st.bag(uid, "addresses")) {
            JSONObject a = (JSONObject) o;
            // Starts with the first address, and any address with isDefault "1" replaces it. The
            // last default wins, or the first address when none is default.
            if (pick == null || "1".equals(a.getString("isDefault"))) pick = a;
        }
        if (pick == null) return null;
        JSONObject out = new JSONObject(true);
        // Returns a new object with these five fields only, not the stored address.
        for (String k : new String[]{"addressId", "pcdName", "address", "recipient", "recipientMobile"}) out.put(k, pick.get(k));
        return out;
    }

    /** A points goods by agent and code, or by agent and goods id. */
    private static JSONObject pointsGoods(JSONObject seed, String agentId, String code, String goodsId) {
        for (Object o : seed.getJSONArray("pointsGoods")) {
            JSONObject g = (JSONObject) o;
            // The agent must match. A null agentId matches no goods.
            if (!g.getString("agentId").equals(agentId)) continue;
            // The code is used when given. Otherwise the goods id is.
            if (code != null ? code.equals(g.getString("goodsCode")) : g.getString("goodsId").equals(goodsId)) return g;
        }
        return null;
    }

    private static int stock(Store st, JSONObject g) {
        Integer left = st.map("shop", "stock").getInteger(g.getString("goodsId"));
        // The stored count once a purchase has been made, otherwise the seed's sku.
        return left == null ? g.getIntValue("sku") : left;
    }

    /** A points goods as the shop shows it: current stock and sales, the image on this server. */
    private static JSONObject shopGoods(StubServer s, JSONObject g) {
        JSONObject out = g.clone();
        int left = stock(s.store, g);
        // Sales grow by units sold here. Seed sku 10, volumn 5 and 8 left give volumn 7 and sku 8.
        out.put("volumn", g.getIntValue("volumn") + g.getIntValue("sku") - left);
        out.put("sku", left);
        out.put("goodsImage", s.img(g.getString("goodsImage")));
        return out;
    }

    /** The user's points by agent, first filled from seed "userPoints" (and logged). */
    static JSONObject points(Store st, String uid) {
        JSONObject points = st.map(uid, "points");
        // The flag is set before seeding because changePoints calls points() again. While the map
        // is still empty, that call would otherwise seed again, without end.
        if (points.isEmpty() && !st.map(uid, "flags").containsKey("pointsSeeded")) {
            st.map(uid, "flags").put("pointsSeeded", true);
            // A user with no entry in userPoints gets the flag and no points.
            JSONObject seeded = st.seed.getJSONObject("userPoints").getJSONObject(uid);
            for (String agent : seeded == null ? java.util.Collections.<String>emptySet() : seeded.keySet()) {
                // Each seeded amount raises totalPoint and balancePoint and logs a gain.
                changePoints(st, uid, agent, seeded.getIntValue(agent), "注册赠送");
            }
        }
        return points;
    }

    private static int balance(Store st, String uid, String agentId) {
        JSONObject p = points(st, uid).getJSONObject(agentId);
        // An agent with no entry counts as balance 0.
        return p == null ? 0 : p.getIntValue("balancePoint");
    }

    /** Adds (or, when negative, spends) points at an agent and logs it. */
    private static void changePoints(Store st, String uid, String agentId, int delta, String why) {
        JSONObject p = points(st, uid).getJSONObject(agentId);
        // The first change at an agent creates a zero entry for it.
        if (p == null) {
            p = JSON.parseObject("{\"totalPoint\":0,\"balancePoint\":0,\"frozenPoint\":0}");
            // This is the same map points() returns, so later reads see the new entry.
            st.map(uid, "points").put(agentId, p);
        }
        // Only gains raise totalPoint, so it counts points earned. Spending lowers balancePoint
        // alone.
        if (delta > 0) p.put("totalPoint", p.getIntValue("totalPoint") + delta);
        p.put("balancePoint", p.getIntValue("balancePoint") + delta);
        JSONObject log = new JSONObject(true);
        log.put("createdAt", now());
        // The log keeps the amount without sign. logType 1 marks a gain and 2 a spend, and a zero
        // change also logs as 2.
        log.put("point", String.valueOf(Math.abs(delta)));
        log.put("logType", delta > 0 ? 1 : 2);
        log.put("logSubclassTypeName", why);
        // Inserted at index 0, so the log is newest first.
        st.bag(uid, "pointLog").add(0, log);
    }

    private static JSONObject dealer(JSONObject seed, String sellerId) {
        for (Object o : seed.getJSONArray("dealers")) {
            if (((JSONObject) o).getString("sellerId").equals(sellerId)) return (JSONObject) o;
        }
        // An empty object rather than null, so callers' getString gives null instead of throwing.
        return new JSONObject();
    }

    private static String areaName(JSONArray tree, String id) {
        // Searches depth-first. The loop also stops at once for a null tree or id.
        for (int i = 0; tree != null && id != null && i < tree.size(); i++) {
            JSONObject n = tree.getJSONObject(i);
            if (id.equals(n.getString("regionId"))) return n.getString("regionName");
            String below = areaName(n.getJSONArray("children"), id);
            // An empty result means the id is not in that subtree, so the search moves on to the
            // next node.
            if (!below.isEmpty()) return below;
        }
        return "";
    }

    /** {totalPage, <listKey>: the page asked for by page and pageSize}. */
    private static JSONObject page(JSONArray all, Req req, String listKey) {
        // Both size and page are at least 1, so the index range never goes negative.
        int size = Math.max(1, req.i("pageSize", GoodsApi.PAGE_SIZE));
        int page = Math.max(1, req.i("page", 1));
        JSONArray list = new JSONArray();
        // 23 items with size 10 and page 3 give items 20 to 22. A page past the end gives an empty
        // list.
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) list.add(all.get(i));
        JSONObject data = new JSONObject(true);
        // Rounds up: 23 items at size 10 make 3 pages, and no items make 0.
        data.put("totalPage", (all.size() + size - 1) / size);
        data.put(listKey, list);
        return data;
    }

    /** The name of the parameter that the app appends its value to, as in "...?userId=". */
    private static String lastParam(String url) {
        // "a?x=1&userId=" gives "userId=", and the trailing '=' is dropped. With no '?' or '&',
        // the whole string is kept.
        String q = url.substring(Math.max(url.lastIndexOf('?'), url.lastIndexOf('&')) + 1);
        return q.endsWith("=") ? q.substring(0, q.length() - 1) : q;
    }

    private static boolean empty(String v) {
        // Whitespace-only counts as empty.
        return v == null || v.trim().isEmpty();
    }

    private static String today() {
        // An ISO yyyy-MM-dd date in local time, the form signDate is stored and compared in.
        return LocalDate.now().toString();
    }

    private static String now() {
        // The timestamp used for feedback and the points log.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
