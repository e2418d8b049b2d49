// Stand-in for the app's logistics service (part of the backend stand-in): the recommended carriers,
// and the warehouses that take cars in a destination city, by warehouse type.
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

/**
 * The data file's "logistics": carriers (company, contact, phone) and warehouses (name, type, province,
 * city, address). Destinations are the provinces and cities that have a warehouse, with their first
 * letters from the data file's provinces.
 */
final class LogisticsRoutes {
    private final BackendServer s;

    LogisticsRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "logisticsServices/index", false, c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : logistics("carriers")) {
                JsonObject r = e.getAsJsonObject();
                out.add(map("data_company_name", str(r, "company"), "data_contact_name", str(r, "contact"), "data_contact_phone", str(r, "phone")));
            }
            return out;
        });
        s.route("GET", "logisticsServices/province", false, c -> places(null));
        s.route("GET", "logisticsServices/city", false, c -> places(c.need("province", "省份")));
        s.route("GET", "logisticsServices/warehouseType", false, c -> {
            Map<String, Object> types = new LinkedHashMap<>();
            for (JsonElement e : logistics("warehouses")) types.put(str(e.getAsJsonObject(), "type"), map("data_warehouse_type", str(e.getAsJsonObject(), "type")));
            return types.values();
        });
        s.route("GET", "logisticsServices/searchTwo", false, c -> {
            String province = c.need("province", "省份"), city = c.need("city", "城市"), type = c.need("warehouseType", "仓库类型");
            List<Object> out = new ArrayList<>();
            for (JsonElement e : logistics("warehouses")) {
                JsonObject w = e.getAsJsonObject();
                if (province.equals(str(w, "province")) && city.equals(str(w, "city")) && type.equals(str(w, "type"))) {
                    out.add(map("data_warehouse_name", str(w, "name"), "data_address", str(w, "address")));
                }
            }
            return out;
        });
    }

    private Iterable<JsonElement> logistics(String kind) {
        return s.catalogue.getAsJsonObject("logistics").getAsJsonArray(kind);
    }

    /** LogisticsProvince (province null) or LogisticsCity of the province: the places with a warehouse, by first letter. */
    private Object places(String province) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (JsonElement p : s.catalogue.getAsJsonArray("provinces")) {
            String name = str(p.getAsJsonObject(), "name");
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("cities")) {
                String city = str(e.getAsJsonObject(), "name");
                boolean stored = false;
                for (JsonElement w : logistics("warehouses")) {
                    stored |= name.equals(str(w.getAsJsonObject(), "province")) && city.equals(str(w.getAsJsonObject(), "city"));
                }
                if (stored && province == null) {
                    out.put(name, map("data_province", name, "data_province_first_letter", str(p.getAsJsonObject(), "letter")));
                } else if (stored && province.equals(name)) {
                    out.put(city, map("data_city", city, "data_city_first_letter", str(e.getAsJsonObject(), "letter")));
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>(out.values());
        String letter = province == null ? "data_province_first_letter" : "data_city_first_letter";
        list.sort(Comparator.comparing(m -> (String) m.get(letter)));
        return list;
    }
}
