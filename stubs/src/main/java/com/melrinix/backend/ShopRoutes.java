// Stand-in for the app's dealer directory and shops (part of the backend stand-in): the directory's
// categories, levels, groups, provinces, cities and dealers; a shop's page with its cars on sale; and
// the reviews that orders left about a dealer.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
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
 * The directory lists ACTIVE dealers by the data file's "shops" entry of each (category, group, level,
 * images, intro). Its tabs are the data file's shopCategories: a category of brand groups (groupType
 * BRAND) lists its dealers, filtered by level and brand group (item DEALER); one of car cities (CITY)
 * lists its car cities, the pseudo-province 口岸 (item PORT); the others list provinces, then cities
 * (item PROVINCE). A dealer's port is the id of its city in the data file's provinces. Reviews are
 * {@code s.comments}: the data file's "comments" first, the order steps append theirs. A certified
 * dealer without an entry is listed by the type, group, province and city of its certification form.
 */
final class ShopRoutes {
    private final BackendServer s;

    ShopRoutes(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.catalogue.getAsJsonArray("comments")) s.comments.add(seedComment(e.getAsJsonObject()));
        s.route("GET", "shop/category", false, c -> categories());
        s.route("GET", "shop/dealerType", false, c -> s.catalogue.getAsJsonArray("dealerLevels"));
        s.route("GET", "shop/liveGroup", false, c -> brandGroups());
        s.route("GET", "shop/dealer", false, this::dealers);
        s.route("GET", "shop/province", false, this::provinces);
        s.route("GET", "shop/city", false, this::cities);
        s.route("GET", "car/shop", false, this::shop);
        s.route("GET", "comments/shopCommentsList", false, this::comments);
        s.route("GET", "comments/shopCommentsCount", false, this::counts);
        s.route("GET", "comments/shopCommentsInfo", false, this::orderComments);
    }

    private JsonObject seedComment(JsonObject e) {
        JsonObject car = new JsonObject();
        for (JsonObject one : s.cars) {
            if (str(one, "data_id").equals(str(e, "car"))) car = one;
        }
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= e.get("images").getAsInt(); i++) images.add(s.fileUrl("seed/review-" + str(e, "order") + "-" + i + ".png"));
        JsonObject r = new JsonObject();
        String[] kv = {"data_id", s.nextId(), "data_order_id", str(e, "order"), "data_dealer_type", str(e, "type"),
                "data_car", str(e, "carScore"), "data_man", str(e, "man"), "data_logistics", str(e, "logistics"),
                "data_content", str(e, "content"), "data_image_url", String.join(",", images),
                "data_created_time", str(e, "created"), "data_model_name", str(car, "data_model_name"),
                "data_cover_image_url", str(car, "data_cover_image_url"), "data_external_color", str(car, "data_external_color"),
                "data_interior_color", str(car, "data_interior_color"), "data_source_region", str(car, "data_source_region"),
                "dealerId", str(e, "dealer"), "authorId", str(e, "by")};
        for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
        return r;
    }

    /** A dealer's "shops" entry in the data file, else the type and group its certification gave (empty for neither). */
    private JsonObject shopOf(BackendServer.Account a) {
        JsonElement e = s.catalogue.getAsJsonObject("shops").get(a.dealerId);
        return e != null ? e.getAsJsonObject() : certified(a, "category", "shopCategoryId", "group", "liveGroupId");
    }

    /** A seed dealer's data-file entry, else the province, city and address its certification gave. */
    private static JsonObject seedOf(BackendServer.Account a) {
        return a.data.has("seed") ? a.data.getAsJsonObject("seed") : certified(a, "province", "province", "city", "city", "address", "dealerAddress");
    }

    /** The fields of the dealer's certification form (AuthRoutes' "audit"), by these names: name, form field, ... */
    private static JsonObject certified(BackendServer.Account a, String... names) {
        JsonObject audit = a.data.has("audit") ? a.data.getAsJsonObject("audit") : new JsonObject(), out = new JsonObject();
        for (int i = 0; i < names.length; i += 2) out.addProperty(names[i], str(audit, names[i + 1]));
        return out;
    }

    /** ACTIVE dealers of the category (all categories when blank), in the data file's order. */
    private List<BackendServer.Account> listed(String category) {
        List<BackendServer.Account> out = new ArrayList<>();
        for (BackendServer.Account a : s.usersByPhone.values()) {
            String own = str(shopOf(a), "category");
            if ("ACTIVE".equals(a.dealerStatus) && !own.isEmpty() && (blank(category) || own.equals(category))) out.add(a);
        }
        return out;
    }

    /** The id of a city of the data file's provinces ("" when it has none): a dealer's port. */
    static String cityId(JsonObject catalogue, String city) {
        for (JsonElement p : catalogue.getAsJsonArray("provinces")) {
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("cities")) {
                if (str(e.getAsJsonObject(), "name").equals(city)) return str(e.getAsJsonObject(), "id");
            }
        }
        return "";
    }

    /** DealerType: each category with its dealer count and the tab it opens as. */
    private Object categories() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("shopCategories")) {
            JsonObject t = e.getAsJsonObject();
            String group = str(t, "groupType");
            out.add(map("data_dealer_count", String.valueOf(listed(str(t, "id")).size()),
                    "data_item_type", group.equals("BRAND") ? "DEALER" : group.equals("CITY") ? "PORT" : "PROVINCE",
                    "data_name", str(t, "name"), "data_shop_category_id", str(t, "id")));
        }
        return out;
    }

    /** Brand: the brand groups a dealer list is filtered by, by first letter. */
    private Object brandGroups() {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("liveGroups")) {
            if ("BRAND".equals(str(e.getAsJsonObject(), "type"))) groups.add(e.getAsJsonObject());
        }
        groups.sort(Comparator.comparing(g -> str(g, "letter")));
        List<Object> out = new ArrayList<>();
        for (JsonObject g : groups) {
            out.add(map("data_id", str(g, "id"), "data_name_cn", str(g, "name"), "data_image_url_app", s.fileUrl("seed/group.png"),
                    "data_first_letter", str(g, "letter")));
        }
        return out;
    }

    /** SimpleDealer: the category's dealers at the port, of the level and group asked for (a blank one does not filter). */
    private Object dealers(BackendServer.Call c) {
        String port = c.q("portId"), level = c.q("shopType"), group = c.q("liveGroupId");
        List<Object> out = new ArrayList<>();
        for (BackendServer.Account a : listed(c.q("shopCategoryIds"))) {
            JsonObject shop = shopOf(a);
            if ((!blank(port) && !port.equals(cityId(s.catalogue, str(seedOf(a), "city"))))
                    || (!blank(level) && !level.equals(str(shop, "level"))) || (!blank(group) && !group.equals(str(shop, "group")))) continue;
            out.add(map("data_dealer_id", a.dealerId, "data_dealer_name", a.dealerName, "data_is_active", "1",
                    "data_is_off_site_delivery", "0", "data_is_exhibition_hall", a.exhibition, "data_auth", a.auth,
                    "data_is_kol", a.kol, "data_is_camera", CameraRoutes.ofDealer(s, a.dealerId).isEmpty() ? "0" : "1"));
        }
        return page(out, c);
    }

    /** DealerProvince: the provinces of the category's dealers, with their city and dealer counts, by first letter. */
    private Object provinces(BackendServer.Call c) {
        List<BackendServer.Account> dealers = listed(c.q("shopCategoryIds"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("provinces")) {
            JsonObject p = e.getAsJsonObject();
            Set<String> cities = new LinkedHashSet<>();
            int n = 0;
            for (BackendServer.Account a : dealers) {
                if (!str(seedOf(a), "province").equals(str(p, "name"))) continue;
                cities.add(str(seedOf(a), "city"));
                n++;
            }
            if (n > 0) out.add(map("data_city_count", String.valueOf(cities.size()), "data_dealer_count", String.valueOf(n),
                    "data_first_letter", str(p, "letter"), "data_province_name", str(p, "name")));
        }
        out.sort(Comparator.comparing(p -> (String) p.get("data_first_letter")));
        return out;
    }

    /**
     * PortDealer: in a province, the cities of the category's dealers; in the pseudo-province 口岸, the
     * car cities (CITY groups) that the category's dealers belong to, each at its dealers' port.
     */
    private Object cities(BackendServer.Call c) throws BackendServer.ApiError {
        String province = c.need("provinceName", "省份");
        boolean ports = province.equals("口岸");
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray(ports ? "liveGroups" : "provinces")) {
            JsonObject p = e.getAsJsonObject();
            if (ports && "CITY".equals(str(p, "type"))) places.add(p);
            if (!ports && str(p, "name").equals(province)) for (JsonElement city : p.getAsJsonArray("cities")) places.add(city.getAsJsonObject());
        }
        if (!ports && places.isEmpty()) throw new BackendServer.ApiError(404, "404", "省份不存在");
        for (BackendServer.Account a : listed(c.q("shopCategoryIds"))) {
            JsonObject seed = seedOf(a);
            for (JsonObject p : places) {
                if (!(ports ? str(p, "id").equals(str(shopOf(a), "group")) : str(p, "name").equals(str(seed, "city")))) continue;
                Map<String, Object> row = rows.computeIfAbsent(str(p, "id"), k -> map("data_city_name", str(p, "name"),
                        "data_dealer_count", "0", "data_first_letter", str(p, "letter"), "data_port_id", cityId(s.catalogue, str(seed, "city")),
                        "data_province_name", str(seed, "province"), "data_live_group_id", ports ? str(p, "id") : ""));
                row.put("data_dealer_count", String.valueOf(Integer.parseInt((String) row.get("data_dealer_count")) + 1));
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** The dealer's cars on sale (not personal listings), newest first, as list rows. */
    private List<JsonObject> carsOnSale(String dealerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject car : s.cars) {
            if (dealerId.equals(str(car, "dealerId")) && "1".equals(str(car, "status")) && !car.get("personal").getAsBoolean()) out.add(car);
        }
        out.sort(Comparator.comparing((JsonObject car) -> str(car, "data_created_time"))
                .thenComparing(car -> Long.parseLong(str(car, "data_id"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject car : out) rows.add(CarRoutes.row(car));
        return rows;
    }

    /** ShopDetail: the dealer's shop, its reviews' share of good ones, its cameras and a page of its cars on sale. */
    private Object shop(BackendServer.Call c) throws BackendServer.ApiError {
        BackendServer.Account a = s.dealer(c.need("dealerId", "店铺"));
        if (a == null || "OPERATOR".equals(a.dealerType)) throw new BackendServer.ApiError(404, "404", "店铺不存在");
        JsonObject shop = shopOf(a), seed = seedOf(a);
        List<Object> banners = new ArrayList<>();
        for (int i = 1; i <= (shop.has("images") ? shop.get("images").getAsInt() : 0); i++) {
            String image = s.fileUrl("seed/shop-" + a.dealerId + "-" + i + ".png");
            banners.add(map("data_id", a.dealerId + "-" + i, "data_item_type", "IMAGE", "data_image_url", image, "data_item_value", image));
        }
        int buyers = 0, good = 0;
        for (JsonObject r : s.comments) {
            if (!a.dealerId.equals(str(r, "dealerId")) || !"BUYER".equals(str(r, "data_dealer_type"))) continue;
            buyers++;
            if ("1".equals(str(r, "data_man"))) good++;
        }
        return map("data_id", a.dealerId, "data_activity_company_image_url", s.fileUrl("seed/dealer-" + a.dealerId + ".png"),
                "data_dealer_name", a.dealerName, "data_is_exhibition_hall", a.exhibition, "data_auth", a.auth, "data_is_kol", a.kol,
                "data_shop_type", str(shop, "level"), "data_province", str(seed, "province"), "data_city", str(seed, "city"),
                "data_dealer_address", str(seed, "address"), "data_propagate_image_url", s.fileUrl("seed/dealer.png"),
                "data_introduction", str(shop, "intro"), "data_high_percent", buyers == 0 ? "" : Math.round(100.0 * good / buyers) + "%",
                "data_car_list", page(carsOnSale(a.dealerId), c), "data_banner_list", banners,
                "data_camera_list", CameraRoutes.ofDealer(s, a.dealerId));
    }

    /** Reviews about the dealer by buyers (BUYER) or by sellers (SELLER); type 1 good, 2 bad, 3 with photos, 0 all. */
    private List<JsonObject> about(String dealerId, String by, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : s.comments) {
            boolean good = "1".equals(str(r, "data_man")), photos = !str(r, "data_image_url").isEmpty();
            if (!dealerId.equals(str(r, "dealerId")) || (!blank(by) && !by.equals(str(r, "data_dealer_type")))
                    || ("1".equals(type) && !good) || ("2".equals(type) && good) || ("3".equals(type) && !photos)) continue;
            out.add(r);
        }
        out.sort(Comparator.comparing((JsonObject r) -> str(r, "data_created_time")).reversed());
        return out;
    }

    /** ShopEvaluation: a page of the dealer's reviews, newest first, each with its writer's name. */
    private Object comments(BackendServer.Call c) throws BackendServer.ApiError {
        List<Object> out = new ArrayList<>();
        for (JsonObject r : about(c.need("dealerId", "店铺"), c.q("dealerType"), c.q("commentsType"))) {
            BackendServer.Account author = s.dealer(str(r, "authorId"));
            out.add(map("data_created_time", str(r, "data_created_time"), "data_dealer_name", author == null ? "" : author.dealerName,
                    "data_id", str(r, "data_id"), "data_man", str(r, "data_man"), "data_model_name", str(r, "data_model_name"),
                    "data_payment_id", str(r, "data_order_id"), "data_content", str(r, "data_content"),
                    "data_image_url", str(r, "data_image_url")));
        }
        return page(out, c);
    }

    /** ShopEvaluationNum: the dealer's reviews by buyers and by sellers, counted all, good, bad and with photos. */
    private Object counts(BackendServer.Call c) throws BackendServer.ApiError {
        String id = c.need("dealerId", "店铺");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String by : new String[]{"BUYER", "SELLER"}) {
            String k = by.toLowerCase();
            out.put("data_" + k + "_count", String.valueOf(about(id, by, "0").size()));
            out.put("data_" + k + "_high_count", String.valueOf(about(id, by, "1").size()));
            out.put("data_" + k + "_low_count", String.valueOf(about(id, by, "2").size()));
            out.put("data_" + k + "_image_count", String.valueOf(about(id, by, "3").size()));
        }
        return out;
    }

    /** EvaluationDetail: the reviews of one order (its out trade no), with the order's car. */
    private Object orderComments(BackendServer.Call c) throws BackendServer.ApiError {
        String order = c.need("paymentId", "订单");
        List<Object> list = new ArrayList<>();
        JsonObject first = null;
        for (JsonObject r : s.comments) {
            if (!order.equals(str(r, "data_order_id"))) continue;
            if (first == null) first = r;
            list.add(map("data_car", str(r, "data_car"), "data_content", str(r, "data_content"), "data_image_url", str(r, "data_image_url"),
                    "data_logistics", str(r, "data_logistics"), "data_man", str(r, "data_man"), "data_dealer_type", str(r, "data_dealer_type")));
        }
        if (first == null) throw new BackendServer.ApiError(404, "404", "该订单暂无评价");
        return map("data_comments_list", list, "data_cover_image_url", str(first, "data_cover_image_url"),
                "data_external_color", str(first, "data_external_color"), "data_interior_color", str(first, "data_interior_color"),
                "data_model_name", str(first, "data_model_name"), "data_source_region", str(first, "data_source_region"));
    }
}
