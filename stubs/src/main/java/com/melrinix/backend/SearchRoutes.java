// Stand-in for the app's search of dealers and live rooms (part of the backend stand-in): dealers
// by name, live rooms by title or dealer, and reminders booked for a room that has not started.
package com.melrinix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * Live rooms come from the data file's "liveRooms" (type LIVE: on air; ADVANCE: announced for its
 * time); each keeps the users who booked a reminder.
 */
final class SearchRoutes {
    private final BackendServer s;
    private final List<JsonObject> rooms = new ArrayList<>();

    SearchRoutes(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.catalogue.getAsJsonArray("liveRooms")) rooms.add(e.getAsJsonObject().deepCopy());
        s.route("GET", "shop/dealerSearch", false, this::dealers);
        s.route("GET", "live/allList", false, this::rooms);
        s.route("POST", "live/addLiveAdvanceNotice", false, c -> notice(c, true));
        s.route("POST", "live/delLiveAdvanceNotice", false, c -> notice(c, false));
    }

    /** SimpleDealer: dealers whose name holds the keywords, one row per dealer. */
    private Object dealers(BackendServer.Call c) {
        String words = c.q("keywords") == null ? "" : c.q("keywords").trim();
        List<Object> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (BackendServer.Account a : s.usersByPhone.values()) {
            if ("OPERATOR".equals(a.dealerType) || a.dealerName.isEmpty() || !a.dealerName.contains(words) || !seen.add(a.dealerId)) continue;
            out.add(map("data_dealer_id", a.dealerId, "data_dealer_name", a.dealerName,
                    "data_is_active", "ACTIVE".equals(a.dealerStatus) ? "1" : "0", "data_is_off_site_delivery", "0",
                    "data_is_exhibition_hall", a.exhibition, "data_auth", a.auth, "data_is_kol", a.kol, "data_is_camera", "0"));
        }
        return page(out, c);
    }

    /** LiveRoomBean: rooms whose title or dealer name holds the keywords; on-air rooms first. */
    private Object rooms(BackendServer.Call c) {
        String words = c.q("keywords") == null ? "" : c.q("keywords").trim();
        List<Object> live = new ArrayList<>(), coming = new ArrayList<>();
        for (JsonObject r : rooms) {
            BackendServer.Account a = s.dealer(str(r, "dealer"));
            if (!str(r, "title").contains(words) && !a.dealerName.contains(words)) continue;
            boolean advance = "ADVANCE".equals(str(r, "type"));
            boolean booked = r.has("booked") && r.getAsJsonArray("booked").contains(new JsonPrimitive(c.user.id));
            (advance ? coming : live).add(map("coverImageUrl", s.fileUrl("seed/live-" + str(r, "id") + ".png"),
                    "dealerId", a.dealerId, "dealerName", a.dealerName, "id", str(r, "id"), "itemId", str(r, "id"),
                    "itemTitle", str(r, "title"), "itemType", str(r, "type"), "itemValue", str(r, "id"), "liveGroupId", "",
                    "portId", "", "shopCategoryId", "", "tag", "", "userAvatar", a.avatar, "viewCount", str(r, "views"),
                    "chatRoomId", "room" + str(r, "id"), "liveAdvanceTime", advance ? str(r, "time") : null,
                    "isAdvanceNotice", advance ? (booked ? 1 : 0) : null, "auth", a.auth, "isKol", a.kol,
                    "isExhibitionHall", a.exhibition));
        }
        live.addAll(coming);
        return page(live, c);
    }

    /** Books or cancels the user's reminder for a room not yet on air. */
    private Object notice(BackendServer.Call c, boolean add) throws BackendServer.ApiError {
        String chatRoomId = c.need("chatRoomId", "直播间");
        for (JsonObject r : rooms) {
            if (!chatRoomId.equals("room" + str(r, "id"))) continue;
            if (!"ADVANCE".equals(str(r, "type"))) throw new BackendServer.ApiError(400, "400", "直播已开始，无需预约");
            if (!r.has("booked")) r.add("booked", new JsonArray());
            boolean booked = r.getAsJsonArray("booked").remove(new JsonPrimitive(c.user.id));
            if (add) r.getAsJsonArray("booked").add(c.user.id);
            else if (!booked) throw new BackendServer.ApiError(400, "400", "尚未预约该直播");
            return null;
        }
        throw new BackendServer.ApiError(404, "404", "直播间不存在");
    }
}
