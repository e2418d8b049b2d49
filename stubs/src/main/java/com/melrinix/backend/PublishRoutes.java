// A seller's side of the car store (part of the backend stand-in): publishing, editing and copying a car
// (the form's choices, the cloud catalogue's brands, series and models, the car's saved form), the staff's
// review of a submission, the dealer's own cars by status and listing them, operating costs, the C-mall
// listings, and the favourites list.
package com.melrinix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.melrinix.backend.BackendServer.blank;
import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * Cars live in s.cars (see CarRoutes). A saved form (car/savePortCar, price in yuan, stored in 万) puts
 * the car in status "0" with {@code review} set; the staff's review comes with the car's next read
 * ({@link #review}): photos → on sale ("1"), none → it stays "0" with data_failed_reason. The cost
 * record is {@code cost} (CostInfo's data_ fields; data_created_time when the car went on sale,
 * data_finish_time when it was taken off); a C-mall listing is data_is_show_port_car_list "1" with
 * data_port_price (万).
 */
final class PublishRoutes {
    /** The form's fields a car keeps as they are sent. */
    private static final String[] FORM = {"data_source_region", "data_external_color", "data_interior_color",
            "data_price_type", "data_price_type_value", "data_car_validity", "data_car_location", "data_sales_status",
            "data_sales_city", "data_formalities_comment", "data_emission_standard", "data_model_param_item",
            "data_remark", "data_comment", "data_buyer_pay_earnest"};
    /** CarDetailsBean's text fields (car/managerInfo answers each, "" when the car has none). */
    private static final String[] DETAIL = {"data_id", "data_copy_car_source_id", "data_video_url", "data_price",
            "data_price_type", "data_price_type_value", "data_guide_price_full", "data_purchase_price", "data_port_price",
            "data_brand_id", "data_brand_name", "data_series_id", "data_series_name", "data_model_id", "data_model_name",
            "data_source_region", "data_external_color", "data_interior_color", "data_is_platform_protection",
            "data_is_special_car", "data_cover_image_url", "data_emission_standard", "data_car_amount", "data_sales_status",
            "data_date_in_production", "data_model_param_item", "data_formalities_comment", "data_vin_number",
            "data_is_show_port_car_list", "data_currency", "data_remark", "data_comment", "data_car_validity",
            "data_car_location", "data_sales_city", "data_buyer_pay_earnest", "data_frz_formalities_price_rate",
            "data_logistics_fees"};
    /** saveOperatingCost's fields and the cost record's names for them. */
    private static final String[][] COST = {{"exhibitionHallName", "data_exhibition_hall_name"},
            {"exhibitionHallCost", "data_exhibition_hall_cost"}, {"warehouseName", "data_warehouse_name"},
            {"warehouseCost", "data_warehouse_cost"}, {"financialCost", "data_financial_cost"},
            {"financialStartTime", "data_financial_start_time"}, {"financialEndTime", "data_financial_end_time"},
            {"serviceFee", "data_service_fee"}};
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final BackendServer s;

    PublishRoutes(BackendServer s) {
        this.s = s;
        seed();
        s.route("GET", "car/addGet", false, c -> s.catalogue.get("createConstants"));
        s.route("GET", "car/managerInfo", false, this::form);
        s.route("GET", "cloudCarSource/getBrand", false, c -> brands());
        s.route("GET", "cloudCarSource/getSeries", false, c -> series(c.need("brandId", "品牌")));
        s.route("GET", "cloudCarSource/getModel", false, c -> models(c.need("seriesId", "车系")));
        s.route("POST", "car/savePortCar", false, this::save);
        s.route("GET", "car/managerCarList", false, this::managed);
        s.route("POST", "car/updateStatus", false, this::status);
        s.route("GET", "car/operatingCostList", false, c -> rows(own(c, null), c));
        s.route("POST", "car/saveOperatingCost", false, this::saveCost);
        s.route("GET", "car/managerPersonalCarList", false, this::mall);
        s.route("POST", "car/updatePersonalStatus", false, this::mallStatus);
        s.route("GET", "car/collectCarList", false, this::collected);
    }

    /** The data file's cars of the seller steps: their status, failed reason, cost, C-mall price; dealers' favourites. */
    private void seed() {
        for (JsonElement e : s.catalogue.getAsJsonArray("cars")) {
            JsonObject c = e.getAsJsonObject(), car = find(str(c, "id"));
            if (c.has("status")) car.addProperty("status", str(c, "status"));
            car.addProperty("data_failed_reason", str(c, "reason"));
            if (c.has("cost")) car.add("cost", c.get("cost").deepCopy());
            car.addProperty("data_is_show_port_car_list", c.has("portPrice") ? "1" : "0");
            car.addProperty("data_port_price", c.has("portPrice") ? str(c, "portPrice") : str(car, "data_price"));
        }
        for (BackendServer.Account a : s.usersByPhone.values()) {
            JsonObject seed = a.data.getAsJsonObject("seed");
            if (seed == null || !seed.has("collects")) continue;
            for (JsonElement id : seed.getAsJsonArray("collects")) a.collects.add(id.getAsString());
        }
    }

    private JsonObject find(String id) {
        for (JsonObject car : s.cars) {
            if (str(car, "data_id").equals(id)) return car;
        }
        return null;
    }

    /** The signed-in dealer's car by id: unknown 404, another dealer's 403. */
    private JsonObject mine(BackendServer.Call c, String field) throws BackendServer.ApiError {
        JsonObject car = find(c.need(field, "车源"));
        if (car == null) throw new BackendServer.ApiError(404, "404", "车源不存在");
        if (!c.user.dealerId.equals(str(car, "dealerId"))) throw new BackendServer.ApiError(403, "403", "不是您的车源");
        review(s, car);
        return car;
    }

    /** The staff's review of a saved form, made when the car is next read: photos → on sale, none → rejected. */
    static void review(BackendServer s, JsonObject car) {
        if (!car.has("review")) return;
        car.remove("review");
        if (car.getAsJsonArray("data_image_list").size() == 0) {
            car.addProperty("data_failed_reason", "缺少车辆照片, 请编辑后上传");
        } else {
            car.addProperty("data_failed_reason", "");
            onSale(car);
        }
        s.say("Car " + str(car, "data_id") + " reviewed: " + ("1".equals(str(car, "status")) ? "on sale" : "rejected"));
    }

    private static void onSale(JsonObject car) {
        car.addProperty("status", "1");
        JsonObject cost = cost(car);
        if (str(cost, "data_created_time").isEmpty()) cost.addProperty("data_created_time", LocalDateTime.now().format(MINUTES));
        cost.remove("data_finish_time");
    }

    private static JsonObject cost(JsonObject car) {
        if (!car.has("cost")) car.add("cost", new JsonObject());
        return car.getAsJsonObject("cost");
    }

    /** CarDetailsBean of the reader's own car, or of a car on sale (to copy). */
    private Object form(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject car = find(c.need("id", "车源"));
        if (car == null) throw new BackendServer.ApiError(404, "404", "车源不存在");
        review(s, car);
        if (!"1".equals(str(car, "status")) && !c.user.dealerId.equals(str(car, "dealerId"))) {
            throw new BackendServer.ApiError(400, "400", "该车源已下架");
        }
        JsonObject d = new JsonObject();
        for (String f : DETAIL) d.addProperty(f, str(car, f));
        JsonObject model = model(str(car, "data_model_id"));
        if (model != null) d.addProperty("data_guide_price_full", yuan(str(model, "guidePrice")));
        if (str(car, "data_price_type").isEmpty()) {
            d.addProperty("data_price_type", "OTHER");
            d.addProperty("data_price_type_value", yuan(str(car, "data_price")));
        }
        d.add("data_image_list", car.get("data_image_list"));
        return d;
    }

    /** A price in 万 as yuan, and back. */
    static String yuan(String wan) {
        return new BigDecimal(wan).multiply(BigDecimal.valueOf(10000)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    static String wan(String yuan) {
        return new BigDecimal(yuan).divide(BigDecimal.valueOf(10000), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** CreateBrand: every brand of the data file, by initial. */
    private Object brands() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            out.add(map("data_id", str(b, "id"), "data_name_cn", str(b, "name"), "data_image_url", s.fileUrl("seed/brand.png"),
                    "data_first_letter", str(b, "letter")));
        }
        out.sort(Comparator.comparing(b -> (String) ((Map<?, ?>) b).get("data_first_letter")));
        return out;
    }

    /** CreateSeries: the brand's series, each type's header (no id) before them. */
    private Object series(String brandId) throws BackendServer.ApiError {
        for (JsonElement e : s.catalogue.getAsJsonArray("brands")) {
            if (!str(e.getAsJsonObject(), "id").equals(brandId)) continue;
            List<Object> out = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (JsonElement se : e.getAsJsonObject().getAsJsonArray("series")) {
                if (!types.contains(str(se.getAsJsonObject(), "type"))) types.add(str(se.getAsJsonObject(), "type"));
            }
            for (String type : types) {
                out.add(map("data_id", "", "data_name_cn", type));
                for (JsonElement se : e.getAsJsonObject().getAsJsonArray("series")) {
                    JsonObject x = se.getAsJsonObject();
                    if (str(x, "type").equals(type)) out.add(map("data_id", str(x, "id"), "data_name_cn", str(x, "name")));
                }
            }
            return out;
        }
        throw new BackendServer.ApiError(404, "404", "品牌不存在");
    }

    /** CarMode: the series' models, guide price in 万 and in yuan. */
    private Object models(String seriesId) throws BackendServer.ApiError {
        for (JsonElement b : s.catalogue.getAsJsonArray("brands")) {
            for (JsonElement se : b.getAsJsonObject().getAsJsonArray("series")) {
                if (!str(se.getAsJsonObject(), "id").equals(seriesId)) continue;
                List<Object> out = new ArrayList<>();
                for (JsonElement m : se.getAsJsonObject().getAsJsonArray("models")) {
                    JsonObject x = m.getAsJsonObject();
                    out.add(map("data_id", str(x, "id"), "data_name_cn", str(x, "name"), "data_guide_price", str(x, "guidePrice"),
                            "data_guide_price_full", yuan(str(x, "guidePrice"))));
                }
                return out;
            }
        }
        throw new BackendServer.ApiError(404, "404", "车系不存在");
    }

    /** A model of the data file with its series and brand as {model, series, brand}; null when unknown. */
    private JsonObject[] path(String modelId) {
        for (JsonElement b : s.catalogue.getAsJsonArray("brands")) {
            for (JsonElement se : b.getAsJsonObject().getAsJsonArray("series")) {
                for (JsonElement m : se.getAsJsonObject().getAsJsonArray("models")) {
                    if (str(m.getAsJsonObject(), "id").equals(modelId)) {
                        return new JsonObject[]{m.getAsJsonObject(), se.getAsJsonObject(), b.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private JsonObject model(String modelId) {
        JsonObject[] p = path(modelId);
        return p == null ? null : p[0];
    }

    /** car/savePortCar: a new car (or a copy), or the seller's edit of one; either waits for the staff's review. */
    private Object save(BackendServer.Call c) throws BackendServer.ApiError {
        if (!"ACTIVE".equals(c.user.dealerStatus)) throw new BackendServer.ApiError(403, "403", "请先完成认证");
        JsonObject[] p = path(c.need("data_model_id", "车型"));
        if (p == null) throw new BackendServer.ApiError(404, "404", "车型不存在");
        c.need("data_external_color", "外观颜色");
        c.need("data_interior_color", "内饰颜色");
        c.need("data_car_validity", "车源有效期");
        c.need("data_car_location", "车源所在地");
        String price;
        try {
            price = wan(c.need("data_price", "报价"));
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "400", "请输入正确的报价");
        }
        if (new BigDecimal(price).signum() <= 0) throw new BackendServer.ApiError(400, "400", "请输入正确的报价");
        boolean jzb = "JZB".equals(c.arg("data_payment_type"));
        if (jzb && !"1".equals(c.user.gsJzb) && !"1".equals(c.user.grJzb)) {
            throw new BackendServer.ApiError(400, "400", "请先开通见证宝");
        }
        if (jzb) c.need("data_buyer_pay_earnest", "定金金额");
        JsonObject car;
        if (c.arg("data_id") != null) {
            car = mine(c, "data_id");
        } else {
            car = new JsonObject();
            car.addProperty("data_id", s.nextId());
            car.addProperty("dealerId", c.user.dealerId);
            car.addProperty("personal", false);
            car.addProperty("data_created_time", LocalDateTime.now().format(MINUTES));
            car.addProperty("data_copy_car_source_id", c.arg("data_copy_car_source_id") == null ? "" : c.arg("data_copy_car_source_id"));
            s.cars.add(car);
        }
        for (String f : FORM) car.addProperty(f, c.arg(f) == null ? "" : c.arg(f));
        JsonArray images = new JsonArray();
        for (String url : (c.arg("data_image_url") == null ? "" : c.arg("data_image_url")).split(",")) {
            if (!url.trim().isEmpty()) images.add(url.trim());
        }
        String[] kv = {"data_price", price, "data_currency", "CNY", "data_price_postfix", "万", "data_price_prefix", "",
                "data_brand_id", str(p[2], "id"), "data_brand_name", str(p[2], "name"), "data_series_id", str(p[1], "id"),
                "data_series_name", str(p[1], "name"), "data_model_id", str(p[0], "id"), "data_model_name", str(p[0], "name"),
                "data_guide_price", str(p[0], "guidePrice"), "data_car_type", "NEW", "data_source_type", "1",
                "data_cover_image_url", images.size() == 0 ? "" : images.get(0).getAsString(),
                "data_is_image_url", images.size() > 1 ? "1" : "0", "data_dealer_name", s.dealer(c.user.dealerId).dealerName,
                "data_comment_all", car.get("data_comment").getAsString(), "data_payment_type", jzb ? "JZB" : "OTHER",
                "data_car_amount", "1", "data_is_special_car", "0", "data_selling_vehicles", "1", "status", "0",
                "data_failed_reason", "", "data_is_show_port_car_list", "0", "data_port_price", price};
        for (int i = 0; i < kv.length; i += 2) car.addProperty(kv[i], kv[i + 1]);
        car.addProperty("data_is_platform_protection", 0);
        car.add("data_image_list", images);
        car.add("data_special_car_type_list", new JsonArray());
        car.addProperty("review", true);
        s.say("Car " + str(car, "data_id") + " saved by " + c.user.phone + ", waits for review");
        return map("data_id", str(car, "data_id"));
    }

    /** The signed-in dealer's cars in that status (null: all), newest first, reviewed. */
    private List<JsonObject> own(BackendServer.Call c, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject car : s.cars) {
            if (!c.user.dealerId.equals(str(car, "dealerId"))) continue;
            review(s, car);
            if (status == null || status.equals(str(car, "status"))) out.add(car);
        }
        Collections.reverse(out);
        out.sort(Comparator.comparing((JsonObject car) -> str(car, "data_created_time")).reversed());
        return out;
    }

    /** PublishBean rows: the car's data_ fields, its status as the manager list reads it and its total cost. */
    private List<JsonObject> rows(List<JsonObject> cars, BackendServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject car : page(cars, c)) {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> e : car.entrySet()) {
                if (e.getKey().startsWith("data_")) row.add(e.getKey(), e.getValue());
            }
            String status = str(car, "status");
            row.addProperty("data_copy_car_source_id", str(car, "data_copy_car_source_id"));
            row.addProperty("data_status", "1".equals(status) ? "ACTIVE" : "2".equals(status) ? "INACTIVE" : "WAITING_ACTIVE");
            row.addProperty("data_title", "1".equals(status) ? "已上架" : "2".equals(status) ? "已下架"
                    : str(car, "data_failed_reason").isEmpty() ? "待上架" : "审核未通过");
            row.addProperty("data_special_car_status", "");
            row.addProperty("data_operating_cost_fee", total(car));
            out.add(row);
        }
        return out;
    }

    /** car/managerCarList by tab: 1 all (资源库), 5 waiting, 3 on sale, 4 taken off sale. */
    private Object managed(BackendServer.Call c) throws BackendServer.ApiError {
        String type = c.need("type", "列表类型");
        String status = type.equals("5") ? "0" : type.equals("3") ? "1" : type.equals("4") ? "2" : null;
        if (status == null && !type.equals("1")) throw new BackendServer.ApiError(400, "400", "未知的列表类型");
        return rows(own(c, status), c);
    }

    /** car/updateStatus: ACTIVE puts a car taken off sale back on sale, INACTIVE takes one on sale off (and out of the C-mall). */
    private Object status(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject car = mine(c, "data_id");
        String want = c.need("data_status", "状态"), status = str(car, "status");
        if ("ACTIVE".equals(want)) {
            if ("0".equals(status)) throw new BackendServer.ApiError(400, "400", "车辆未通过审核, 暂不能上架");
            if ("1".equals(status)) throw new BackendServer.ApiError(400, "400", "车辆已上架");
            onSale(car);
        } else if ("INACTIVE".equals(want)) {
            if (!"1".equals(status)) throw new BackendServer.ApiError(400, "400", "车辆未上架");
            car.addProperty("status", "2");
            car.addProperty("data_is_show_port_car_list", "0");
            cost(car).addProperty("data_finish_time", LocalDateTime.now().format(MINUTES));
        } else {
            throw new BackendServer.ApiError(400, "400", "不支持的车辆状态");
        }
        s.say("Car " + str(car, "data_id") + " -> " + want);
        return null;
    }

    /** car/saveOperatingCost: the fields sent replace the record's; a move (type, origin, destination, freight) is added to its list. */
    private Object saveCost(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject car = mine(c, "carSourceId");
        JsonObject cost = cost(car).deepCopy();
        for (String[] f : COST) {
            String v = c.arg(f[0]);
            if (v == null) continue;
            v = v.trim();
            boolean time = f[0].endsWith("Time");
            if (!v.isEmpty() && (time ? date(v) == null : !f[0].endsWith("Name") && number(v) == null)) {
                throw new BackendServer.ApiError(400, "400", time ? "请选择正确的日期" : "请填写正确的金额");
            }
            cost.addProperty(f[1], v);
        }
        LocalDate start = date(str(cost, "data_financial_start_time")), end = date(str(cost, "data_financial_end_time"));
        if (start != null && end != null && end.isBefore(start)) throw new BackendServer.ApiError(400, "400", "金融终止日期不能早于起始日期");
        String type = c.arg("type");
        if (type != null && !type.trim().isEmpty()) {
            if (number(c.arg("freight")) == null) throw new BackendServer.ApiError(400, "400", "请填写正确的板车运费");
            JsonArray moves = cost.has("data_move_list") ? cost.getAsJsonArray("data_move_list") : new JsonArray();
            moves.add(BackendServer.GSON.toJsonTree(map("data_created_time", LocalDateTime.now().format(MINUTES), "data_type", type,
                    "data_dealer_id", c.user.dealerId, "data_car_source_id", str(car, "data_id"), "data_origin", c.need("origin", "起点"),
                    "data_id", s.nextId(), "data_freight", c.arg("freight"), "data_destination", c.need("destination", "终点"),
                    "data_car_operating_cost_id", str(car, "data_id"))));
            cost.add("data_move_list", moves);
        }
        car.add("cost", cost);
        return null;
    }

    private static BigDecimal number(String v) {
        try {
            return blank(v) ? null : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalDate date(String v) {
        try {
            return v == null || v.length() < 10 ? null : LocalDate.parse(v.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * The car's operating cost so far, in yuan: the hall's and the warehouse's daily cost for each day from
     * going on sale to being taken off (or today), the financial daily cost for each day from its start to its
     * end (or today), the handling fee and each move's freight.
     */
    static String total(JsonObject car) {
        JsonObject cost = car.has("cost") ? car.getAsJsonObject("cost") : new JsonObject();
        BigDecimal sum = BigDecimal.ZERO;
        long held = days(date(str(cost, "data_created_time")), date(str(cost, "data_finish_time")));
        for (String f : new String[]{"data_exhibition_hall_cost", "data_warehouse_cost"}) {
            BigDecimal daily = number(str(cost, f));
            if (daily != null) sum = sum.add(daily.multiply(BigDecimal.valueOf(held)));
        }
        BigDecimal financial = number(str(cost, "data_financial_cost")), fee = number(str(cost, "data_service_fee"));
        if (financial != null) {
            long d = days(date(str(cost, "data_financial_start_time")), date(str(cost, "data_financial_end_time")));
            sum = sum.add(financial.multiply(BigDecimal.valueOf(d)));
        }
        if (fee != null) sum = sum.add(fee);
        if (cost.has("data_move_list")) {
            for (JsonElement m : cost.getAsJsonArray("data_move_list")) {
                BigDecimal freight = number(str(m.getAsJsonObject(), "data_freight"));
                if (freight != null) sum = sum.add(freight);
            }
        }
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Days from start to end (or today), both counted; 0 without a start. */
    private static long days(LocalDate start, LocalDate end) {
        if (start == null) return 0;
        return Math.max(0, ChronoUnit.DAYS.between(start, end == null ? LocalDate.now() : end) + 1);
    }

    /** car/managerPersonalCarList: the dealer's cars on sale listed in the C-mall (type 1, at the C-mall price) or not (type 2). */
    private Object mall(BackendServer.Call c) throws BackendServer.ApiError {
        String type = c.need("type", "列表类型");
        if (!type.equals("1") && !type.equals("2")) throw new BackendServer.ApiError(400, "400", "未知的列表类型");
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : own(c, "1")) {
            if (type.equals("1") == "1".equals(str(car, "data_is_show_port_car_list"))) cars.add(car);
        }
        List<JsonObject> rows = rows(cars, c);
        for (JsonObject row : rows) {
            if (type.equals("1")) row.addProperty("data_price", str(row, "data_port_price"));
        }
        return rows;
    }

    /** car/updatePersonalStatus: ACTIVE lists a car on sale in the C-mall at the price sent (yuan), INACTIVE takes it out. */
    private Object mallStatus(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject car = mine(c, "data_id");
        String want = c.need("data_status", "状态");
        if ("ACTIVE".equals(want)) {
            if (!"1".equals(str(car, "status"))) throw new BackendServer.ApiError(400, "400", "车辆未上架, 不能在C端商城上架");
            BigDecimal price = number(c.need("data_port_price", "价格"));
            if (price == null || price.signum() <= 0) throw new BackendServer.ApiError(400, "400", "请输入正确的价格");
            car.addProperty("data_is_show_port_car_list", "1");
            car.addProperty("data_port_price", wan(price.toPlainString()));
        } else if ("INACTIVE".equals(want)) {
            car.addProperty("data_is_show_port_car_list", "0");
        } else {
            throw new BackendServer.ApiError(400, "400", "不支持的车辆状态");
        }
        s.say("Car " + str(car, "data_id") + " C-mall -> " + want);
        return null;
    }

    /** car/collectCarList: SimpleCar rows of the reader's favourites, the latest first. */
    private Object collected(BackendServer.Call c) {
        List<JsonObject> cars = new ArrayList<>();
        for (String id : c.user.collects) {
            JsonObject car = find(id);
            if (car != null) cars.add(0, car);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject car : page(cars, c)) {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> e : car.entrySet()) {
                if (e.getKey().startsWith("data_")) row.add(e.getKey(), e.getValue());
            }
            out.add(row);
        }
        return out;
    }
}
