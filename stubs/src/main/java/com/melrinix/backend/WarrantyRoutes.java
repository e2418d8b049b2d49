// Stand-in for the app's warranty and insurance query (part of the backend stand-in): the insurers,
// the brands and series they cover, and the premiums they quote for a series.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;

/**
 * The data file's "warranty": the service phone and the insurers, each with its phone and its rates for
 * the three big pieces (engine, gearbox, drive axle) and for the whole car. A premium is the rate times
 * the series' highest guide price (万 → 元), rounded to the yuan. Every brand of the data file is covered.
 */
final class WarrantyRoutes {
    private final BackendServer s;

    WarrantyRoutes(BackendServer s) {
        this.s = s;
        JsonObject warranty = s.catalogue.getAsJsonObject("warranty");
        s.route("GET", "warrantyInspection/index", false, c -> map("data_phone", str(warranty, "phone")));
        s.route("GET", "warrantyInspection/insuranceCompany", false, c -> {
            List<String> out = new ArrayList<>();
            for (JsonElement e : warranty.getAsJsonArray("companies")) out.add(str(e.getAsJsonObject(), "name"));
            return out;
        });
        s.route("GET", "warrantyInspection/brand", false, c -> {
            List<JsonObject> brands = new ArrayList<>();
            for (JsonElement e : s.catalogue.getAsJsonArray("brands")) brands.add(e.getAsJsonObject());
            brands.sort(Comparator.comparing(b -> str(b, "letter")));
            List<Object> out = new ArrayList<>();
            for (JsonObject b : brands) {
                out.add(map("data_id", str(b, "id"), "data_name_cn", str(b, "name"), "data_image_url_app", s.fileUrl("seed/brand-" + str(b, "id") + ".png"),
                        "data_first_letter", str(b, "letter")));
            }
            return out;
        });
        s.route("GET", "warrantyInspection/series", false, c -> {
            Map<String, List<Object>> types = new LinkedHashMap<>();
            for (JsonElement e : brand(c.need("brandId", "品牌")).getAsJsonArray("series")) {
                JsonObject se = e.getAsJsonObject();
                types.computeIfAbsent(str(se, "type"), k -> new ArrayList<>()).add(map("data_id", str(se, "id"), "data_name_cn", str(se, "name")));
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> t : types.entrySet()) out.add(map("data_series_type", t.getKey(), "data_series_list", t.getValue()));
            return out;
        });
        s.route("GET", "warrantyInspection/searchTwo", false, c -> {
            JsonObject brand = brand(c.need("brandId", "品牌")), company = null, series = null;
            String seriesId = c.need("seriesId", "车系"), name = c.need("insuranceCompany", "承保公司");
            for (JsonElement e : brand.getAsJsonArray("series")) {
                if (str(e.getAsJsonObject(), "id").equals(seriesId)) series = e.getAsJsonObject();
            }
            for (JsonElement e : warranty.getAsJsonArray("companies")) {
                if (str(e.getAsJsonObject(), "name").equals(name)) company = e.getAsJsonObject();
            }
            if (series == null) throw new BackendServer.ApiError(404, "404", "该品牌没有这个车系");
            if (company == null) throw new BackendServer.ApiError(404, "404", "承保公司不存在");
            BigDecimal price = BigDecimal.ZERO;
            for (JsonElement m : series.getAsJsonArray("models")) price = price.max(new BigDecimal(str(m.getAsJsonObject(), "guidePrice")));
            price = price.multiply(BigDecimal.valueOf(10000));
            return map("data_three_big_pieces_price", premium(price, str(company, "threePieces")),
                    "data_whole_car_price", premium(price, str(company, "whole")), "data_phone", str(company, "phone"));
        });
    }

    private static String premium(BigDecimal price, String rate) {
        return price.multiply(new BigDecimal(rate)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject brand(String id) throws BackendServer.ApiError {
        for (JsonElement e : s.catalogue.getAsJsonArray("brands")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new BackendServer.ApiError(404, "404", "品牌不存在");
    }
}
