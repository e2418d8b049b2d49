// Stand-in for the app's model-compare area (part of the backend stand-in): brands, series and
// models of the data file, and the spec rows of the models compared side by side.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;

/** Brands by initial; specs come from the data file's "specs": model id → section → row name → value. */
final class CompareRoutes {
    private final BackendServer s;

    CompareRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "modelContrast/brandList", false, c -> {
            List<JsonObject> brands = new ArrayList<>();
            for (JsonElement e : s.catalogue.getAsJsonArray("brands")) brands.add(e.getAsJsonObject());
            brands.sort(Comparator.comparing(b -> str(b, "letter")));
            List<Object> out = new ArrayList<>();
            for (JsonObject b : brands) {
                out.add(s.brand(b));
            }
            return out;
        });
        s.route("GET", "modelContrast/seriesList", false, c -> {
            JsonObject brand = find(s.catalogue.getAsJsonArray("brands"), c.need("brandId", "品牌"), "品牌不存在");
            Map<String, List<Object>> types = new LinkedHashMap<>();
            for (JsonElement e : brand.getAsJsonArray("series")) {
                JsonObject se = e.getAsJsonObject();
                types.computeIfAbsent(str(se, "type"), k -> new ArrayList<>()).add(map("data_id", str(se, "id"),
                        "data_name_cn", str(se, "name"), "data_image_url_app", null,
                        "data_model_count", String.valueOf(se.getAsJsonArray("models").size())));
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> t : types.entrySet()) out.add(map("data_series_type", t.getKey(), "data_series_list", t.getValue()));
            return out;
        });
        s.route("GET", "modelContrast/modelList", false, c -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject m : models(c.need("seriesId", "车系"))) {
                out.add(map("data_id", str(m, "id"), "data_name_cn", str(m, "name"), "data_guide_price", str(m, "guidePrice"),
                        "data_guide_price_full", str(m, "guidePrice")));
            }
            return out;
        });
        s.route("GET", "modelContrast/modelContrastInfo", false, this::contrast);
    }

    private static JsonObject find(Iterable<JsonElement> list, String id, String unknown) throws BackendServer.ApiError {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new BackendServer.ApiError(404, "404", unknown);
    }

    private List<JsonObject> models(String seriesId) throws BackendServer.ApiError {
        for (JsonElement b : s.catalogue.getAsJsonArray("brands")) {
            for (JsonElement se : b.getAsJsonObject().getAsJsonArray("series")) {
                if (!str(se.getAsJsonObject(), "id").equals(seriesId)) continue;
                List<JsonObject> out = new ArrayList<>();
                for (JsonElement m : se.getAsJsonObject().getAsJsonArray("models")) out.add(m.getAsJsonObject());
                return out;
            }
        }
        throw new BackendServer.ApiError(404, "404", "车系不存在");
    }

    /** CompareResultBean: the models, then per section one row per spec name with each model's value ("-" if it has none). */
    private Object contrast(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject specs = s.catalogue.getAsJsonObject("specs");
        List<Object> heads = new ArrayList<>();
        Map<String, Map<String, Map<String, String>>> sections = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>();
        for (String id : c.need("modelIds", "对比车型").split(",")) {
            JsonObject[] bsm = model(id.trim());
            ids.add(id.trim());
            heads.add(map("modelName", str(bsm[2], "name"), "brandName", str(bsm[0], "name"), "seriesName", str(bsm[1], "name"), "id", id.trim()));
            if (!specs.has(id.trim())) continue;
            for (Map.Entry<String, JsonElement> sec : specs.getAsJsonObject(id.trim()).entrySet()) {
                Map<String, Map<String, String>> rows = sections.computeIfAbsent(sec.getKey(), k -> new LinkedHashMap<>());
                for (Map.Entry<String, JsonElement> row : sec.getValue().getAsJsonObject().entrySet()) {
                    rows.computeIfAbsent(row.getKey(), k -> new LinkedHashMap<>()).put(id.trim(), row.getValue().getAsString());
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Map<String, Map<String, String>>> sec : sections.entrySet()) {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> row : sec.getValue().entrySet()) {
                Map<String, Object> r = map("name", row.getKey());
                for (String id : ids) r.put(id, row.getValue().getOrDefault(id, "-"));
                rows.add(r);
            }
            items.add(map("name", sec.getKey(), "rows", rows));
        }
        return map("model", heads, "items", items);
    }

    /** Brand, series and model of a model id; unknown answers 404. */
    private JsonObject[] model(String id) throws BackendServer.ApiError {
        for (JsonElement b : s.catalogue.getAsJsonArray("brands")) {
            for (JsonElement se : b.getAsJsonObject().getAsJsonArray("series")) {
                for (JsonElement m : se.getAsJsonObject().getAsJsonArray("models")) {
                    if (str(m.getAsJsonObject(), "id").equals(id)) {
                        return new JsonObject[]{b.getAsJsonObject(), se.getAsJsonObject(), m.getAsJsonObject()};
                    }
                }
            }
        }
        throw new BackendServer.ApiError(404, "404", "车型不存在: " + id);
    }
}
