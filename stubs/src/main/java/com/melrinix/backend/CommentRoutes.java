// Stand-in for the app's reviews after an order (part of the backend stand-in): the buyer reviews the
// car, the seller and the logistics, the seller reviews the buyer, once each after the deal is done.
package com.melrinix.backend;

import com.google.gson.JsonObject;
import com.melrinix.backend.BackendServer.Account;
import com.melrinix.backend.BackendServer.ApiError;
import com.melrinix.backend.BackendServer.Call;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;
import static com.melrinix.backend.OrderRoutes.BUYER;
import static com.melrinix.backend.OrderRoutes.SELLER;

/**
 * Reviews go to the shared store {@code s.comments} (its shape: BackendServer), where the reviewed
 * dealer's shop reads them (ShopRoutes, which also answers comments/shopCommentsInfo); the order
 * remembers who reviewed ({@code commented}), so its review button goes. A rating is "1" (good) or
 * "0" (bad); the buyer gives three, the seller one.
 */
final class CommentRoutes {
    private final BackendServer s;

    CommentRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "comments/addComments", false, c -> detail(party(c, c.q("outTradeNo"))));
        s.route("POST", "comments/addComments", false, c -> {
            JsonObject o = party(c, c.b("data_order_id"));
            String role = OrderRoutes.role(o, c.user);
            if (!"SUCCESS".equals(str(o, "data_trade_order_status"))) throw new ApiError(400, "400", "交易完成后才能评价");
            if (str(o, "commented").contains(role)) throw new ApiError(400, "400", "您已评价过该订单");
            String man = rating(c, "data_man", role.equals(BUYER) ? "对卖家评价" : "对买家评价");
            String car = role.equals(BUYER) ? rating(c, "data_car", "车辆评价") : "", logistics = role.equals(BUYER) ? rating(c, "data_logistics", "物流评价") : "";
            Account reviewed = s.dealer(str(o, role.equals(BUYER) ? "salesDealerId" : "buyDealerId"));
            JsonObject r = new JsonObject();
            String[] kv = {"data_id", s.nextId(), "data_order_id", str(o, "data_out_trade_no"), "data_dealer_type", role.equals(BUYER) ? "BUYER" : "SELLER",
                    "data_car", car, "data_man", man, "data_logistics", logistics,
                    "data_content", c.b("data_content") == null ? "" : c.b("data_content").trim(),
                    "data_image_url", c.b("data_image_url") == null ? "" : c.b("data_image_url"),
                    "data_created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                    "data_model_name", str(o, "data_brand_name") + " " + str(o, "data_series_name") + " " + str(o, "data_model_name"),
                    "data_cover_image_url", str(o, "data_cover_image_url"), "data_external_color", str(o, "data_external_color"),
                    "data_interior_color", str(o, "data_interior_color"), "data_source_region", str(o, "data_source_region"),
                    "dealerId", reviewed.dealerId, "authorId", c.user.dealerId};
            for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
            s.comments.add(r);
            o.addProperty("commented", str(o, "commented") + role);
            s.say("Review of order " + str(o, "data_out_trade_no") + " by the " + (role.equals(BUYER) ? "buyer" : "seller") + ": "
                    + ("1".equals(man) ? "good" : "bad"));
            return null;
        });
    }

    /** EvaluationDetail: the order's car and its reviews, the buyer's first. */
    private Object detail(JsonObject o) {
        List<Object> reviews = new ArrayList<>();
        for (String type : new String[]{"BUYER", "SELLER"}) {
            for (JsonObject r : s.comments) {
                if (!str(r, "data_order_id").equals(str(o, "data_out_trade_no")) || !type.equals(str(r, "data_dealer_type"))) continue;
                reviews.add(map("data_car", str(r, "data_car"), "data_content", str(r, "data_content"), "data_image_url", str(r, "data_image_url"),
                        "data_logistics", str(r, "data_logistics"), "data_man", str(r, "data_man"), "data_dealer_type", type));
            }
        }
        return map("data_comments_list", reviews, "data_cover_image_url", str(o, "data_cover_image_url"),
                "data_external_color", str(o, "data_external_color"), "data_interior_color", str(o, "data_interior_color"),
                "data_model_name", str(o, "data_brand_name") + " " + str(o, "data_series_name") + " " + str(o, "data_model_name"),
                "data_source_region", str(o, "data_source_region"));
    }

    /** The order by number for its buyer or seller. */
    private JsonObject party(Call c, String no) throws ApiError {
        JsonObject o = s.orderRoutes.order(no);
        String role = OrderRoutes.role(o, c.user);
        if (!role.equals(BUYER) && !role.equals(SELLER)) throw new ApiError(403, "403", "不是您的订单");
        return o;
    }

    private static String rating(Call c, String field, String label) throws ApiError {
        String v = c.b(field);
        if (!"1".equals(v) && !"0".equals(v)) throw new ApiError(400, "400", "请选择" + label);
        return v;
    }
}
