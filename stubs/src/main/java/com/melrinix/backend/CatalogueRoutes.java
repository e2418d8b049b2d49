// Regions of the data file, as the backend stand-in serves them (part of the stand-in).
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;

/** commons/province and commons/city (by first letter, as CityDialog groups them). */
final class CatalogueRoutes {
    private final BackendServer s;

    CatalogueRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "commons/province", true, c -> regions(s.catalogue.getAsJsonArray("provinces")));
        s.route("GET", "commons/city", true, c -> regions(find("provinces", c.need("province", "省份"), "省份").getAsJsonArray("cities")));
    }

    /** CommonProvince / CommonCity fields, sorted by first letter. */
    private static List<Map<String, Object>> regions(Iterable<JsonElement> all) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject r = e.getAsJsonObject();
            out.add(map("id", str(r, "id"), "name", str(r, "name"), "portId", str(r, "portId"), "firstLetter", str(r, "letter")));
        }
        out.sort(Comparator.comparing(r -> (String) r.get("firstLetter")));
        return out;
    }

    private JsonObject find(String kind, String id, String label) throws BackendServer.ApiError {
        for (JsonElement e : s.catalogue.getAsJsonArray(kind)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new BackendServer.ApiError(404, "404", label + "不存在");
    }
}
