// Stand-in for the app's live cameras (part of the backend stand-in): ports and car cities with their
// panorama, outdoor and indoor cameras, and the dealers' stands that the indoor camera shows.
package com.melrinix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * The data file's "cameraPorts": a port (type PORT) or car city (CITY) with its id (its city's id),
 * address, the dealer whose cars it shows (optional), its cameras (place FULL, OUT or IN) and the
 * dealers' stands in its hall. Streams are not served: a camera's address is where its HLS stream
 * would be (the LiteAV stand-in only shows it).
 */
final class CameraRoutes {
    private final BackendServer s;

    CameraRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "camera/portList", false, this::ports);
        s.route("GET", "camera/inList", false, this::inner);
        s.route("GET", "camera/fullList", false, c -> page(cameras(s, port(c), "FULL"), c));
        s.route("GET", "camera/outList", false, c -> page(cameras(s, port(c), "OUT"), c));
    }

    private static List<JsonObject> all(BackendServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("cameraPorts")) out.add(e.getAsJsonObject());
        return out;
    }

    /** The port the query names (portId, and portType when given); unknown answers 404. */
    private JsonObject port(BackendServer.Call c) throws BackendServer.ApiError {
        String id = c.need("portId", "卖场"), type = c.q("portType");
        for (JsonObject p : all(s)) {
            if (str(p, "id").equals(id) && (type == null || type.isEmpty() || type.equals(str(p, "type")))) return p;
        }
        throw new BackendServer.ApiError(404, "404", "卖场不存在");
    }

    /** ShopCamera: the port's cameras at that place. */
    private static List<Map<String, Object>> cameras(BackendServer s, JsonObject port, String place) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : port.getAsJsonArray("cameras")) {
            JsonObject cam = e.getAsJsonObject();
            if (!place.equals(str(cam, "place"))) continue;
            out.add(map("data_id", str(cam, "id"), "data_name_cn", str(port, "name") + " " + str(cam, "name"),
                    "data_cover_image_url", s.fileUrl("seed/camera-" + str(cam, "id") + ".png"),
                    "data_hls_output_url", s.fileUrl("hls/camera-" + str(cam, "id") + ".m3u8")));
        }
        return out;
    }

    /** ShopCamera: the indoor cameras of the halls where the dealer has a stand. */
    static List<Map<String, Object>> ofDealer(BackendServer s, String dealerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject p : all(s)) {
            boolean stand = false;
            for (JsonElement e : p.has("spaces") ? p.getAsJsonArray("spaces") : new JsonArray()) {
                stand |= dealerId.equals(str(e.getAsJsonObject(), "dealer"));
            }
            if (stand) out.addAll(cameras(s, p, "IN"));
        }
        return out;
    }

    /** CameraPort: the ports of the type asked for (all when none), with the places that have cameras. */
    private Object ports(BackendServer.Call c) {
        String type = c.q("portType");
        List<Object> out = new ArrayList<>();
        for (JsonObject p : all(s)) {
            if (type != null && !type.isEmpty() && !type.equals(str(p, "type"))) continue;
            out.add(map("data_city", str(p, "city"), "data_cover_image_url", s.fileUrl("seed/port-" + str(p, "id") + ".png"),
                    "data_dealer_address", str(p, "address"), "data_is_full", cameras(s, p, "FULL").isEmpty() ? "0" : "1",
                    "data_is_in", cameras(s, p, "IN").isEmpty() ? "0" : "1", "data_is_out", cameras(s, p, "OUT").isEmpty() ? "0" : "1",
                    "data_port_id", str(p, "id"), "data_port_name", str(p, "name"), "data_province", str(p, "province"),
                    "data_dealer_id", p.has("dealer") ? str(p, "dealer") : null));
        }
        return page(out, c);
    }

    /** InnerCameraBean: the hall's indoor stream and the dealers' stands whose dealer name holds the words. */
    private Object inner(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject p = port(c);
        List<Map<String, Object>> in = cameras(s, p, "IN");
        if (in.isEmpty()) throw new BackendServer.ApiError(404, "404", "该卖场暂无内景");
        String words = c.q("dealerName") == null ? "" : c.q("dealerName").trim();
        List<Object> stands = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("spaces")) {
            BackendServer.Account a = s.dealer(str(e.getAsJsonObject(), "dealer"));
            if (a.dealerName.contains(words)) {
                stands.add(map("data_dealer_id", a.dealerId, "data_dealer_name", a.dealerName, "data_port_space", str(e.getAsJsonObject(), "space")));
            }
        }
        return map("data_hls_output_url", in.get(0).get("data_hls_output_url"), "data_cover_image_url", in.get(0).get("data_cover_image_url"),
                "data_dealer_list", page(stands, c));
    }
}
