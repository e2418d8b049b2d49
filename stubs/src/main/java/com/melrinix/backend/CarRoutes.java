// Stand-in for the app's car-source area (part of the backend stand-in): the car lists and their
// filters, brands and series with cars on sale, a car's detail and cost record, favourites, and the
// search words users typed.
package com.melrinix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melrinix.backend.BackendServer.blank;
import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * The car store {@code s.cars}: one JsonObject per car holding the data_ fields of the app's car
 * models that belong to the car itself (SimpleCar for the lists, CarDetailShow for car/info, the
 * same names as CarDetailsBean: data_id, data_price, data_brand_id/_name, data_series_id/_name,
 * data_model_id/_name, data_guide_price, data_source_region, data_external_color,
 * data_interior_color, data_cover_image_url, data_image_list, data_emission_standard,
 * data_sales_status, data_date_in_production, data_car_location, data_sales_city,
 * data_formalities_comment, data_comment, data_comment_all, data_remark, data_payment_type
 * (OTHER or JZB), data_is_special_car ("1" preferred), data_selling_vehicles ("2" self-support),
 * data_created_time, data_dealer_name...), plus internal fields without the prefix:
 * {@code dealerId} (the seller), {@code personal} (false for dealers' cars), {@code status}
 * ("0" waiting to be listed, "1" on sale, "2" taken off sale) and {@code cost} (CostInfo's data_
 * fields once saved); the seller's side (PublishRoutes) adds {@code review}, a saved form the staff
 * review on the car's next read, and the C-mall listing (data_is_show_port_car_list, data_port_price). Zones are computed: parallel import = a source region other than 中规, new
 * energy = a series the data file marks newEnergy. Dealer fields and the reader's own ones
 * (data_is_collect) are filled in when car/info is read.
 */
final class CarRoutes {
    /** List query keys and the car field each must equal; a blank value does not filter. */
    private static final String[][] EQUAL = {{"dealerId", "dealerId"}, {"brandId", "data_brand_id"},
            {"seriesId", "data_series_id"}, {"sourceRegion", "data_source_region"},
            {"externalColorE", "data_external_color"}, {"interiorColorE", "data_interior_color"},
            {"modelName", "data_model_name"}, {"paymentType", "data_payment_type"},
            {"vehicleYear", "data_date_in_production"}, {"emissionStandard", "data_emission_standard"},
            {"salesStatus", "data_sales_status"}, {"isSpecialCar", "data_is_special_car"}};
    /** CarDetailShow's non-null text fields that a car may lack. */
    private static final String[] DETAIL_TEXT = {"data_copy_car_source_id", "data_price", "data_brand_name",
            "data_series_name", "data_model_name", "data_model_id", "data_source_region", "data_external_color",
            "data_interior_color", "data_cover_image_url", "data_emission_standard", "data_sales_status",
            "data_date_in_production", "data_model_param_item", "data_formalities_comment", "data_price_postfix",
            "data_price_prefix", "data_remark", "data_is_show_port_car_list", "data_port_price",
            "data_collection_account", "data_collection_bank", "data_collection_company", "data_payment_type",
            "data_sales_city", "data_car_location", "data_comment", "data_frz_formalities_price_rate",
            "data_buyer_pay_earnest", "data_car_amount"};
    private static final String[] COST = {"data_exhibition_hall_cost", "data_financial_start_time", "data_finish_time",
            "data_created_time", "data_service_fee", "data_financial_end_time", "data_exhibition_hall_name",
            "data_move_list", "data_warehouse_name", "data_warehouse_cost", "data_financial_cost", "data_total_fee"};

    private final BackendServer s;
    /** Series of the data file by id, and the brand of each. */
    private final Map<String, JsonObject> series = new LinkedHashMap<>(), brandOf = new HashMap<>();
    /** Words searched in the car lists, newest last, with the users who searched each. */
    private final Map<String, Set<String>> searched = new LinkedHashMap<>();

    CarRoutes(BackendServer s) {
        this.s = s;
        Map<String, JsonObject[]> models = new HashMap<>();
        for (JsonElement b : s.catalogue.getAsJsonArray("brands")) {
            for (JsonElement e : b.getAsJsonObject().getAsJsonArray("series")) {
                JsonObject se = e.getAsJsonObject();
                series.put(str(se, "id"), se);
                brandOf.put(str(se, "id"), b.getAsJsonObject());
                for (JsonElement m : se.getAsJsonArray("models")) models.put(str(m.getAsJsonObject(), "id"), new JsonObject[]{se, m.getAsJsonObject()});
            }
        }
        for (JsonElement e : s.catalogue.getAsJsonArray("cars")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject[] sm = models.get(str(c, "model"));
            s.cars.add(seedCar(c, sm[0], sm[1]));
        }
        s.route("GET", "car/portCarList", false, c -> carList(c, false));
        s.route("GET", "car/shopCarList", false, c -> carList(c, true));
        s.route("GET", "car/groupBySeries", false, c -> groups(c, "data_series_id", "data_series_name", "data_series_value"));
        s.route("GET", "car/groupByModel", false, c -> groups(c, "data_model_name", "data_model_name", "data_model_value"));
        s.route("GET", "car/portCarBrandList", false, c -> brands());
        s.route("GET", "car/portCarSeriesList", false, this::seriesList);
        s.route("GET", "car/info", false, this::info);
        s.route("GET", "car/operatingCostInfo", false, this::cost);
        s.route("POST", "car/addCollect", false, c -> {
            c.user.collects.add(str(car(c.need("id", "车源")), "data_id"));
            return null;
        });
        s.route("POST", "car/delMyCollect", false, c -> {
            for (String id : c.need("ids", "要取消的收藏").split(",")) c.user.collects.remove(id.trim());
            return null;
        });
        s.route("GET", "car/getKeywords", false, c -> hotWords());
        s.route("GET", "car/getKeywordsRecommend", false, c -> suggestions(c.q("keywords")));
    }

    private JsonObject seedCar(JsonObject c, JsonObject se, JsonObject model) {
        JsonObject brand = brandOf.get(str(se, "id"));
        BackendServer.Account dealer = s.dealer(str(c, "dealer"));
        JsonObject car = new JsonObject();
        String id = str(c, "id");
        JsonArray images = new JsonArray();
        for (int i = 1; i <= c.get("images").getAsInt(); i++) images.add(s.fileUrl("seed/car-" + id + "-" + i + ".png"));
        String[] kv = {"data_id", id, "data_price", str(c, "price"), "data_currency", "CNY", "data_price_postfix", "万",
                "data_price_prefix", "", "data_brand_id", str(brand, "id"), "data_brand_name", str(brand, "name"),
                "data_series_id", str(se, "id"), "data_series_name", str(se, "name"), "data_model_id", str(model, "id"),
                "data_model_name", str(model, "name"), "data_guide_price", str(model, "guidePrice"),
                "data_source_region", str(c, "region"), "data_external_color", str(c, "outer"),
                "data_interior_color", str(c, "inner"), "data_car_type", "NEW", "data_source_type", "1",
                "data_cover_image_url", images.get(0).getAsString(), "data_is_image_url", images.size() > 1 ? "1" : "0",
                "data_dealer_name", dealer.dealerName, "data_comment", str(c, "comment"),
                "data_comment_all", str(c, "tags"), "data_payment_type", str(c, "payment"),
                "data_created_time", str(c, "created"), "data_formalities_comment", str(c, "formalities"),
                "data_sales_city", str(c, "salesCity"), "data_car_location", str(c, "location"),
                "data_emission_standard", str(c, "emission"), "data_sales_status", str(c, "salesStatus"),
                "data_date_in_production", str(c, "year"), "data_car_amount", "1", "data_buyer_pay_earnest", str(c, "earnest"),
                "data_is_special_car", c.has("special") ? "1" : "0", "data_selling_vehicles", c.has("self") ? "2" : "1",
                "dealerId", dealer.dealerId, "status", "1"};
        for (int i = 0; i < kv.length; i += 2) car.addProperty(kv[i], kv[i + 1]);
        car.addProperty("data_is_platform_protection", 0);
        car.add("data_image_list", images);
        car.add("data_special_car_type_list", new JsonArray());
        car.addProperty("personal", false);
        return car;
    }

    /** A car by id; unknown answers 404. */
    JsonObject car(String id) throws BackendServer.ApiError {
        for (JsonObject car : s.cars) {
            if (str(car, "data_id").equals(id)) return car;
        }
        throw new BackendServer.ApiError(404, "404", "车源不存在");
    }

    /** Dealers' cars on sale that match the list query, newest first (a shop's list needs its dealer). */
    private List<JsonObject> matching(BackendServer.Call c, boolean shop) throws BackendServer.ApiError {
        if (shop && s.dealer(c.need("dealerId", "店铺")) == null) throw new BackendServer.ApiError(404, "404", "店铺不存在");
        String keywords = c.q("keywords") == null ? "" : c.q("keywords").trim().toLowerCase();
        double least = number(c.q("greaterPrice"), 0), most = number(c.q("lessPrice"), Double.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        cars:
        for (JsonObject car : s.cars) {
            PublishRoutes.review(s, car);
            if (!"1".equals(str(car, "status")) || car.get("personal").getAsBoolean()) continue;
            for (String[] kf : EQUAL) {
                String want = c.q(kf[0]);
                if (want != null && !want.isEmpty() && !want.equals(str(car, kf[1]))) continue cars;
            }
            String name = (str(car, "data_brand_name") + " " + str(car, "data_series_name") + " "
                    + str(car, "data_model_name") + " " + str(car, "data_dealer_name")).toLowerCase();
            double yuan = number(str(car, "data_price"), 0) * 10000;
            if (!name.contains(keywords) || yuan < least || yuan > most
                    || ("1".equals(c.q("isSelf")) && !"2".equals(str(car, "data_selling_vehicles")))
                    || ("1".equals(c.q("sourceRegionType")) && "中规".equals(str(car, "data_source_region")))
                    || ("1".equals(c.q("newEnergy")) && !newEnergy(car))) continue;
            out.add(car);
        }
        out.sort(Comparator.comparing((JsonObject car) -> str(car, "data_created_time"))
                .thenComparing(car -> Long.parseLong(str(car, "data_id"))).reversed());
        return out;
    }

    private boolean newEnergy(JsonObject car) {
        JsonObject se = series.get(str(car, "data_series_id"));
        return se != null && se.has("newEnergy") && se.get("newEnergy").getAsBoolean();
    }

    private static double number(String text, double blank) {
        try {
            return text == null || text.trim().isEmpty() ? blank : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return blank;
        }
    }

    /** SourceListModel: a page of SimpleCar rows and the filter choices of all the matching cars. */
    private Object carList(BackendServer.Call c, boolean shop) throws BackendServer.ApiError {
        String words = c.q("keywords");
        if (!shop && !blank(words) && "1".equals(c.q("page") == null ? "1" : c.q("page"))) {
            Set<String> users = searched.remove(words.trim());
            if (users == null) users = new LinkedHashSet<>();
            users.add(c.user.id);
            searched.put(words.trim(), users);
        }
        List<JsonObject> all = matching(c, shop);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject car : page(all, c)) rows.add(row(car));
        return map("data_car_list", rows, "data_special_car_type_list", new ArrayList<>(),
                "data_external_color_list", distinct(all, "data_external_color"),
                "data_interior_color_list", distinct(all, "data_interior_color"),
                "data_source_region_list", distinct(all, "data_source_region"),
                "data_vehicle_year_list", distinct(all, "data_date_in_production"),
                "data_sales_status_list", distinct(all, "data_sales_status"),
                "data_emission_standard_list", distinct(all, "data_emission_standard"));
    }

    /** A car's list row (SimpleCar): its data_ fields. */
    static JsonObject row(JsonObject car) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : car.entrySet()) {
            if (e.getKey().startsWith("data_")) row.add(e.getKey(), e.getValue());
        }
        return row;
    }

    private static List<String> distinct(List<JsonObject> cars, String field) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject car : cars) {
            if (!str(car, field).isEmpty()) out.add(str(car, field));
        }
        return new ArrayList<>(out);
    }

    /** ScreenSeries / ScreenModel: the matching cars counted by series or by model. */
    private Object groups(BackendServer.Call c, String key, String nameField, String valueField) throws BackendServer.ApiError {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (JsonObject car : matching(c, false)) {
            Map<String, Object> g = out.computeIfAbsent(str(car, key), k -> map("data_count", "0",
                    nameField, str(car, nameField), valueField, k));
            g.put("data_count", String.valueOf(Integer.parseInt((String) g.get("data_count")) + 1));
        }
        return new ArrayList<>(out.values());
    }

    /** SourceBrand: brands with dealers' cars on sale, by initial. */
    private Object brands() {
        Set<String> onSale = new LinkedHashSet<>();
        for (JsonObject car : s.cars) {
            if ("1".equals(str(car, "status")) && !car.get("personal").getAsBoolean()) onSale.add(str(car, "data_brand_id"));
        }
        List<JsonObject> brands = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("brands")) {
            if (onSale.contains(str(e.getAsJsonObject(), "id"))) brands.add(e.getAsJsonObject());
        }
        brands.sort(Comparator.comparing(b -> str(b, "letter")));
        List<Object> out = new ArrayList<>();
        for (JsonObject b : brands) {
            out.add(map("data_id", str(b, "id"), "data_name_cn", str(b, "name"), "data_image_url", s.seedImage(b),
                    "data_first_letter", str(b, "letter")));
        }
        return out;
    }

    /** SourceSeries: the brand's series with cars on sale, grouped by series type, with their car counts. */
    private Object seriesList(BackendServer.Call c) throws BackendServer.ApiError {
        String brandId = c.need("brandId", "品牌");
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject car : s.cars) {
            if ("1".equals(str(car, "status")) && !car.get("personal").getAsBoolean()) counts.merge(str(car, "data_series_id"), 1, Integer::sum);
        }
        Map<String, List<Object>> types = new LinkedHashMap<>();
        boolean known = false;
        for (JsonObject se : series.values()) {
            if (!str(brandOf.get(str(se, "id")), "id").equals(brandId)) continue;
            known = true;
            Integer n = counts.get(str(se, "id"));
            if (n == null) continue;
            types.computeIfAbsent(str(se, "type"), k -> new ArrayList<>()).add(map("data_id", str(se, "id"),
                    "data_name_cn", str(se, "name"), "data_image_url_app", s.fileUrl("seed/series.png"), "data_model_count", String.valueOf(n)));
        }
        if (!known) throw new BackendServer.ApiError(404, "404", "品牌不存在");
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> t : types.entrySet()) list.add(map("data_series_type", t.getKey(), "data_series_list", t.getValue()));
        return map("data_series_list", list, "data_banner_list", new ArrayList<>());
    }

    /** CarDetailShow of a car on sale (or of the reader's own car), with its dealer and the reader's favourite. */
    private Object info(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject car = car(c.need("id", "车源"));
        PublishRoutes.review(s, car);
        String status = str(car, "status");
        boolean own = c.user.dealerId.equals(str(car, "dealerId"));
        if (!"1".equals(status) && !own) throw new BackendServer.ApiError(400, "400", "该车源已下架");
        return detail(s, car, c.user);
    }

    /** CarDetailShow of the car as the reader sees it (the group buys show their cars this way too). */
    static JsonObject detail(BackendServer s, JsonObject car, BackendServer.Account reader) {
        String status = str(car, "status");
        JsonObject d = car.deepCopy();
        for (String f : DETAIL_TEXT) {
            if (!d.has(f) || d.get(f).isJsonNull()) d.addProperty(f, "");
        }
        for (String f : new String[]{"data_image_list", "data_order_formalities_comment_list", "data_frz_formalities_price_rate_list"}) {
            if (!d.has(f)) d.add(f, new JsonArray());
        }
        BackendServer.Account a = s.dealer(str(car, "dealerId"));
        JsonObject shop = a.data.has("seed") ? a.data.getAsJsonObject("seed") : a.data;
        JsonArray phones = new JsonArray();
        phones.add(BackendServer.GSON.toJsonTree(map("data_name", a.contactName, "data_mobile", a.phone)));
        for (JsonElement e : a.data.has("contacts") ? a.data.getAsJsonArray("contacts") : new JsonArray()) {
            JsonObject k = e.getAsJsonObject();
            if (!"1".equals(str(k, "data_is_show_port_car"))) continue;
            phones.add(BackendServer.GSON.toJsonTree(map("data_name", str(k, "data_name"), "data_mobile", str(k, "data_mobile"))));
        }
        boolean specs = s.catalogue.getAsJsonObject("specs").has(str(car, "data_model_id"));
        String[] kv = {"data_is_pay", "1".equals(status) ? "1" : "2", "data_is_collect", reader.collects.contains(str(car, "data_id")) ? "1" : "0",
                "data_is_contrast", specs ? "1" : "0", "data_is_item_parameter", specs ? "1" : "0",
                "data_share_image_url", str(car, "data_cover_image_url"),
                "data_share_content", str(car, "data_brand_name") + " " + str(car, "data_series_name") + " " + str(car, "data_model_name") + " " + str(car, "data_price") + "万",
                "data_dealer_id", a.dealerId, "data_dealer_name", a.dealerName, "data_dealer_cover_image_url", s.fileUrl("seed/dealer.png"),
                "data_dealer_deal_amount", "", "data_is_camera", "0", "data_shop_type", "", "data_high_percent", "",
                "data_auth", a.auth, "data_is_exhibition_hall", a.exhibition, "data_dealer_city", str(shop, "city"),
                "data_dealer_address", str(shop, "address"),
                "data_status", "1".equals(status) ? "ACTIVE" : "2".equals(status) ? "INACTIVE" : "WAITING_ACTIVE"};
        for (int i = 0; i < kv.length; i += 2) d.addProperty(kv[i], kv[i + 1]);
        d.add("data_business_phone_list", phones);
        return d;
    }

    /** CostInfo of the reader's own car: what was saved for it, else blank. */
    private Object cost(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject car = car(c.need("id", "车源"));
        if (!c.user.dealerId.equals(str(car, "dealerId"))) throw new BackendServer.ApiError(403, "403", "只能查看自己车源的费用");
        JsonObject cost = car.has("cost") ? car.getAsJsonObject("cost").deepCopy() : new JsonObject();
        for (String f : COST) {
            if (!cost.has(f)) cost.add(f, null);
        }
        cost.addProperty("data_dealer_id", str(car, "dealerId"));
        cost.addProperty("data_car_source_id", str(car, "data_id"));
        cost.addProperty("data_total_fee", PublishRoutes.total(car));
        return cost;
    }

    /** The ten words searched by the most users, the latest first among equals. */
    private Object hotWords() {
        List<String> words = new ArrayList<>(searched.keySet());
        Collections.reverse(words);
        words.sort(Comparator.comparing((String w) -> searched.get(w).size()).reversed());
        return words.subList(0, Math.min(10, words.size()));
    }

    /** Brand and series names of the cars on sale, and searched words, that contain the typed text. */
    private Object suggestions(String typed) throws BackendServer.ApiError {
        Set<String> out = new LinkedHashSet<>();
        if (blank(typed)) return out;
        String t = typed.trim().toLowerCase();
        List<String> names = new ArrayList<>();
        for (JsonObject car : matching(new BackendServer.Call(), false)) {
            names.add(str(car, "data_brand_name"));
            names.add(str(car, "data_brand_name") + " " + str(car, "data_series_name"));
        }
        names.addAll(searched.keySet());
        for (String n : names) {
            if (n.toLowerCase().contains(t) && out.size() < 10) out.add(n);
        }
        return out;
    }
}
