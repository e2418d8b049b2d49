// Stand-in for the app's search of dealers (part of the backend stand-in): dealers by name.
package com.melrinix.backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

final class SearchRoutes {
    private final BackendServer s;

    SearchRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "shop/dealerSearch", false, this::dealers);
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
}
