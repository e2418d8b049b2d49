// Stand-in for the app's sales campaign zone (part of the backend stand-in): a city's port, and the
// brand and company campaigns held there with their banners and campaign prices.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * A city's port is its id in the data file's provinces. The data file's "activities" are campaigns at
 * a port: BRAND (one per port, cars of any dealer) or COMPANY (one dealer's), each listing cars with
 * their campaign price. A car shows in a campaign only while it is on sale.
 */
final class ActivityRoutes {
    private final BackendServer s;

    ActivityRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "commons/getPortId", false, c -> {
            String city = c.need("city", "城市"), id = ShopRoutes.cityId(s.catalogue, city);
            if (id.isEmpty()) throw new BackendServer.ApiError(404, "404", city + "暂未开通");
            return map("city", city, "portId", id);
        });
        s.route("GET", "activity/bannerList", false, this::banners);
        s.route("GET", "activity/brandPlaceList", false, this::brandPlace);
        s.route("GET", "activity/companyPlaceList", false, c -> page(companies(c.need("portId", "城市"), null), c));
        s.route("GET", "activity/companyPlaceCarList", false, this::companyCars);
    }

    /** The campaigns of that type at the port (of that dealer, when given). */
    private List<JsonObject> campaigns(String port, String type, String dealer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "port").equals(port) && str(a, "type").equals(type) && (dealer == null || dealer.equals(str(a, "dealer")))) out.add(a);
        }
        return out;
    }

    /** ActiveCarModel: the campaign's cars on sale, with their campaign price. */
    private List<JsonObject> cars(JsonObject campaign) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : campaign.getAsJsonArray("cars")) {
            for (JsonObject car : s.cars) {
                if (!str(car, "data_id").equals(str(e.getAsJsonObject(), "car")) || !"1".equals(str(car, "status"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("data_activity_id", str(campaign, "id"));
                row.addProperty("data_car_id", str(car, "data_id"));
                for (String f : new String[]{"data_brand_id", "data_brand_name", "data_series_name", "data_model_name",
                        "data_source_region", "data_cover_image_url", "data_price", "data_price_postfix", "data_price_prefix"}) {
                    row.addProperty(f, str(car, f));
                }
                row.addProperty("data_activity_price", str(e.getAsJsonObject(), "price"));
                out.add(row);
            }
        }
        return out;
    }

    /** ActiveBanner: one per campaign of the type (1 brand, 2 company) at the port; a company's opens its shop. */
    private Object banners(BackendServer.Call c) throws BackendServer.ApiError {
        String port = c.need("portId", "城市");
        boolean company = "2".equals(c.q("type"));
        List<Object> out = new ArrayList<>();
        for (JsonObject a : campaigns(port, company ? "COMPANY" : "BRAND", null)) {
            String image = s.fileUrl("seed/activity-" + str(a, "id") + ".png");
            out.add(map("data_image_url", image, "data_item_value", company ? "cyqc://detailStore?data_dealer_id=" + str(a, "dealer") : image));
        }
        return out;
    }

    /** BrandActiveBean: the brand campaign's brands and regions, and a page of its cars of the brand and region asked for. */
    private Object brandPlace(BackendServer.Call c) throws BackendServer.ApiError {
        String brand = c.q("brandId"), region = c.q("sourceRegion");
        Set<String> brandIds = new LinkedHashSet<>(), regions = new LinkedHashSet<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : campaigns(c.need("portId", "城市"), "BRAND", null)) {
            for (JsonObject car : cars(a)) {
                brandIds.add(str(car, "data_brand_id"));
                regions.add(str(car, "data_source_region"));
                if ((brand == null || brand.isEmpty() || brand.equals(str(car, "data_brand_id")))
                        && (region == null || region.isEmpty() || region.equals(str(car, "data_source_region")))) rows.add(car);
            }
        }
        List<Object> brands = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (brandIds.contains(str(b, "id"))) {
                brands.add(map("data_id", str(b, "id"), "data_name_cn", str(b, "name"), "data_image_url_app", s.fileUrl("seed/brand-" + str(b, "id") + ".png"),
                        "data_first_letter", str(b, "letter")));
            }
        }
        return map("data_brand_list", brands, "data_source_region_list", new ArrayList<>(regions), "data_car_list", page(rows, c));
    }

    /** CompanyActiveModel: the dealers holding a company campaign at the port, each with its campaign's cars. */
    private List<Map<String, Object>> companies(String port, String dealer) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (JsonObject a : campaigns(port, "COMPANY", dealer)) {
            BackendServer.Account d = s.dealer(str(a, "dealer"));
            JsonObject seed = d.data.has("seed") ? d.data.getAsJsonObject("seed") : new JsonObject();
            JsonElement shop = s.catalogue.getAsJsonObject("shops").get(d.dealerId);
            Map<String, Object> m = out.computeIfAbsent(d.dealerId, k -> map("data_id", d.dealerId,
                    "data_activity_company_image_url", s.fileUrl("seed/dealer-" + d.dealerId + ".png"), "data_dealer_name", d.dealerName,
                    "data_shop_type", shop == null ? "" : str(shop.getAsJsonObject(), "level"), "data_province", str(seed, "province"),
                    "data_city", str(seed, "city"), "data_dealer_address", str(seed, "address"), "data_car_list", new ArrayList<JsonObject>()));
            @SuppressWarnings("unchecked")
            List<JsonObject> list = (List<JsonObject>) m.get("data_car_list");
            list.addAll(cars(a));
        }
        return new ArrayList<>(out.values());
    }

    /** CompanyActiveModel of one dealer's campaign at the port, with a page of its cars. */
    private Object companyCars(BackendServer.Call c) throws BackendServer.ApiError {
        List<Map<String, Object>> one = companies(c.need("portId", "城市"), c.need("dealerId", "企业"));
        if (one.isEmpty()) throw new BackendServer.ApiError(404, "404", "该企业在本城市暂无活动");
        Map<String, Object> m = new LinkedHashMap<>(one.get(0));
        @SuppressWarnings("unchecked")
        List<JsonObject> list = (List<JsonObject>) m.get("data_car_list");
        m.put("data_car_list", page(list, c));
        return m;
    }
}
