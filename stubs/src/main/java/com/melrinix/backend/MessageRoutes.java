// Messages, part of the backend stand-in: the platform's activity messages (data file
// "activityMessages") and the order notices the order area leaves in s.notices, for dealers and operators.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * A notice (s.notices) is addressed to a phone; lists are the signed-in user's, newest first. A dealer's
 * page of notices is read once listed; an operator's notice is read once the operator opens its order
 * ({@link #readOrder}).
 */
final class MessageRoutes {
    private static final String[] ORDER_MESSAGE = {"data_id", "data_price", "data_brand_name", "data_series_name",
            "data_model_name", "data_car_amount", "data_out_trade_no", "data_created_time", "data_content",
            "data_cover_image_url", "data_price_postfix", "data_price_prefix"};
    private final BackendServer s;
    private final List<Object> activityMessages = new ArrayList<>();

    MessageRoutes(BackendServer s) {
        this.s = s;
        List<JsonObject> seed = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("activityMessages")) seed.add(e.getAsJsonObject());
        seed.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
        for (JsonObject m : seed) {
            activityMessages.add(map("data_id", str(m, "id"), "data_title", str(m, "title"), "data_content", str(m, "content"),
                    "data_cover_image_url", str(m, "image").isEmpty() ? "" : s.fileUrl(str(m, "image")), "data_created_time", str(m, "time")));
        }
        s.route("GET", "message", false, c -> page(activityMessages, c));
        s.route("GET", "commons/orderNotice", false, c -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject n : page(notices(c.user.phone), c)) {
                n.addProperty("read", true);
                JsonObject m = new JsonObject();
                for (String f : ORDER_MESSAGE) m.addProperty(f, str(n, f));
                out.add(m);
            }
            return out;
        });
        s.route("GET", "order/findOperatorNoticeList", false, c -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject n : page(notices(c.user.phone), c)) {
                out.add(map("id", Integer.parseInt(str(n, "data_id")), "content", str(n, "data_content"),
                        "createdTime", str(n, "data_created_time"), "isRead", "true".equals(str(n, "read")) ? "1" : "0",
                        "outTradeNo", str(n, "data_out_trade_no")));
            }
            return out;
        });
    }

    /** The notices to the phone, newest first. */
    private List<JsonObject> notices(String phone) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            if (phone.equals(str(s.notices.get(i), "phone"))) out.add(s.notices.get(i));
        }
        return out;
    }

    /** The reader's notices of the order are read (the operator opened the order). */
    void readOrder(String phone, String outTradeNo) {
        for (JsonObject n : notices(phone)) {
            if (outTradeNo.equals(str(n, "data_out_trade_no"))) n.addProperty("read", true);
        }
    }
}
