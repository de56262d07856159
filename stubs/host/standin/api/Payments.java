/*
 * Endpoints of the API server stand-in (see ApiServer) for money: paying orders (by balance or the
 * company account at once; by WeChat, Alipay or UnionPay only the pay parameters, the payment
 * staying unpaid), recharges, the deposit, coupons and invoices.
 */
package standin.api;

import static standin.api.Accounts.arg;
import static standin.api.Accounts.fail;
import static standin.api.ApiServer.done;
import static standin.api.ApiServer.ok;
import static standin.api.ApiServer.reply;
import static standin.api.State.money;
import static standin.api.State.number;
import static standin.api.State.json;
import static standin.api.State.page;
import static standin.api.State.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class Payments {
    static final List<String> CHANNELS = Arrays.asList("1", "2", "4");

    static void register(ApiServer api) {
        State state = api.state;
        api.on("/consumption/doPayment", p -> {
            JSONObject order = state.orders.get(arg(p, "orderId"));
            if (order == null || order.getIntValue("status") != 20 && order.getIntValue("status") != 30) {
                return fail("该订单无需支付");
            }
            JSONObject user = state.user(order.getString("customerId"));
            double amount = order.getDoubleValue("total");
            JSONObject coupon = state.coupon(arg(p, "couponId"));
            if (!arg(p, "couponId").isEmpty() && !state.usable(coupon, user.getString("id"), amount)) {
                return fail("优惠券不可用");
            }
            amount -= coupon == null ? 0 : State.couponOff(coupon, amount);
            if (!"0".equals(p.get("paymentType"))) {
                order.put("status", CHANNELS.contains(p.get("paymentType")) ? 30 : order.get("status"));
                return byChannel(state, "order", user, order.getString("id"), amount, p.get("paymentType"), arg(p, "couponId"));
            } else if (user.getDoubleValue("balance") < amount) {
                return reply("10005", "账户余额不足，请先充值");
            }
            user.put("balance", State.round(user.getDoubleValue("balance") - amount));
            JSONObject payment = state.payment("order", user, order.getString("id"), amount, 0, arg(p, "couponId"));
            state.settle(payment);
            return ok(payData(payment));
        });
        api.on("/consumption/doPayment4Ent", p -> {
            JSONObject order = state.orders.get(arg(p, "orderId"));
            JSONObject user = order == null ? null : state.user(order.getString("customerId"));
            if (order == null || order.getIntValue("status") != 20 && order.getIntValue("status") != 30 || user.getIntValue("isCompany") != 1) {
                return fail(order == null || user.getIntValue("isCompany") == 1 ? "该订单无需支付" : "您不是企业用户");
            }
            JSONObject payment = state.payment("order", user, order.getString("id"), order.getDoubleValue("total"), 5, null);
            state.settle(payment);
            return ok(payData(payment));
        });
        Accounts.onUser(api, "/consumption/payBalance", "customerId", (p, user) -> {
            double amount = number(p.get("orderPrice"));
            return amount <= 0 ? fail("请输入正确的充值金额")
                    : byChannel(state, "recharge", user, null, amount, p.get("paymentType"), null);
        });
        Accounts.onUser(api, "/consumption/payDeposit", "customerId", (p, user) -> {
            double deposit = number(state.channel.getString("deposit"));
            if (user.getIntValue("memberType") != 0) {
                return fail("您已交纳保证金");
            } else if (Math.abs(number(p.get("orderPrice")) - deposit) > 0.005) {
                return fail("保证金金额应为" + money(deposit) + "元");
            }
            return byChannel(state, "deposit", user, null, deposit, p.get("paymentType"), null);
        });
        // DepositManager's raw request: "10000" while a deposit is asked for.
        api.on("/sysSetting/payMethod", p -> number(state.channel.getString("deposit")) > 0
                ? reply("10000", "请交纳保证金") : reply("10001", "无需交纳保证金"));
        api.on("/order/anountRemoveCoupon", p -> {
            JSONObject order = state.orders.get(arg(p, "orderId"));
            JSONObject coupon = state.coupon(arg(p, "couponId"));
            double amount = number(p.get("amount"));
            if (order == null || !state.usable(coupon, order.getString("customerId"), amount)) {
                return fail("优惠券不可用");
            }
            return ok(money(amount - State.couponOff(coupon, amount)));
        });
        api.on("/coupon/listV230", p -> {
            JSONObject order = state.orders.get(arg(p, "orderId"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject coupon : state.coupons) {
                if (state.usable(coupon, arg(p, "customerId"), coupon.getDoubleValue("minAmount"))) {
                    list.add(coupon(state, coupon, order == null || state.usable(coupon, coupon.getString("userId"), order.getDoubleValue("total"))));
                }
            }
            return ok(json("list", page(list, p)));
        });
        api.on("/coupon/historyCoupon", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject coupon : state.coupons) {
                if (coupon.getString("userId").equals(p.get("customerId")) && !state.usable(coupon, p.get("customerId"), Double.MAX_VALUE)) {
                    list.add(0, coupon(state, coupon, false));
                }
            }
            return ok(json("list", page(list, p)));
        });
        api.on("/customerInvoice/invoiceQuery", p -> {
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject order : state.orders.values()) {
                if (order.getString("customerId").equals(p.get("customerId")) && order.getDoubleValue("paid") > 0 && !order.containsKey("invoice")) {
                    orders.add(0, order);
                }
            }
            JSONArray groups = new JSONArray();
            String month = null;
            for (JSONObject order : page(orders, p)) {
                JSONObject car = state.car(order.getString("vehicleId"));
                String paid = State.date(order.getLongValue("paydate"));
                if (!paid.substring(0, 7).equals(month)) {
                    month = paid.substring(0, 7);
                    groups.add(json("list", new JSONArray()));
                }
                groups.getJSONObject(groups.size() - 1).getJSONArray("list").add(pick(json("orderId", order.get("id"),
                        "orderCost", order.getDoubleValue("paid"), "month", month, "paymentDate", paid,
                        "chargingStartDate", State.date(order.getLongValue("chargingstartdate"))), car, "modelName:categoryName plateNumber"));
            }
            return ok(json("invoiceList", groups));
        });
        api.on("/customerInvoice/invoiceAdd", p -> {
            double sum = 0;
            List<JSONObject> orders = new ArrayList<>();
            for (String id : arg(p, "orderId").split("&")) {
                JSONObject order = state.orders.get(id);
                if (order == null || !order.getString("customerId").equals(p.get("customerid")) || order.getDoubleValue("paid") <= 0
                        || order.containsKey("invoice")) {
                    return fail("订单" + id + "不能开票");
                }
                orders.add(order);
                sum += order.getDoubleValue("paid");
            }
            if (Math.abs(sum - number(p.get("money"))) > 0.005) {
                return fail("开票金额应为" + money(sum) + "元");
            } else if (arg(p, "inname").isEmpty()) {
                return fail("请填写发票抬头");
            }
            JSONObject invoice = pick(json("id", state.nextId(), "customerId", p.get("customerid"), "isopen", "0",
                    "openInvoiceType", arg(p, "openInvoiceType").isEmpty() ? "0" : p.get("openInvoiceType")), new JSONObject(new HashMap<>(p)),
                    "orderId money address inname itin mobile postalCode contacts invioceContent inviocetype payType");
            state.invoices.add(invoice);
            for (JSONObject order : orders) {
                order.put("invoice", invoice.get("id"));
            }
            return done("", "申请成功");
        });
        // The invoices applied for: InvoiceHistoryFragment's request; no file names its URL.
        api.on("/customerInvoice/invoiceList", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject invoice : state.invoices) {
                if (invoice.getString("customerId").equals(p.get("customerId"))) {
                    list.add(0, invoice);
                }
            }
            return ok(json("list", page(list, p)));
        });
    }

    /** A coupon as CouponListBean's item; isUse "1" = usable here, isExpires "0" = still valid. */
    static JSONObject coupon(State state, JSONObject coupon, boolean usable) {
        return pick(json("isUse", usable ? "1" : "0", "endDate", coupon.getString("endDate"),
                "isExpires", coupon.getLongValue("endDate") > state.now() ? "0" : "1", "couponType", 0,
                "zhekou", coupon.getIntValue("type") == 1 ? (int) number(coupon.getString("discount")) : 0), coupon,
                "id couponMoney discount topDiscountMoney remark couponName ruleName type");
    }

    /** A payment by WeChat (1), UnionPay (2) or Alipay (4): its pay parameters; it stays unpaid. */
    static JSONObject byChannel(State state, String kind, JSONObject user, String orderId, double amount, String type, String couponId) {
        return CHANNELS.contains(type) ? ok(payData(state.payment(kind, user, orderId, amount, Integer.parseInt(type), couponId)))
                : fail("不支持的支付方式");
    }

    /** What the app hands to its pay channel: WeChat's PayReq fields, Alipay's order string, UnionPay's tn. */
    static JSONObject payData(JSONObject payment) {
        String sn = payment.getString("sn"), amount = money(payment.getDoubleValue("amount"));
        JSONObject data = json("orderSn", sn, "orderId", payment.get("orderId"), "amount", amount);
        switch (payment.getIntValue("mode")) {
            case 1:
                String nonce = ApiServer.md5(sn + System.nanoTime()).substring(0, 16);
                String time = String.valueOf(payment.getLongValue("date") / 1000);
                // The appid, partnerid and prepayid are fixed or built from the sn rather than
                // issued by WeChat's order API, and the sign is an MD5 over the fields with no
                // merchant key appended, so WeChat's SDK cannot complete a payment with these
                // parameters.
                data.putAll(json("appid", "wxstandin", "partnerid", "1900000001", "prepayid", "wx" + sn, "noncestr", nonce,
                        "timestamp", time, "wx_package", "Sign=WXPay", "sign", ApiServer.md5("appid=wxstandin&noncestr=" + nonce
                                + "&package=Sign=WXPay&partnerid=1900000001&prepayid=wx" + sn + "&timestamp=" + time)));
                break;
            case 4:
                // The order string has no RSA signature, unlike a real Alipay app-pay string,
                // which ends in a signature made with the merchant's private key.
                data.put("sign", "app_id=standin&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + sn
                        + "\",\"total_amount\":\"" + amount + "\"}");
                break;
            case 2:
                // The tn is the payment's own sn and not a transaction number obtained from
                // UnionPay, so UnionPay's SDK cannot start a payment with it.
                data.put("tn", sn);
                break;
            default:
        }
        return data;
    }
}
