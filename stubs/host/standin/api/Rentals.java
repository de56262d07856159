/*
 * Endpoints of the API server stand-in (see ApiServer) for finding a car: the city of a position,
 * parking lots and their return areas, the cars that can be rented, and where a car can be found
 * or returned (circle and polygon containment, distances).
 */
package standin.api;

import static standin.api.Accounts.arg;
import static standin.api.Accounts.fail;
import static standin.api.ApiServer.ok;
import static standin.api.ApiServer.reply;
import static standin.api.State.json;
import static standin.api.State.number;
import static standin.api.State.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Rentals {
    static final String AREA = "latitude longitude parktype radius list";

    static void register(ApiServer api) {
        State state = api.state;
        api.on("/city/gpsCity", p -> {
            for (JSONObject city : state.cities) {
                if (State.distance(city, number(p.get("lat")), number(p.get("lng"))) <= state.settings.getIntValue("cityRadiusKm") * 1000) {
                    return ok(pick(new JSONObject(), city, "id showname"));
                }
            }
            return reply("10006", "当前城市暂未开通服务");
        });
        api.on("/carRental/findParkinglotNew", p -> {
            JSONArray lots = new JSONArray(), areas = new JSONArray();
            for (JSONObject lot : lots(state, p.get("cityId"))) {
                lots.add(pick(json("vehicleNum", free(state, lot).size()), lot, "id name position latitude longitude"));
                areas.add(pick(new JSONObject(), lot, "id name " + AREA));
            }
            JSONObject reply = lots.isEmpty() ? reply("10006", "当前城市暂未开通服务") : ok(lots);
            reply.put("parkLocations", areas);
            return reply;
        });
        api.on("/carRental/findParksByLnglat", p -> {
            List<JSONObject> lots = lots(state, p.get("cityId"));
            lots.sort(Comparator.comparingDouble(lot -> State.distance(lot, number(p.get("lat")), number(p.get("lng")))));
            JSONArray data = new JSONArray();
            for (JSONObject lot : lots.subList(0, Math.min(p.containsKey("num") ? (int) number(p.get("num")) : 99, lots.size()))) {
                data.add(pick(json("vehicleNum", String.valueOf(free(state, lot).size())), lot, "id position:name latitude longitude"));
            }
            return ok(data);
        });
        api.on("/vehicle/canRentCarsNew", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject car : near(state, lots(state, p.get("cityId")), p.get("latitude"), p.get("longitude"))) {
                JSONObject lot = state.lot(car.getString("lotId"));
                list.add(pick(json("id", car.getIntValue("id"), "branchID", lot.getIntValue("id"), "branchPosition", lot.get("name"),
                        "isOpenEvent", car.getIntValue("isOpenEvent"), "parkingType", lot.getString("parktype"), "electricityAlarm", "0",
                        "mileageAlarm", "0"), car, "latitude longitude carLife oil"));
            }
            return ok(json("list", list));
        });
        api.on("/vehicle/canRentCarList2", p -> {
            JSONObject car = state.car(arg(p, "id"));
            return cars(state, car == null || state.holder(car.getString("id")) != null ? List.of() : List.of(car));
        });
        api.on("/vehicle/oneKeyRentNew", p -> {
            List<JSONObject> lots = lots(state, p.get("cityId"));
            lots.removeIf(lot -> !arg(p, "branchId").isEmpty() && !lot.getString("id").equals(p.get("branchId")));
            List<JSONObject> cars = near(state, lots, p.get("latitude"), p.get("longitude"));
            cars.removeIf(car -> !arg(p, "id").isEmpty() && !car.getString("id").equals(p.get("id")));
            return cars(state, cars);
        });
        api.on("/carRental/navPosition", p -> {
            JSONObject car = state.car(arg(p, "vehicleId"));
            if (car == null) {
                return fail("车辆不存在");
            }
            JSONObject lot = state.lot(car.getString("lotId"));
            if (lot == null) {
                List<JSONObject> lots = lots(state, car.getString("cityId"));
                lots.sort(Comparator.comparingDouble(near -> State.distance(near, car.getDoubleValue("latitude"), car.getDoubleValue("longitude"))));
                lot = lots.get(0);
            }
            return ok(pick(pick(json("msource", 1, "mlat", car.getOrDefault("mlat", car.get("latitude")),
                    "mlng", car.getOrDefault("mlng", car.get("longitude"))), car, "vlat:latitude vlng:longitude"), lot,
                    "address:position name " + AREA));
        });
        api.on("/carRental/navReturnPosition", p -> {
            JSONObject car = located(state, p);
            if (car == null) {
                return fail("车辆不存在");
            } else if (car.getBooleanValue("locked")) {
                return reply("10011", Orders.LOCKED);
            }
            double vlat = car.getDoubleValue("latitude"), vlng = car.getDoubleValue("longitude");
            double lat = p.containsKey("mlat") ? number(p.get("mlat")) : vlat, lng = p.containsKey("mlng") ? number(p.get("mlng")) : vlng;
            List<JSONObject> lots = lots(state, car.getString("cityId"));
            lots.sort(Comparator.comparingDouble(lot -> State.distance(lot, lat, lng)));
            JSONArray data = new JSONArray();
            for (JSONObject lot : lots) {
                data.add(pick(json("distance", String.format("%.2f", State.distance(lot, lat, lng)), "inside", State.inside(lot, vlat, vlng),
                        "remainSiteNum", String.valueOf(Math.max(0, lot.getIntValue("sites") - state.carsAt(lot.getString("id")))),
                        "vlat", vlat, "vlng", vlng), lot, "name position parkinglotId:id pic1 pic2 pic3 business branchMessage " + AREA));
            }
            return ok(data);
        });
        api.on("/carRental/isInParkinglot", p -> {
            JSONObject car = located(state, p);
            JSONObject lot = car == null ? null : state.lotAt(car.getDoubleValue("latitude"), car.getDoubleValue("longitude"));
            return car == null ? fail("车辆不存在") : car.getBooleanValue("locked") ? reply("10011", Orders.LOCKED)
                    : ok(lot == null ? null : lot.getString("id"));
        });
    }

    /** The car of the request, moved first to the phone's position when it is in use (not for searchType 2, a place). */
    static JSONObject located(State state, Map<String, String> p) {
        JSONObject car = state.car(arg(p, "vehicleId"));
        if (car != null && !"2".equals(p.get("searchType"))) {
            state.move(state.holder(car.getString("id")), p.get("mlat"), p.get("mlng"));
        }
        return car;
    }

    static List<JSONObject> lots(State state, String cityId) {
        List<JSONObject> lots = new ArrayList<>(state.lots);
        lots.removeIf(lot -> !lot.getString("cityId").equals(cityId));
        return lots;
    }

    /** The cars at the lot that can be rented. */
    static List<JSONObject> free(State state, JSONObject lot) {
        List<JSONObject> cars = new ArrayList<>(state.cars);
        cars.removeIf(car -> !lot.getString("id").equals(car.getString("lotId")) || state.holder(car.getString("id")) != null);
        return cars;
    }

    /** The cars of these lots that can be rented, nearest to the position first. */
    static List<JSONObject> near(State state, List<JSONObject> lots, String lat, String lng) {
        List<JSONObject> cars = new ArrayList<>();
        for (JSONObject lot : lots) {
            cars.addAll(free(state, lot));
        }
        cars.sort(Comparator.comparingDouble(car -> State.distance(car, number(lat), number(lng))));
        return cars;
    }

    /** GetCanCarListBean: the cars with their lot, prices, insurances and pictures. */
    static JSONObject cars(State state, List<JSONObject> cars) {
        JSONArray list = new JSONArray();
        for (JSONObject car : cars) {
            JSONObject item = pick(new JSONObject(), car, "id latitude longitude minutePrice kmsPrice discountMinutePrice "
                    + "discountKmsPrice dayRentPrice nightRentPrice nightMoney fullDayMoney nightStratTime nightEndTime "
                    + "nightMilesDiscount dayMilesDiscount eventName isOpenEvent minConsumptionType minConsumption insuranceList "
                    + "serviceList categoryImg categoryName carLife carColor carNum:plateNumber returnImg1 returnImg2 "
                    + "vehiclePositionImgUrl nondeductiblePrice driverInsurancePrice");
            list.add(pick(item, state.lot(car.getString("lotId")), "carAddress:position branchPosition:name branchAddress:position pic1 pic2 pic3"));
        }
        return ok(json("isCanOrder", list.isEmpty() ? "0" : "1", "list", list));
    }
}
