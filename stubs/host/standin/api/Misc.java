/*
 * Endpoints of the API server stand-in (see ApiServer) for the rest: version and channel settings,
 * adverts, the customer guide, the photo settings, fault reports and feedback, points, site
 * messages, and the log server's report upload (LogActivity.errorReportUrl pointed here).
 */
package standin.api;

import static standin.api.Accounts.arg;
import static standin.api.Accounts.fail;
import static standin.api.ApiServer.done;
import static standin.api.ApiServer.ok;
import static standin.api.ApiServer.reply;
import static standin.api.State.json;
import static standin.api.State.page;
import static standin.api.State.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class Misc {

    static void register(ApiServer api) {
        State state = api.state;
        api.on("/version/channelClient", p -> ok(state.channel));
        api.on("/advertisement/advertisementList", p -> {
            JSONArray list = state.seed.getJSONObject("adverts").getJSONArray(arg(p, "imagesType"));
            return ok(json("list", list == null ? new JSONArray() : list));
        });
        // The log server answers "1" for a report that came with its file (kept in api.files), "0" else.
        api.on("/ErrorReport.ashx", p -> p.containsKey("file") && !arg(p, "idc").isEmpty() ? 1 : 0);
        api.on("/sysGuide/customerGuideList", p -> ok(state.list("guide")));
        api.on("/sysSetting/takeReturnSetting", p -> ok(pick(new JSONObject(), state.settings, "iftakeImg ifreturnImg")));
        Orders.onOrder(api, "/customerFaultFeed/appearCustomerFaultFeed", (p, order) -> {
            if ("0".equals(p.get("type")) ? arg(p, "faultType").isEmpty() : arg(p, "customerFeed").isEmpty()) {
                return fail("0".equals(p.get("type")) ? "请选择故障类型" : "请填写反馈内容");
            }
            state.feedbacks.add(pick(json("date", state.now()), new JSONObject(new HashMap<>(p)),
                    "orderId type faultType customerFeed customerId feedImgs"));
            return done("", "提交成功，感谢您的反馈");
        });
        // The points: the user's total, and a page of the points earned by paying orders, newest first.
        Accounts.onUser(api, "/customer/integrateList", "customerId", (p, user) -> {
            List<JSONObject> earned = new ArrayList<>();
            for (JSONObject payment : state.payments) {
                if (payment.getString("userId").equals(user.getString("id")) && payment.getString("kind").equals("order")
                        && payment.getBooleanValue("paid")) {
                    earned.add(0, json("integrate", String.valueOf((int) payment.getDoubleValue("amount")), "date",
                            State.date(payment.getLongValue("date")), "remark", "订单" + payment.getString("orderId") + "支付"));
                }
            }
            return ok(json("integrate", user.getString("integrate"), "list", page(earned, p)));
        });
        api.on("/message/list", p -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject message : state.messages) {
                if (message.getString("userId").equals(p.get("customerId"))) {
                    mine.add(0, message);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject message : page(mine, p)) {
                list.add(pick(new JSONObject(), message, "id title readstatus"));
            }
            int size = (int) State.number(p.getOrDefault("pageSize", "10"));
            return ok(json("pageSize", String.valueOf(size), "pageNub", String.valueOf((mine.size() + size - 1) / size), "list", list));
        });
        api.on("/message/detail", p -> {
            JSONObject message = State.find(state.messages, p.get("messageId"));
            if (message == null) {
                return fail("消息不存在");
            } else if ("1".equals(p.get("type"))) {
                state.messages.remove(message);
                return ok(json("list", new JSONArray()));
            }
            message.put("readstatus", "1");
            return ok(json("list", List.of(pick(new JSONObject(), message, "title content"))));
        });
        api.on("/message/readAll", p -> {
            for (JSONObject message : state.messages) {
                if (message.getString("userId").equals(p.get("customerId"))) {
                    message.put("readstatus", "1");
                }
            }
            return reply("10000", "已全部标为已读");
        });
        api.on("/message/deleteAll", p -> {
            state.messages.removeIf(message -> message.getString("userId").equals(p.get("customerId")));
            return reply("10000", "已全部删除");
        });
    }
}
