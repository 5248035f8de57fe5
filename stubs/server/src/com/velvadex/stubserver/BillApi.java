/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's credit, bill, repayment and loan area,
 * the payment parameters of a repayment (ORDER_PAYMENT, signed as OrderApi signs an order's for seed
 * "credit".gateways; no payment is ever taken, the SDK stand-ins answer unpaid),
 * the loan agreement page, the points rules page and the page a granted loan application is sent to.
 *
 * Each user's credit is store.map(userId, "credit"), set up on first use from seed "credit".users.<id> (a user
 * without a seeded credit line has a totalCredit of 0.00):
 *   {"totalCredit": "50000.00",
 *    "repayments": [{"orderNo", "transactionId", "payCreditAmount", "payType": 1|5|9, "remark", "createdAt",
 *                    "paid": true|false}]}
 * The credit orders are the user's orders (store.bag(userId, "orders"), see OrderApi) with a non-zero
 * "creditAmount" that are not cancelled; the seeded ones are put there, paid with credit. A statement covers the
 * credit orders of one past month (its number "B" + yyyyMM); the orders of this month are unbilled. The paid
 * repayments, oldest first, go to the oldest statements first and the rest to the unbilled amount (recomputed on
 * each read, into each repayment's "parts": [{"bill": statement no or "" (unbilled), "amount"}]); a repayment
 * stays unpaid, and counts for nothing, until it is paid.
 *
 * Each user's loan application is store.map(userId, "loan"): the LoanApplyModel fields the app reads, with
 * applyStatus 1 (none yet), 2 (checking; set by a commit), 3 (granted), 4 (needs info) or 5 (refused).
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.utils.constant.URLConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class BillApi {

    static final int UNPAID = 4001, OVERDUE = 4002, PAID_OFF = 4003;
    /** A statement is due on this day of the month after its own. */
    static final int DUE_DAY = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        for (String uid : s.store.seed.getJSONObject("credit").getJSONObject("users").keySet()) credit(s, uid);
        s.route(URLConstants.MY_CREDIT_LIMIT, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            BigDecimal total = money(c.getString("totalCredit"));
            BigDecimal used = owed(s, req.uid(), c);
            JSONObject data = new JSONObject(true);
            data.put("totalCredit", text(total));
            data.put("balanceCredit", text(total.subtract(used)));
            data.put("usedCredit", text(used));
            return StubServer.ok(data);
        });
        s.route(URLConstants.MY_CREDIT_LIMIT_DETAIL, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            List<JSONObject> logs = new ArrayList<>();
            for (JSONObject o : orders(s, req.uid())) {
                logs.add(log(1, o.getString("orderNo"), o.getString("orderTitle"), o.getString("createdAt"),
                        "-" + text(money(o.getString("creditAmount")))));
            }
            for (JSONObject r : repayments(c, true)) {
                logs.add(log(2, r.getString("orderNo"), "还款", r.getString("createdAt"),
                        "+" + text(money(r.getString("payCreditAmount")))));
            }
            logs.sort((a, b) -> b.getString("createdAt").compareTo(a.getString("createdAt")));
            int page = Math.max(1, req.i("page", 1)), size = Math.max(1, req.i("pageSize", GoodsApi.PAGE_SIZE));
            JSONObject data = new JSONObject(true);
            data.put("totalPage", (logs.size() + size - 1) / size);
            data.put("totalCredit", text(money(c.getString("totalCredit"))));
            data.put("usedCredit", text(owed(s, req.uid(), c)));
            data.put("creditlogs", new JSONArray(new ArrayList<>(
                    logs.subList(Math.min(logs.size(), (page - 1) * size), Math.min(logs.size(), page * size)))));
            return StubServer.ok(data);
        });
        s.route(URLConstants.MY_CREDIT_BILL, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            TreeMap<String, JSONArray> years = new TreeMap<>();
            for (JSONObject b : statements(s, req.uid(), c)) {
                String month = b.getString("creditBillMonth");
                JSONObject m = new JSONObject(true);
                m.put("creditBillOrderNo", b.getString("creditBillOrderNo"));
                m.put("creditBillMonth", month);
                m.put("creditBillStatus", b.getIntValue("creditBillStatus"));
                m.put("creditBillName", month.substring(4) + "月账单");
                m.put("creditBillAmount", b.getString("creditBillAmount"));
                m.put("creditBillStatusMsg", statusMsg(b.getIntValue("creditBillStatus")));
                years.computeIfAbsent(month.substring(0, 4), k -> new JSONArray()).add(0, m);
            }
            JSONArray data = new JSONArray();
            for (String year : years.descendingKeySet()) {
                JSONObject y = new JSONObject(true);
                y.put("creditBillYear", year);
                y.put("months", years.get(year));
                data.add(y);
            }
            return StubServer.ok(data);
        });
        s.route(URLConstants.MY_NO_BILL_ORDER, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            List<JSONObject> bills = statements(s, req.uid(), c);
            JSONObject data = new JSONObject(true);
            if (!bills.isEmpty()) {
                JSONObject last = bills.get(bills.size() - 1);
                JSONObject defaultBill = new JSONObject(true);
                defaultBill.put("baseData", baseData(last));
                defaultBill.put("creditOrders", last.get("creditOrders"));
                data.put("defaultCreditBillData", defaultBill);
            }
            data.put("remainCreditAmount", text(unbilledOwed(s, req.uid(), c)));
            data.put("payCreditAmount", text(paidTo(c, "")));
            JSONArray unbilled = new JSONArray();
            for (JSONObject o : orders(s, req.uid())) {
                if (billNo(o) == null) unbilled.add(0, creditOrder(o));
            }
            data.put("noCreditBillOrders", unbilled);
            return StubServer.ok(data);
        });
        s.route(URLConstants.MY_BILL_INFO, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            JSONObject b = statement(s, req.uid(), c, req.p("orderNo"));
            if (b == null) return StubServer.status(0, "未找到该账单");
            JSONObject data = new JSONObject(true);
            data.put("baseData", baseData(b));
            data.put("creditOrders", b.get("creditOrders"));
            return StubServer.ok(data);
        });
        s.route(URLConstants.GET_YCZ_BILL, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            statements(s, req.uid(), c);
            return repayOrders(c, req.p("orderNo") == null ? "" : req.p("orderNo"));
        });
        s.route(URLConstants.GET_WCZ_BILL, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            statements(s, req.uid(), c);
            return repayOrders(c, "");
        });
        s.route(URLConstants.PAY_CREDIT_INFO, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            statements(s, req.uid(), c);
            for (JSONObject r : repayments(c, true)) {
                boolean ofBill = req.i("repayTo", 0) != 2 || part(r, req.p("creditBillOrderNo")) != null;
                if (r.getString("orderNo").equals(req.p("orderNo")) && ofBill) {
                    JSONObject data = new JSONObject(true);
                    data.put("payCreditAmount", text(money(r.getString("payCreditAmount"))));
                    data.put("payType", r.getIntValue("payType"));
                    data.put("remark", r.getString("remark"));
                    data.put("createdAt", r.getString("createdAt"));
                    data.put("orderNo", r.getString("orderNo"));
                    return StubServer.ok(data);
                }
            }
            return StubServer.status(0, "未找到该账单详情");
        });
        s.route(URLConstants.MY_REPAY_AMOUNT, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            JSONObject data = new JSONObject(true);
            data.put("creditBillAmount", text(owed(s, req.uid(), c).subtract(unbilledOwed(s, req.uid(), c))));
            data.put("creditNoBillAmount", text(unbilledOwed(s, req.uid(), c)));
            data.put("gateways", s.store.seed.getJSONObject("credit").getJSONObject("gateways"));
            return StubServer.ok(data);
        });
        s.route(URLConstants.CREATE_REPAY_ORDER, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.p("payCreditAmount").trim());
            } catch (RuntimeException e) {
                return StubServer.status(0, "还款金额有误");
            }
            int payType = req.i("payType", 0);
            if (amount.signum() <= 0 || amount.scale() > 2 || amount.compareTo(owed(s, req.uid(), c)) > 0) {
                return StubServer.status(0, "还款金额有误");
            }
            if (payType != 1 && payType != 5 && payType != 9) return StubServer.status(0, "不支持的支付方式");
            int id = s.store.newId();
            JSONObject r = new JSONObject(true);
            r.put("orderNo", "R" + id);
            r.put("transactionId", "T" + id);
            r.put("payCreditAmount", text(amount));
            r.put("payType", payType);
            r.put("remark", "额度还款");
            r.put("createdAt", LocalDateTime.now().format(TIME));
            r.put("paid", false);
            c.getJSONArray("repayments").add(r);
            JSONObject data = new JSONObject(true);
            data.put("transactionId", r.getString("transactionId"));
            return StubServer.ok(data);
        });
        s.route(URLConstants.ORDER_PAYMENT, req -> {
            JSONObject c = credit(s, req.uid());
            if (c == null) return StubServer.status(0, "请先登录");
            for (JSONObject r : repayments(c, false)) {
                if (r.getString("transactionId").equals(req.p("transactionId"))) {
                    if (r.getBooleanValue("paid")) return StubServer.status(0, "该还款单已支付");
                    JSONObject gateway = gateway(s, r);
                    if (gateway == null) return StubServer.status(0, "不支持的支付方式");
                    JSONObject data = new JSONObject(true);
                    data.put("gateway", gateway);
                    return StubServer.ok(data);
                }
            }
            return StubServer.status(0, "未找到该支付单");
        });

        s.route(URLConstants.LOAN_APPLY_CHECK, req -> {
            JSONObject loan = loan(s, req);
            if (loan == null) {
                JSONObject guest = new JSONObject(true);
                guest.put("applyStatus", 6);
                guest.put("applyMsg", "请先登录");
                return loanReply(0, "ok", guest);
            }
            return loanReply(0, "ok", loan);
        });
        s.route(URLConstants.UPLOAD_IMAGE, req -> {
            byte[] file = req.file("file");
            if (req.user() == null) return loanReply(1, "请先登录", null);
            if (!"credit".equals(req.p("type")) || file == null || file.length == 0) {
                return loanReply(1, "上传失败，请重新选择图片", null);
            }
            JSONObject data = new JSONObject(true);
            data.put("imgUrl", s.img("credit_" + req.uid() + "_" + s.store.newId() + ".png"));
            JSONObject reply = loanReply(0, "ok", data);
            reply.put("status", "0");
            return reply;
        });
        s.route(URLConstants.LOAN_COMMIT, req -> {
            JSONObject loan = loan(s, req);
            if (loan == null) return StubServer.status(0, "请先登录");
            int status = loan.getIntValue("applyStatus");
            if (status == 2 || status == 3) return StubServer.status(0, "您的申请已提交，请勿重复提交");
            String type = req.p("documentType");
            List<String> required = new ArrayList<>(List.of("legalPerson", "legalCardNo", "legalCellphone",
                    "companyName", "companyAddress", "legalCardidFrontImg", "legalCardidBackendImg", "businessLicenseImg"));
            if ("1".equals(type)) required.addAll(List.of("organizationCodeImg", "taxRegistrationImg"));
            for (String k : required) {
                if (req.p(k) == null || req.p(k).trim().isEmpty()) return StubServer.status(0, "请补全申请资料");
            }
            if (!List.of("1", "2", "3").contains(type)) return StubServer.status(0, "请选择企业类型");
            for (String k : List.of("legalCardNo", "legalCellphone", "contactCellphone", "personalBankcardNo",
                    "legalCardidFrontImg", "legalCardidBackendImg", "businessLicenseImg", "organizationCodeImg",
                    "taxRegistrationImg", "bankLicenseImg")) {
                loan.put(k, req.p(k));
            }
            // the app URL-encodes these itself before the form encoding
            for (String k : List.of("legalPerson", "companyName", "companyAddress")) {
                loan.put(k, URLDecoder.decode(req.p(k), "UTF-8"));
            }
            JSONArray contact = JSON.parseArray(req.p("contact") == null ? "[]" : req.p("contact"));
            for (int i = 0; i < contact.size(); i++) {
                JSONObject one = contact.getJSONObject(i);
                if (one.getString("name") != null) one.put("name", URLDecoder.decode(one.getString("name"), "UTF-8"));
            }
            loan.put("contact", contact);
            loan.put("documentType", type);
            if (loan.getIntValue("userCreditApplicationId") == 0) loan.put("userCreditApplicationId", s.store.newId());
            loan.put("applyStatus", 2);
            return StubServer.ok(null);
        });
        s.route(URLConstants.HTTP + URLConstants.DOMAIN + "/app/protocol", req ->
                "<html><body><h3>个人征信授权书</h3><p>本人同意贷款机构查询、使用本人及本人所在企业的征信信息，"
                        + "用于审核本次贷款申请。</p></body></html>");
        // the points rules page (积分规则): the sign-in points and what the seed's points shop asks for its goods
        s.route(URLConstants.SERVER + "/h5/pointrule", req -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset='utf-8'><title>积分规则</title></head><body>"
                    + "<p>每日签到可得" + AccountApi.SIGN_IN_POINTS + "积分。积分按经销商分别累计，可兑换该经销商的积分商品：</p>");
            for (Object o : s.store.seed.getJSONArray("pointsGoods")) {
                page.append("<p>").append(((JSONObject) o).getString("title")).append("：")
                        .append(((JSONObject) o).getIntValue("point")).append("积分</p>");
            }
            return page.append("</body></html>").toString();
        });
        // the page a granted application is sent to; it talks to the app through its "Phone" object
        s.route(URLConstants.HTTP + URLConstants.DOMAIN + "/app/loan", req -> {
            JSONObject loan = loan(s, req);
            return "<html><body><h3>我的贷款</h3><p>" + (loan == null || loan.getIntValue("applyStatus") != 3 ? "暂无已开通的贷款"
                    : loan.getString("companyName") + "：申请已通过") + "</p><a href=\"javascript:Phone.ToHomeView()\">返回首页</a> "
                    + "<a href=\"javascript:Phone.ToMineView()\">我的</a></body></html>";
        });
    }

    // ---- credit ----

    /**
     * The user's credit state, made from the seed on first use (at the start for the seeded users); null for a
     * guest. The seeded credit orders go into the user's orders (OrderApi), as orders paid with credit.
     */
    static JSONObject credit(StubServer s, String uid) {
        if (uid == null) return null;
        JSONObject c = s.store.map(uid, "credit");
        if (!c.containsKey("totalCredit")) {
            JSONObject seed = s.store.seed.getJSONObject("credit").getJSONObject("users").getJSONObject(uid);
            c.put("totalCredit", seed == null ? "0.00" : seed.getString("totalCredit"));
            JSONArray repayments = new JSONArray();
            c.put("repayments", repayments);
            if (seed == null) return c;
            JSONArray orders = OrderApi.orders(s, uid);
            for (Object o : seed.getJSONArray("orders")) {
                JSONObject order = creditPaidOrder(seed, (JSONObject) o);
                int at = 0;
                while (at < orders.size() && orders.getJSONObject(at).getLongValue("createdAt") > order.getLongValue("createdAt")) at++;
                orders.add(at, order);
            }
            for (Object o : seed.getJSONArray("repayments")) {
                JSONObject r = ((JSONObject) o).clone();
                r.put("createdAt", ago(r.getIntValue("monthsAgo"), r.getIntValue("day")).format(TIME));
                r.put("transactionId", "T" + r.getString("orderNo"));
                r.put("paid", true);
                repayments.add(r);
            }
        }
        return c;
    }

    /** A seeded credit order in the shape of the orders area: received, paid wholly with credit. */
    private static JSONObject creditPaidOrder(JSONObject seed, JSONObject o) {
        BigDecimal amount = BigDecimal.ZERO;
        JSONArray goods = new JSONArray();
        for (Object g : o.getJSONArray("goods")) {
            JSONObject line = ((JSONObject) g).clone();
            line.put("goodsStandardName", "");
            line.put("goodsStatus", 0);
            line.put("goodsStatusMsg", "");
            amount = amount.add(money(line.getString("unitPrice")).multiply(BigDecimal.valueOf(line.getIntValue("goodsQuantity"))));
            goods.add(line);
        }
        JSONObject order = new JSONObject(true);
        order.put("orderNo", o.getString("orderNo"));
        order.put("transactionId", "T" + o.getString("orderNo"));
        order.put("createdAt", ago(o.getIntValue("monthsAgo"), o.getIntValue("day")).atZone(ZoneId.systemDefault()).toEpochSecond());
        for (String k : new String[]{"sellerId", "sellerCompanyName", "recipient", "recipientMobile", "recipientDetailAddress"}) {
            order.put(k, seed.getString(k));
        }
        order.put("orderStatus", "4");
        order.put("payType", 6);
        order.put("offline", false);
        order.put("onlinePayStatus", 1);
        JSONObject express = new JSONObject(true);
        express.put("expressId", "1");
        express.put("distributionType", "0");
        express.put("price", "0.00");
        order.put("express", express);
        for (String k : new String[]{"amount", "creditAmount", "realAmount"}) order.put(k, text(amount));
        for (String k : new String[]{"coupon_amount", "privilegeAmount", "payAmount"}) order.put(k, "0.00");
        order.put("remark", "");
        order.put("goods", goods);
        return order;
    }

    /** A day of an earlier month (clamped to its length), at noon. */
    private static LocalDateTime ago(int monthsAgo, int day) {
        LocalDate d = LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo);
        return d.withDayOfMonth(Math.min(day, d.lengthOfMonth())).atTime(12, 0);
    }

    private static JSONObject part(String bill, BigDecimal amount) {
        JSONObject p = new JSONObject(true);
        p.put("bill", bill);
        p.put("amount", text(amount));
        return p;
    }

    private static JSONObject part(JSONObject r, String bill) {
        for (Object p : r.getJSONArray("parts")) {
            if (((JSONObject) p).getString("bill").equals(bill)) return (JSONObject) p;
        }
        return null;
    }

    /**
     * The credit orders, oldest first: the user's orders (OrderApi) paid wholly or partly with credit and not
     * cancelled, as {orderNo, orderTitle, createdAt, creditAmount}.
     */
    static List<JSONObject> orders(StubServer s, String uid) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : OrderApi.orders(s, uid)) {
            JSONObject order = (JSONObject) o;
            if (money(order.getString("creditAmount")).signum() <= 0 || "6".equals(order.getString("orderStatus"))) continue;
            JSONArray goods = order.getJSONArray("goods");
            JSONObject n = new JSONObject(true);
            n.put("orderNo", order.getString("orderNo"));
            n.put("orderTitle", goods == null || goods.isEmpty() ? "订单" + order.getString("orderNo")
                    : goods.getJSONObject(0).getString("goodsTitle") + (goods.size() > 1 ? "等" + goods.size() + "件" : ""));
            n.put("createdAt", LocalDateTime.ofInstant(Instant.ofEpochSecond(order.getLongValue("createdAt")),
                    ZoneId.systemDefault()).format(TIME));
            n.put("creditAmount", text(money(order.getString("creditAmount"))));
            all.add(n);
        }
        all.sort((a, b) -> a.getString("createdAt").compareTo(b.getString("createdAt")));
        return all;
    }

    /** An order's statement number, or null while its month is not over. */
    static String billNo(JSONObject order) {
        String month = order.getString("createdAt").substring(0, 7).replace("-", "");
        String now = LocalDate.now().toString().substring(0, 7).replace("-", "");
        return month.compareTo(now) < 0 ? "B" + month : null;
    }

    static List<JSONObject> repayments(JSONObject c, boolean paidOnly) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : c.getJSONArray("repayments")) {
            if (!paidOnly || ((JSONObject) o).getBooleanValue("paid")) list.add((JSONObject) o);
        }
        return list;
    }

    /** What was paid to a statement ("" is the unbilled amount), as statements() last shared it out. */
    static BigDecimal paidTo(JSONObject c, String bill) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : repayments(c, true)) {
            JSONObject p = part(r, bill);
            if (p != null) sum = sum.add(money(p.getString("amount")));
        }
        return sum;
    }

    /** The statements, oldest first, each with its amounts, status and orders. */
    static List<JSONObject> statements(StubServer s, String uid, JSONObject c) {
        TreeMap<String, JSONObject> bills = new TreeMap<>();
        for (JSONObject o : orders(s, uid)) {
            String no = billNo(o);
            if (no == null) continue;
            JSONObject b = bills.computeIfAbsent(no, k -> {
                JSONObject n = new JSONObject(true);
                n.put("creditBillOrderNo", k);
                n.put("creditBillMonth", k.substring(1));
                n.put("creditBillAmount", "0.00");
                n.put("creditOrders", new JSONArray());
                return n;
            });
            b.put("creditBillAmount", text(money(b.getString("creditBillAmount")).add(money(o.getString("creditAmount")))));
            b.getJSONArray("creditOrders").add(0, creditOrder(o));
        }
        // the paid repayments, oldest first, go to the oldest statements first, the rest to the unbilled amount
        List<JSONObject> paid = repayments(c, true);
        paid.sort((a, b) -> a.getString("createdAt").compareTo(b.getString("createdAt")));
        for (JSONObject b : bills.values()) b.put("payCreditBillAmount", "0.00");
        for (JSONObject r : paid) {
            BigDecimal left = money(r.getString("payCreditAmount"));
            JSONArray parts = new JSONArray();
            for (JSONObject b : bills.values()) {
                BigDecimal paidTo = money(b.getString("payCreditBillAmount"));
                BigDecimal take = left.min(money(b.getString("creditBillAmount")).subtract(paidTo));
                if (take.signum() <= 0) continue;
                parts.add(part(b.getString("creditBillOrderNo"), take));
                b.put("payCreditBillAmount", text(paidTo.add(take)));
                left = left.subtract(take);
            }
            if (left.signum() > 0) parts.add(part("", left));
            r.put("parts", parts);
        }
        for (JSONObject b : bills.values()) {
            BigDecimal remain = money(b.getString("creditBillAmount")).subtract(money(b.getString("payCreditBillAmount")));
            String month = b.getString("creditBillMonth");
            LocalDate due = LocalDate.of(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)), 1)
                    .plusMonths(1).withDayOfMonth(DUE_DAY);
            b.put("remainCreditBillAmount", text(remain));
            b.put("creditBillStatus", remain.signum() == 0 ? PAID_OFF : LocalDate.now().isAfter(due) ? OVERDUE : UNPAID);
        }
        return new ArrayList<>(bills.values());
    }

    static JSONObject statement(StubServer s, String uid, JSONObject c, String no) {
        for (JSONObject b : statements(s, uid, c)) {
            if (b.getString("creditBillOrderNo").equals(no)) return b;
        }
        return null;
    }

    /** All that is owed: credit orders less paid repayments. */
    static BigDecimal owed(StubServer s, String uid, JSONObject c) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject o : orders(s, uid)) sum = sum.add(money(o.getString("creditAmount")));
        for (JSONObject r : repayments(c, true)) sum = sum.subtract(money(r.getString("payCreditAmount")));
        return sum;
    }

    /** What is owed for this month's orders. */
    static BigDecimal unbilledOwed(StubServer s, String uid, JSONObject c) {
        statements(s, uid, c);
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject o : orders(s, uid)) {
            if (billNo(o) == null) sum = sum.add(money(o.getString("creditAmount")));
        }
        return sum.subtract(paidTo(c, ""));
    }

    /** The balance left to spend, for whoever lets an order be paid with credit. */
    static BigDecimal balance(StubServer s, Req req) {
        JSONObject c = credit(s, req.uid());
        return c == null ? BigDecimal.ZERO : money(c.getString("totalCredit")).subtract(owed(s, req.uid(), c));
    }

    private static JSONObject baseData(JSONObject b) {
        JSONObject base = new JSONObject(true);
        for (String k : new String[]{"creditBillOrderNo", "creditBillMonth", "creditBillAmount", "remainCreditBillAmount",
                "payCreditBillAmount", "creditBillStatus"}) {
            base.put(k, b.get(k));
        }
        return base;
    }

    private static JSONObject creditOrder(JSONObject o) {
        JSONObject n = new JSONObject(true);
        n.put("orderNo", o.getString("orderNo"));
        n.put("orderTitle", o.getString("orderTitle"));
        n.put("createdAt", o.getString("createdAt"));
        n.put("creditAmount", text(money(o.getString("creditAmount"))));
        return n;
    }

    private static JSONObject log(int type, String orderNo, String title, String at, String amount) {
        JSONObject l = new JSONObject(true);
        l.put("logType", type);
        l.put("orderNo", orderNo);
        l.put("orderTitle", title);
        l.put("createdAt", at);
        l.put("creditAmount", amount);
        return l;
    }

    private static JSONObject repayOrders(JSONObject c, String bill) {
        JSONArray list = new JSONArray();
        for (JSONObject r : repayments(c, true)) {
            JSONObject p = part(r, bill);
            if (p == null) continue;
            JSONObject n = new JSONObject(true);
            n.put("orderNo", r.getString("orderNo"));
            n.put("remark", r.getString("remark"));
            n.put("repayAt", r.getString("createdAt"));
            n.put("payCreditAmount", p.getString("amount"));
            list.add(0, n);
        }
        JSONObject data = new JSONObject(true);
        data.put("repayOrders", list);
        return StubServer.ok(data);
    }

    private static String statusMsg(int status) {
        return status == PAID_OFF ? "已还清" : status == OVERDUE ? "已逾期" : "待还款";
    }

    /** The data the app hands to the payment SDK of the repayment's pay type, or null when no such gateway. */
    private static JSONObject gateway(StubServer s, JSONObject r) {
        int payType = r.getIntValue("payType");
        JSONObject gateways = OrderApi.signed(s, s.store.seed.getJSONObject("credit").getJSONObject("gateways"),
                r.getString("transactionId"), r.getString("payCreditAmount"), System.currentTimeMillis() / 1000);
        return gateways.getJSONObject(payType == 5 ? "wxpay" : payType == 9 ? "jdpay" : "alipay");
    }

    // ---- loan ----

    /** The user's loan application (applyStatus 1 until one is made); null for a guest. */
    static JSONObject loan(StubServer s, Req req) {
        String uid = req.uid();
        if (uid == null) return null;
        JSONObject loan = s.store.map(uid, "loan");
        if (!loan.containsKey("applyStatus")) {
            loan.put("applyStatus", 1);
            loan.put("userCreditApplicationId", 0);
            loan.put("userCreditId", 0);
            loan.put("agentId", 0);
        }
        if (loan.getIntValue("applyStatus") == 3) {
            loan.put("redirectUrl", URLConstants.HTTP + URLConstants.DOMAIN + "/app/loan?userId=" + uid);
        }
        return loan;
    }

    private static JSONObject loanReply(int status, String msg, Object data) {
        JSONObject o = StubServer.status(status, msg);
        if (data != null) o.put("data", data);
        return o;
    }

    // ---- amounts ----

    static BigDecimal money(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String text(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
