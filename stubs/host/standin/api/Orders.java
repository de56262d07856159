/*
 * Endpoints of the API server stand-in (see ApiServer) for orders: booking (deposit and the other
 * rules checked), the two-stage wait before pickup, unlock / lock / whistle / return of the car,
 * cancel, details and fees, photos, reviews and BLE logs. Order status: 0 booked, 10 in use,
 * 20 returned, 30 awaiting payment, 40 cancelled, 50 finished.
 */
package standin.api;

import static standin.api.Accounts.arg;
import static standin.api.ApiServer.done;
import static standin.api.Accounts.fail;
import static standin.api.ApiServer.ok;
import static standin.api.ApiServer.reply;
import static standin.api.State.json;
import static standin.api.State.money;
import static standin.api.State.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

class Orders {
    /** The answer about a car the operator has locked (a test sets its "locked"): no return until unlocked. */
    static final String LOCKED = "车辆已锁定，请联系客服";

    /** An endpoint on the order of the request. */
    static void onOrder(ApiServer api, String path, BiFunction<Map<String, String>, JSONObject, Object> answer) {
        api.on(path, p -> {
            JSONObject order = order(api.state, p);
            return order == null ? fail("订单不存在") : answer.apply(p, order);
        });
    }

    static void register(ApiServer api) {
        State state = api.state;
        api.on("/order/submitNewOrder", p -> create(state, p, "day"));
        api.on("/interface/weekorder/submitWeekOrder", p -> codeOnly(create(state, p, "week")));
        api.on("/interface/flyOrder/submitFlyOrder", p -> codeOnly(create(state, p, "fly")));
        api.on("/interface/weekorder/reletWeekOrder", p -> {
            JSONObject order = order(state, p);
            if (order == null || !"week".equals(order.getString("kind")) || order.getIntValue("status") != 10) {
                return fail("该订单不能续租");
            }
            JSONObject next = State.copy(order);
            next.putAll(json("id", state.nextId(), "chargingstartdate", state.now(), "km", 0.0, "waitFee", 0.0));
            finish(state, order, 20);
            state.orders.put(next.getString("id"), next);
            return ok(json("orderId", next.get("id")));
        });
        onOrder(api, "/order/autoUseCarAndCharging", (p, order) -> {
            JSONObject car = state.car(order.getString("vehicleId"));
            long now = state.now();
            long free = order.getLongValue("createdate") + state.settings.getIntValue("freeMinutes") * State.MINUTE;
            long end = free + state.settings.getIntValue("chargeMinutes") * State.MINUTE;
            JSONObject data = json("orderState", order.getString("status"), "cost", money(state.waitFee(order, now)),
                    "orderTime", order.getString("createdate"), "unpayTimespan", state.settings.getString("freeMinutes"),
                    "chargingTimespan", state.settings.getString("chargeMinutes"),
                    "chargingTime", String.valueOf(Math.max(0, Math.min(now, end) - free)),
                    "remainingUnpayEndTime", String.valueOf(now < free ? free - now : -1),
                    "remainingChargeEndTime", String.valueOf(now < end ? end - now : -1));
            pick(data, car, "vehicleId:id speakType lat:latitude lng:longitude returnPic:vehiclePositionImgUrl returnImg1 returnImg2 "
                    + "vehileModePic:categoryImg vehicleMode:categoryName plateNo:plateNumber");
            return ok(pick(data, state.lot(order.getString("rentLotId")), "rentPosition:position parkingPic1:pic1 parkingPic2:pic2 parkingPic3:pic3"));
        });
        onOrder(api, "/order/getOrderDetail", (p, order) -> ok(detail(state, order)));
        api.on("/order/getOrderList", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : state.orders.values()) {
                int status = order.getIntValue("status");
                if (order.getString("customerId").equals(p.get("customerId")) && (!"1".equals(p.get("orderStatus")) || status < 40)) {
                    list.add(0, pick(json("id", order.get("id"), "orderstatus", String.valueOf(status), "createdate", order.get("createdate"),
                            "orderprice", money(state.total(order))), state.car(order.getString("vehicleId")),
                            "platenumber:plateNumber modelname:categoryName"));
                }
            }
            return ok(json("list", list));
        });
        onOrder(api, "/order/orderCancel", (p, order) -> {
            if (order.getIntValue("status") != 0) {
                return fail("订单已开始或已结束，不能取消");
            }
            double fee = state.waitFee(order, state.now());
            order.putAll(json("cancelled", true, "waitFee", fee, "canceldate", state.now()));
            finish(state, order, fee > 0 ? 30 : 40);
            return ok(json("orderState", order.getString("status"), "isCharge", fee > 0 ? "1" : "0"));
        });
        onOrder(api, "/operation/lock", (p, order) -> {
            int status = order.getIntValue("status");
            String type = arg(p, "type");
            JSONObject car = state.car(order.getString("vehicleId"));
            JSONObject result = json("resultCode", "0", "orderFinish", "0");
            if (type.equals("1") && status == 0) {
                order.putAll(json("waitFee", state.waitFee(order, state.now()), "status", 10, "chargingstartdate", state.now()));
                car.put("lotId", "");
                return ok(result);
            } else if (!(Arrays.asList("1", "3", "4", "5").contains(type) && status == 10 || type.equals("4") && status == 0)) {
                return reply("10009", status >= 20 ? "订单已结束" : "当前订单状态不能进行此操作");
            }
            state.move(order, p.get("lat"), p.get("lng"));
            if (type.equals("3") && car.getBooleanValue("locked")) {
                return reply("10011", LOCKED);
            } else if (type.equals("3")) {
                JSONObject lot = state.lotAt(car.getDoubleValue("latitude"), car.getDoubleValue("longitude"));
                if (lot == null) {
                    return reply("10010", "车辆不在还车区域内，请停入还车区域后再还车");
                }
                car.putAll(json("lotId", lot.get("id"), "mlat", p.getOrDefault("lat", car.getString("latitude")),
                        "mlng", p.getOrDefault("lng", car.getString("longitude"))));
                order.put("returnLotId", lot.get("id"));
                finish(state, order, 20);
                result.put("orderFinish", "1");
            }
            return ok(result);
        });
        onOrder(api, "/order/getPriceDetail", (p, order) -> {
            JSONObject fees = fees(state, order);
            JSONArray rows = new JSONArray();
            row(rows, "时长费", fees.getDoubleValue("timeFee"));
            row(rows, "里程费", fees.getDoubleValue("mileageFee"));
            row(rows, state.car(order.getString("vehicleId")).getIntValue("minConsumptionType") == 2 ? "最低消费补足" : "起步价补足",
                    fees.getDoubleValue("topUp"));
            for (Object insurance : fees.getJSONArray("insurances")) {
                row(rows, ((JSONObject) insurance).getString("insurancename"), ((JSONObject) insurance).getDoubleValue("insurancemoney"));
            }
            row(rows, "超时等待费", fees.getDoubleValue("waitFee"));
            return ok(rows);
        });
        api.on("/order/orderReview", p -> {
            JSONObject order = state.orders.get(arg(p, "orderid"));
            if (order == null || !order.getString("customerId").equals(p.get("customerid")) || order.getIntValue("status") != 50) {
                return fail("该订单不能评价");
            } else if (!arg(p, "score").isEmpty() && order.containsKey("score")) {
                return fail("您已评价过该订单");
            } else if (!arg(p, "score").isEmpty()) {
                order.putAll(json("score", p.get("score"), "evaluation", arg(p, "evaluation")));
            }
            if (!arg(p, "vehiclePositionImgUrl").isEmpty()) {
                state.car(order.getString("vehicleId")).put("vehiclePositionImgUrl", p.get("vehiclePositionImgUrl"));
            }
            return done("", "评价成功");
        });
        api.on("/order/selectOrderReview", p -> {
            JSONObject order = state.orders.get(arg(p, "orderid"));
            return order == null ? fail("订单不存在") : ok(json("status", order.containsKey("score") ? "已评价" : "未评价",
                    "orderComment", pick(new JSONObject(), order, "score evaluation")));
        });
        api.on("/order/takeReturnVehicleImg", p -> {
            JSONObject order = order(state, p);
            boolean take = "1".equals(p.get("type"));
            String prefix = take ? "takeImg" : "returnImg";
            int status = order == null ? -1 : order.getIntValue("status");
            if (take ? status != 0 : status != 20 && status != 30) {
                return fail("当前订单状态不能上传照片");
            } else if (arg(p, prefix + "1").isEmpty() || arg(p, prefix + "2").isEmpty()) {
                return fail("请上传两张照片");
            }
            pick(take ? order : state.car(order.getString("vehicleId")), new JSONObject(new HashMap<>(p)), prefix + "1 " + prefix + "2");
            return done("", "上传成功");
        });
        onOrder(api, "/order/saveBluetoothVehicleLog", (p, order) -> {
            order.computeIfAbsent("bleLogs", key -> new JSONArray());
            order.getJSONArray("bleLogs").add(arg(p, "opLogs"));
            return done("", "成功");
        });
    }

    static JSONObject codeOnly(JSONObject reply) {
        return reply(reply.getString("code"), reply.getString("message"));
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The order of the request, when it is the customer's (if one is named). */
    static JSONObject order(State state, Map<String, String> p) {
        JSONObject order = state.orders.get(arg(p, "orderId"));
        String customer = arg(p, "customerId");
        return order == null || !customer.isEmpty() && !customer.equals(order.getString("customerId")) ? null : order;
    }

    /** Books a car when the rules allow it. */
    static JSONObject create(State state, Map<String, String> p, String kind) {
        JSONObject user = state.user(arg(p, "customerId"));
        JSONObject car = state.car(arg(p, "vehicleId"));
        if (user == null) {
            return fail("请先登录");
        } else if (user.getIntValue("memberType") != 1) {
            return user.getIntValue("memberType") == 0 ? reply("10008", "请先交纳保证金") : reply("10007", "保证金退款中，暂不能用车");
        }
        int cancelled = 0;
        for (JSONObject order : state.orders.values()) {
            if (order.getString("customerId").equals(user.getString("id"))) {
                if (order.getIntValue("status") < 40) {
                    return reply("10007", "您有未完成的订单，请先完成该订单");
                }
                cancelled += order.getBooleanValue("cancelled") && day(order.getLongValue("canceldate")).equals(day(state.now())) ? 1 : 0;
            }
        }
        if (cancelled >= state.channel.getIntValue("cancelOrderCount")) {
            return reply("10007", "您今天取消订单次数过多，请明天再用车");
        } else if (car == null || state.holder(car.getString("id")) != null || car.getString("lotId").isEmpty()) {
            return reply("10007", "该车辆已被预订，请选择其他车辆");
        } else if ("1".equals(p.get("isEnterprise")) && user.getIntValue("isCompany") != 1) {
            return reply("10007", "您不是企业用户，不能使用企业账户用车");
        } else if (user.getDoubleValue("balance") < state.settings.getDoubleValue("minBalance")) {
            return reply("10005", "账户余额不足，请先充值");
        }
        List<String> services = new ArrayList<>(Arrays.asList(arg(p, "serviceInsuranceIds").split(",")));
        services.removeIf(String::isEmpty);
        JSONObject order = json("id", state.nextId(), "kind", kind, "customerId", user.get("id"), "vehicleId", car.get("id"),
                "status", 0, "createdate", state.now(), "chargingstartdate", 0L, "returnvehicledate", 0L,
                "serviceIds", new JSONArray(new ArrayList<>(services)), "enterprise", arg(p, "isEnterprise"), "km", 0.0,
                "waitFee", 0.0, "paid", 0.0, "rentLotId", car.get("lotId"));
        state.orders.put(order.getString("id"), order);
        return ok(json("orderId", order.get("id"), "bluetoothCmd", json("plateNumber", car.get("plateNumber"),
                "openDoor", "015|O|" + car.get("id"), "closeDoor", "015|C|" + car.get("id"), "btMac", car.get("btMac"))));
    }

    /** Ends the trip or the booking: the fees are frozen and the order waits for payment (or is over). */
    static void finish(State state, JSONObject order, int status) {
        JSONObject fees = fees(state, order);
        order.putAll(json("fees", fees, "total", fees.getDoubleValue("total"), "minutes", fees.get("minutes"), "status", status,
                "returnvehicledate", state.now()));
    }

    static JSONObject fees(State state, JSONObject order) {
        int status = order.getIntValue("status");
        if (order.containsKey("fees")) {
            return order.getJSONObject("fees");
        } else if (status == 10) {
            return state.fees(order, state.now());
        }
        double wait = status == 0 ? state.waitFee(order, state.now()) : order.getDoubleValue("waitFee");
        return json("minutes", 0, "timeFee", 0.0, "km", 0, "freeKm", 0, "mileageFee", 0.0, "topUp", 0.0,
                "insurances", new JSONArray(), "waitFee", wait, "total", wait);
    }

    static void row(JSONArray rows, String text, double money) {
        if (money > 0) {
            rows.add(json("type", "0", "typeText", text, "money", money(money)));
        }
    }

    /** The order as OrderDetailBean and OrderDetailNewBean read it (numbers, which both take). */
    static JSONObject detail(State state, JSONObject order) {
        JSONObject car = state.car(order.getString("vehicleId"));
        JSONObject fees = fees(state, order);
        double total = fees.getDoubleValue("total");
        JSONObject detail = json("orderstatus", order.getIntValue("status"), "discountTime", "", "orderprice", total,
                "ordercostprice", order.getDoubleValue("paid"),
                "enterpriseOrderprice", "1".equals(order.getString("enterprise")) ? money(total) : "");
        pick(detail, order, "id createdate chargingstartdate returnvehicledate");
        pick(detail, fees, "ordertime:minutes mileage:km milesDiscountCost:freeKm mileageCost:mileageFee ordertimeprice:timeFee "
                + "orderinsurance_0:insurances");
        pick(detail, car, "speakType vehicleid:id carlat:latitude carlon:longitude controlpassword:controlPassword "
                + "minutemoney:minutePrice mileagemoney:kmsPrice discountminmoney:discountMinutePrice "
                + "discountmileagemoney:discountKmsPrice nightPrice:nightMoney discountNightPrice:nightRentPrice dayPrice:dayRentPrice "
                + "discountDayPrice:fullDayMoney nightStartTime:nightStratTime nightEndTime nightMilesDiscount dayMilesDiscount "
                + "isevent:isOpenEvent minConsumptionType minConsumption modelname:categoryName serialName platenumber:plateNumber "
                + "imgurl:categoryImg");
        pick(detail, state.lot(order.getString("rentLotId")), "rentParkPosition:position rentBranch:name rentPosition:position");
        JSONObject back = state.lot(order.getString("returnLotId"));
        return pick(detail, back == null ? new JSONObject() : back, "returnBranch:name returnPosition:position");
    }
}
