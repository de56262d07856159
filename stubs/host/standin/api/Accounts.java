/*
 * Endpoints of the API server stand-in (see ApiServer) for accounts: validation codes, SMS login,
 * register, passwords, profile, identity verification, deposit refund, balance and bills.
 */
package standin.api;

import static standin.api.ApiServer.done;
import static standin.api.ApiServer.ok;
import static standin.api.ApiServer.reply;
import static standin.api.State.json;
import static standin.api.State.money;
import static standin.api.State.page;
import static standin.api.State.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

class Accounts {

    static JSONObject fail(String message) {
        return reply("10001", message);
    }

    /** The first of the parameters that has text, or "". */
    static String arg(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /** An endpoint on the user whose id is the parameter key. */
    static void onUser(ApiServer api, String path, String key, BiFunction<Map<String, String>, JSONObject, Object> answer) {
        api.on(path, p -> {
            JSONObject user = api.state.user(arg(p, key));
            return user == null ? fail("用户不存在") : answer.apply(p, user);
        });
    }

    static void register(ApiServer api) {
        State state = api.state;
        api.on("/customer/sendValidateCode", p -> {
            String phone = arg(p, "phone");
            if (!phone.matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            } else if ("1".equals(p.get("type")) && state.users.containsKey(phone)) {
                return fail("该手机号已注册");
            } else if ("2".equals(p.get("type")) && !state.users.containsKey(phone)) {
                return fail("该手机号未注册");
            }
            String code = String.format("%06d", state.random.nextInt(1_000_000));
            state.codes.put(phone, json("code", code, "time", state.now()));
            return done(code, "验证码已发送");
        });
        api.on("/customer/smsLogin", p -> {
            String phone = arg(p, "phone", "mobile", "username", "userName");
            if (!state.codeValid(phone, arg(p, "zipCode", "code", "validateCode"))) {
                return fail("验证码错误");
            }
            state.codes.remove(phone);
            JSONObject user = state.users.containsKey(phone) ? state.users.get(phone) : state.newUser(phone);
            return ok(pick(new JSONObject(), login(state, user), "id username:userName invitationcode:invitationCode "
                    + "imgpath:imgPath remainmoney:remainMoney mobile messagesize:messsize integrate auditstatus:auditStatus "
                    + "identityapprove:identityApprove emissions isCompany:isEnterprise companyName:enterpriseName fuel "
                    + "totalRentHours couponsize"));
        });
        api.on("/customer/doRegister", p -> {
            String phone = arg(p, "username");
            JSONObject inviter = null;
            for (JSONObject user : state.users.values()) {
                inviter = user.getString("invitationCode").equalsIgnoreCase(arg(p, "recommendcode")) ? user : inviter;
            }
            if (!phone.matches("1\\d{10}") || state.users.containsKey(phone)) {
                return fail(state.users.containsKey(phone) ? "该手机号已注册" : "手机号格式不正确");
            } else if (!state.codeValid(phone, arg(p, "zipCode"))) {
                return fail("验证码错误");
            } else if (arg(p, "password").isEmpty()) {
                return fail("请输入密码");
            } else if (inviter == null && !arg(p, "recommendcode").isEmpty()) {
                return fail("邀请码不存在");
            }
            state.codes.remove(phone);
            JSONObject user = state.newUser(phone);
            user.putAll(json("password", p.get("password"), "name", arg(p, "name")));
            if (inviter != null) {
                state.give(state.list("coupons").get(0), inviter.getString("id"));
                state.message(inviter, "邀请成功", "您邀请的好友已注册，优惠券已放入您的账户。");
            }
            return ok(login(state, user));
        });
        api.on("/customer/findVerifyPassword", p -> {
            String phone = arg(p, "userName");
            if (!state.users.containsKey(phone) || !state.codeValid(phone, arg(p, "zipCode"))) {
                return fail(state.users.containsKey(phone) ? "验证码错误" : "该手机号未注册");
            } else if (arg(p, "newPassword").isEmpty()) {
                return fail("请输入新密码");
            }
            state.codes.remove(phone);
            state.users.get(phone).put("password", p.get("newPassword"));
            return done("", "密码已重置");
        });
        api.on("/customer/modifyPassword", p -> {
            JSONObject user = state.users.get(arg(p, "userName"));
            if (user == null || user.getString("password").isEmpty() || !user.getString("password").equals(p.get("password"))) {
                return fail(user == null ? "用户不存在" : "原密码错误");
            } else if (arg(p, "newPassword").isEmpty()) {
                return fail("请输入新密码");
            }
            user.put("password", p.get("newPassword"));
            return done("", "密码已修改");
        });
        onUser(api, "/customer/findUser", "id", (p, user) -> {
            int memberType = user.getIntValue("memberType");
            return ok(pick(json("messagesize", String.valueOf(state.unread(user.getString("id")))
                    , "account", memberType == 0 ? state.channel.getString("deposit") : money(user.getDoubleValue("deposit"))
                    , "remainmoney", money(user.getDoubleValue("balance"))), user,
                    "imgpath invitationcode:invitationCode mobile:phone identityapprove memberType isCompany"));
        });
        onUser(api, "/customer/saveHeadImg", "id", (p, user) -> {
            if (arg(p, "Imgpath").isEmpty()) {
                return fail("请上传头像");
            }
            user.put("imgpath", p.get("Imgpath"));
            return done("", "头像已保存");
        });
        onUser(api, "/customer/identityMessage", "id", (p, user) -> {
            JSONArray materials = new JSONArray();
            for (JSONObject material : state.list("authMaterials")) {
                materials.add(pick(material, user, "imgUrl:material" + material.getString("id")));
            }
            return ok(pick(json("authMaterialList", materials), user, "name:realName gender auditStatus:identityapprove "
                    + "identityApprove:identityapprove idCardNo idCardImg identityCardUrl driverLicenseImg"));
        });
        onUser(api, "/customer/updateIdentityMessage", "id", (p, user) -> {
            String approve = user.getString("identityapprove");
            if (!"0".equals(approve) && !"2".equals(approve)) {
                return fail("1".equals(approve) ? "您已通过认证" : "认证审核中，请耐心等待");
            } else if (arg(p, "name").isEmpty() || arg(p, "idCardNo").isEmpty() || arg(p, "driverLicenseImg").isEmpty()) {
                return fail("请填写完整的认证信息");
            }
            for (JSONObject material : state.list("authMaterials")) {
                String id = material.getString("id");
                String url = id.equals(p.get("certifiedMaterialOneId")) ? arg(p, "certifiedMaterialOneUrl")
                        : id.equals(p.get("certifiedMaterialTwoId")) ? arg(p, "certifiedMaterialTwoUrl") : "";
                if (material.getIntValue("ifrequired") == 1 && url.isEmpty()) {
                    return fail("请上传" + material.getString("name"));
                }
                user.put("material" + id, url);
            }
            user.putAll(json("realName", p.get("name"), "idCardNo", p.get("idCardNo"), "gender", arg(p, "gender").isEmpty() ? user.get("gender") : p.get("gender"),
                    "driverLicenseImg", p.get("driverLicenseImg"), "idCardImg", arg(p, "idCardImg"),
                    "identityCardUrl", arg(p, "identityCardUrl"), "identityapprove", "3"));
            return done("", "提交成功，请等待审核");
        });
        onUser(api, "/customer/isCompanyCustomer", "id", (p, user) -> ok(pick(new JSONObject(), user, "isCompanyCustomer:isCompany companyName")));
        api.on("/customer/requestCancelMember", p -> {
            JSONObject user = state.user(arg(p, "customerId"));
            if (user == null || user.getIntValue("memberType") != 1) {
                return fail("您没有可退的保证金");
            }
            for (JSONObject order : state.orders.values()) {
                if (order.getString("customerId").equals(user.getString("id")) && order.getIntValue("status") < 40) {
                    return fail("您有未完成的订单，暂不能退保证金");
                }
            }
            user.put("memberType", 2);
            return reply("10000", "申请成功，保证金将在" + state.channel.getString("cancelDepositDays") + "个工作日内退还");
        });
        api.on("/customer/cancelRequestMember", p -> {
            JSONObject user = state.user(arg(p, "customerId"));
            if (user == null || user.getIntValue("memberType") != 2) {
                return fail("没有审核中的退款申请");
            }
            user.put("memberType", 1);
            return done("", "已取消退款申请");
        });
        onUser(api, "/customer/inviteFriends", "customerId", (p, user) -> {
            JSONObject invite = State.copy(state.seed.getJSONObject("invite"));
            invite.putAll(json("invocationCode", user.get("invitationCode"), "h5Url", api.base + "/h5/invite.html?code=" + user.get("invitationCode")));
            return ok(invite);
        });
        api.on("/sysSetting/rechargeInfo", p -> {
            JSONObject user = state.users.get(arg(p, "username"));
            return user == null ? fail("用户不存在") : ok(json("remainMoney", money(user.getDoubleValue("balance"))));
        });
        // The bill list: ChargeFragment's request; no file names its URL.
        api.on("/customer/billList", p -> {
            List<Object> bills = new ArrayList<>();
            for (JSONObject payment : state.payments) {
                if (payment.getString("userId").equals(arg(p, "customerId")) && !payment.getString("kind").equals("deposit")) {
                    bills.add(0, bill(payment));
                }
            }
            return ok(json("list", page(bills, p)));
        });
        api.on("/customer/billDetailContent", p -> {
            for (JSONObject payment : state.payments) {
                if (payment.getString("sn").equals(arg(p, "id"))) {
                    return ok(bill(payment));
                }
            }
            return fail("账单不存在");
        });
    }

    /** A payment as a bill: payType 1 recharge, 2 consumption; payMode as paid (0 balance ... 5 company). */
    static JSONObject bill(JSONObject payment) {
        return json("id", payment.get("sn"), "payMoney", money(payment.getDoubleValue("amount")),
                "payType", payment.getString("kind").equals("recharge") ? 1 : 2, "payDate", State.date(payment.getLongValue("date")),
                "orderId", payment.get("orderId"), "payMode", payment.get("mode"), "isSuccess", payment.getBooleanValue("paid") ? 1 : 0);
    }

    /** The user as LoginedBean's data, with the totals of the user's trips. */
    static JSONObject login(State state, JSONObject user) {
        String id = user.getString("id");
        double minutes = 0, km = 0;
        for (JSONObject order : state.orders.values()) {
            if (order.getString("customerId").equals(id) && order.getIntValue("status") >= 20) {
                minutes += order.getDoubleValue("minutes");
                km += order.getDoubleValue("km");
            }
        }
        int coupons = 0;
        for (JSONObject coupon : state.coupons) {
            coupons += state.usable(coupon, id, Double.MAX_VALUE) ? 1 : 0;
        }
        return pick(json("remainMoney", money(user.getDoubleValue("balance")), "messsize", String.valueOf(state.unread(id)),
                "integrate", user.getString("integrate"), "emissions", money(km * 0.08 * 2.3), "isEnterprise", user.getString("isCompany"),
                "fuel", money(km * 0.08), "totalRentHours", String.format("%.1f", minutes / 60), "couponsize", String.valueOf(coupons)),
                user, "id userName:phone invitationCode imgPath:imgpath mobile:phone auditStatus:identityapprove "
                        + "identityApprove:identityapprove enterpriseName:companyName");
    }
}
