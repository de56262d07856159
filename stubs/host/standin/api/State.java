/*
 * The in-memory state of the API server stand-in (see ApiServer): cities, lots and cars from
 * seed.json, and what the requests make: users by phone, orders, coupons, messages, payments,
 * invoices, feedback and BLE logs. Also the rules the endpoints share: the geometry of the return
 * areas and the fees of an order from its time, distance and the car's prices.
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.LongSupplier;

public class State {
    static final long MINUTE = 60_000L;
    static final long DAY = 1440 * MINUTE;

    public final JSONObject seed;
    public final JSONObject settings;
    public final JSONObject channel;
    public final List<JSONObject> cities;
    public final List<JSONObject> lots;
    public final List<JSONObject> cars = new ArrayList<>();
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    public final List<JSONObject> coupons = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    /** Payments of orders, recharges and deposits, settled or not; the bill list shows them. */
    public final List<JSONObject> payments = new ArrayList<>();
    public final List<JSONObject> invoices = new ArrayList<>();
    /** Fault reports and trip feedback. */
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /** The last code sent to each phone, with the time it was sent. */
    public final Map<String, JSONObject> codes = new HashMap<>();
    /** The time in ms; a test may replace it. */
    public LongSupplier clock = System::currentTimeMillis;
    final Random random = new Random();
    private int nextId = 1000;

    State(JSONObject seed) {
        this.seed = seed;
        settings = copy(seed.getJSONObject("settings"));
        channel = copy(seed.getJSONObject("channel"));
        cities = list("cities");
        lots = list("lots");
        for (JSONObject car : list("cars")) {
            JSONObject full = copy(seed.getJSONObject("carDefaults"));
            full.putAll(car);
            full.put("insuranceList", list("insuranceList"));
            full.put("serviceList", list("serviceList"));
            full.put("cityId", lot(car.getString("lotId")).getString("cityId"));
            cars.add(full);
        }
    }

    /** An object of key, value pairs. */
    static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    /** Puts fields of from into into: "name" keeps the name, "to:from" renames; "" stands for a missing one. */
    static JSONObject pick(JSONObject into, JSONObject from, String names) {
        for (String name : names.split(" ")) {
            String[] pair = name.split(":");
            into.put(pair[0], from.getOrDefault(pair[pair.length - 1], ""));
        }
        return into;
    }

    static JSONObject copy(JSONObject object) {
        return JSON.parseObject(object.toJSONString());
    }

    List<JSONObject> list(String key) {
        return JSON.parseArray(seed.getJSONArray(key).toJSONString(), JSONObject.class);
    }

    long now() {
        return clock.getAsLong();
    }

    synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String date(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** The page (pageNumber from 1, pageSize, 10 by default) of a list. */
    static <T> List<T> page(List<T> all, Map<String, String> params) {
        int size = (int) number(params.getOrDefault("pageSize", "10"));
        int from = Math.max(0, ((int) number(params.getOrDefault("pageNumber", "1")) - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    static double number(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- users

    /** A new user with the seed's coupons and welcome messages. */
    JSONObject newUser(String phone) {
        String id = nextId();
        JSONObject user = json("id", id, "phone", phone, "password", "", "name", "", "invitationCode", "YQ" + id,
                "imgpath", "", "balance", 0.0, "memberType", 0, "deposit", 0.0, "identityapprove", "0", "isCompany", 0,
                "companyName", "", "integrate", 0, "gender", "1");
        users.put(phone, user);
        for (JSONObject coupon : list("coupons")) {
            give(coupon, id);
        }
        for (JSONObject message : list("messages")) {
            message(user, message.getString("title"), message.getString("content"));
        }
        return user;
    }

    void give(JSONObject coupon, String userId) {
        JSONObject given = copy(coupon);
        given.putAll(json("id", nextId(), "userId", userId, "used", false, "endDate", now() + coupon.getIntValue("days") * DAY));
        coupons.add(given);
    }

    static JSONObject find(Collection<JSONObject> all, String id) {
        return all.stream().filter(item -> item.getString("id").equals(id)).findFirst().orElse(null);
    }

    JSONObject user(String id) {
        return find(users.values(), id);
    }

    void message(JSONObject user, String title, String content) {
        messages.add(json("id", nextId(), "userId", user.getString("id"), "title", title, "content", content, "readstatus", "0"));
    }

    int unread(String userId) {
        return (int) messages.stream().filter(m -> m.getString("userId").equals(userId) && "0".equals(m.getString("readstatus"))).count();
    }

    /** True when the code is the last one sent to the phone and is not older than the setting. */
    boolean codeValid(String phone, String code) {
        JSONObject sent = phone == null ? null : codes.get(phone);
        return sent != null && sent.getString("code").equals(code)
                && now() - sent.getLongValue("time") <= settings.getIntValue("codeMinutes") * MINUTE;
    }

    // ---- cars, lots and geometry

    JSONObject car(String id) {
        return find(cars, id);
    }

    JSONObject lot(String id) {
        return find(lots, id);
    }

    /** The order that holds the car (booked or in use), or null when it can be rented. */
    JSONObject holder(String carId) {
        return orders.values().stream().filter(order -> order.getString("vehicleId").equals(carId)
                && order.getIntValue("status") <= 10).findFirst().orElse(null);
    }

    int carsAt(String lotId) {
        return (int) cars.stream().filter(car -> lotId.equals(car.getString("lotId"))).count();
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    static double distance(JSONObject point, double lat, double lng) {
        return distance(point.getDoubleValue("latitude"), point.getDoubleValue("longitude"), lat, lng);
    }

    /** Whether the point lies in the lot's area: a circle (parktype 1) or a polygon (2, 3). */
    static boolean inside(JSONObject lot, double lat, double lng) {
        JSONArray points = lot.getJSONArray("list");
        if (lot.getIntValue("parktype") == 1) {
            JSONObject center = points == null || points.isEmpty() ? lot : points.getJSONObject(0);
            return distance(center, lat, lng) <= number(lot.getString("radius"));
        }
        boolean in = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            double yi = points.getJSONObject(i).getDoubleValue("latitude");
            double xi = points.getJSONObject(i).getDoubleValue("longitude");
            double yj = points.getJSONObject(j).getDoubleValue("latitude");
            double xj = points.getJSONObject(j).getDoubleValue("longitude");
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }

    JSONObject lotAt(double lat, double lng) {
        return lots.stream().filter(lot -> inside(lot, lat, lng)).findFirst().orElse(null);
    }

    /** The car of an order in use moves with the phone that drives it; the distance is its mileage. */
    void move(JSONObject order, String lat, String lng) {
        double la = number(lat), ln = number(lng);
        if (order == null || order.getIntValue("status") != 10 || (la == 0 && ln == 0)) {
            return;
        }
        JSONObject car = car(order.getString("vehicleId"));
        order.put("km", order.getDoubleValue("km") + distance(car, la, ln) / 1000);
        car.putAll(json("latitude", String.valueOf(la), "longitude", String.valueOf(ln)));
    }

    // ---- fees

    /** The charged waiting time before pickup: the minutes after the free period, at the minute price. */
    double waitFee(JSONObject order, long at) {
        long from = order.getLongValue("createdate") + settings.getIntValue("freeMinutes") * MINUTE;
        long to = Math.min(at, from + settings.getIntValue("chargeMinutes") * MINUTE);
        long minutes = to <= from ? 0 : (to - from + MINUTE - 1) / MINUTE;
        return round(minutes * number(car(order.getString("vehicleId")).getString("discountMinutePrice")));
    }

    /**
     * The fees of an order in use until end: each minute at the minute price, each night's minutes
     * capped by the night price, each 24 h capped by the day price; the kilometres past the free
     * ones at the km price; the minimum consumption; the insurances; the waiting fee.
     */
    JSONObject fees(JSONObject order, long end) {
        JSONObject car = car(order.getString("vehicleId"));
        long start = order.getLongValue("chargingstartdate");
        int minutes = start == 0 || end <= start ? 0 : (int) ((end - start + MINUTE - 1) / MINUTE);
        double rate = number(car.getString("discountMinutePrice"));
        double nightCap = number(car.getString("nightRentPrice"));
        double dayCap = number(car.getString("fullDayMoney"));
        int nightStart = car.getIntValue("nightStratTime"), nightEnd = car.getIntValue("nightEndTime");
        double timeFee = 0;
        boolean startsAtNight = false;
        for (int day = 0; day * 1440 < minutes; day++) {
            double dayFee = 0;
            Map<String, Double> nights = new HashMap<>();
            for (int m = day * 1440; m < Math.min(minutes, (day + 1) * 1440); m++) {
                LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(start + m * MINUTE), ZoneId.systemDefault());
                int hour = at.getHour();
                if (hour >= nightStart || hour < nightEnd) {
                    startsAtNight |= m == 0;
                    nights.merge((hour < nightEnd ? at.minusDays(1) : at).toLocalDate().toString(), rate, Double::sum);
                } else {
                    dayFee += rate;
                }
            }
            for (double night : nights.values()) {
                dayFee += nightCap > 0 ? Math.min(night, nightCap) : night;
            }
            timeFee += dayCap > 0 ? Math.min(dayFee, dayCap) : dayFee;
        }
        double km = order.getDoubleValue("km");
        double freeKm = Math.min(km, number(car.getString(startsAtNight ? "nightMilesDiscount" : "dayMilesDiscount")));
        double mileageFee = (km - freeKm) * number(car.getString("discountKmsPrice"));
        double sum = round(timeFee) + round(mileageFee);
        double minimum = car.getIntValue("minConsumptionType") == 0 ? 0 : number(car.getString("minConsumption"));
        JSONArray insurances = new JSONArray();
        double insuranceFee = 0;
        for (String key : new String[]{"insuranceList", "serviceList"}) {
            for (Object item : car.getJSONArray(key)) {
                JSONObject insurance = (JSONObject) item;
                if (key.equals("serviceList") && !order.getJSONArray("serviceIds").contains(insurance.getString("id"))) {
                    continue;
                }
                double cost = number(insurance.getString("insuranceMoney"))
                        * ("0".equals(insurance.getString("chargingMode")) ? Math.max(1, (minutes + 1439) / 1440) : 1);
                insuranceFee += cost;
                insurances.add(pick(json("insurancemoney", cost), insurance, "insurancename:insuranceName insuranceUrl"));
            }
        }
        double topUp = sum < minimum ? minimum - sum : 0;
        double wait = order.getDoubleValue("waitFee");
        return json("minutes", minutes, "timeFee", round(timeFee), "km", (int) Math.round(km), "freeKm", (int) Math.round(freeKm),
                "mileageFee", round(mileageFee), "topUp", round(topUp), "insurances", insurances, "waitFee", wait,
                "total", round(sum + topUp + insuranceFee + wait));
    }

    /** What the order costs now: frozen once returned or cancelled. */
    double total(JSONObject order) {
        int status = order.getIntValue("status");
        if (status == 0) {
            return waitFee(order, now());
        }
        return status == 10 ? fees(order, now()).getDoubleValue("total") : order.getDoubleValue("total");
    }

    // ---- coupons and payments

    boolean usable(JSONObject coupon, String userId, double amount) {
        return coupon != null && coupon.getString("userId").equals(userId) && !coupon.getBooleanValue("used")
                && coupon.getLongValue("endDate") > now() && amount >= coupon.getDoubleValue("minAmount");
    }

    JSONObject coupon(String id) {
        return find(coupons, id);
    }

    /** The amount a coupon takes off: its money, or the discount ("85" = pay 85 %) up to its top. */
    static double couponOff(JSONObject coupon, double amount) {
        if (coupon.getIntValue("type") == 0) {
            return Math.min(amount, number(coupon.getString("couponMoney")));
        }
        double off = amount * (1 - number(coupon.getString("discount")) / 100);
        double top = number(coupon.getString("topDiscountMoney"));
        return round(top > 0 ? Math.min(off, top) : off);
    }

    /** A payment to be settled by its channel: kind "order", "recharge" or "deposit". */
    JSONObject payment(String kind, JSONObject user, String orderId, double amount, int mode, String couponId) {
        JSONObject payment = json("sn", "SN" + nextId(), "kind", kind, "userId", user.getString("id"), "orderId",
                orderId == null ? "" : orderId, "amount", round(amount), "mode", mode, "couponId", couponId, "paid", false, "date", now());
        payments.add(payment);
        return payment;
    }

    /** Settles a payment: the order is paid (unless it was paid already), the balance raised or the deposit paid. */
    void settle(JSONObject payment) {
        JSONObject order = orders.get(payment.getString("orderId"));
        if (payment.getBooleanValue("paid") || order != null && order.getIntValue("status") != 20 && order.getIntValue("status") != 30) {
            return;
        }
        payment.putAll(json("paid", true, "date", now()));
        JSONObject user = user(payment.getString("userId"));
        double amount = payment.getDoubleValue("amount");
        switch (payment.getString("kind")) {
            case "order":
                order.putAll(json("paid", amount, "paydate", now(), "status", order.getBooleanValue("cancelled") ? 40 : 50));
                JSONObject coupon = coupon(payment.getString("couponId"));
                if (coupon != null) {
                    coupon.put("used", true);
                }
                user.put("integrate", user.getIntValue("integrate") + (int) amount);
                message(user, "订单支付成功", "订单" + order.getString("id") + "已支付" + money(amount) + "元。");
                break;
            case "recharge":
                user.put("balance", round(user.getDoubleValue("balance") + amount));
                break;
            default:
                user.putAll(json("memberType", 1, "deposit", amount));
                message(user, "保证金已缴纳", "您已缴纳保证金" + money(amount) + "元，可以用车了。");
        }
    }
}
