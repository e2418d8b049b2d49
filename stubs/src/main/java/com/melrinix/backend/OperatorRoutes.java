// The operator's workbench, part of the backend stand-in: the orders an operator serves (the order's
// data_operator_contact_phone, given by the car's or the seller's city) and the operator's moves on them.
package com.melrinix.backend;

import com.google.gson.JsonObject;
import com.melrinix.backend.BackendServer.ApiError;
import com.melrinix.backend.BackendServer.Call;

import java.util.ArrayList;
import java.util.List;

import static com.melrinix.backend.BackendServer.blank;
import static com.melrinix.backend.BackendServer.str;

/**
 * Tabs of order/operatorList: "1" all, "2" to serve (the order waits for the operator), "3" in service
 * (neither waiting for the operator nor ended), "4" done (ended); keywords and the day filter as order/list.
 * Each move takes an order of this operator at its status on to the next, leaving notices (OrderRoutes.move).
 */
final class OperatorRoutes {
    /** The operator's moves: path, from, to. */
    private static final String[][] MOVES = {
            {"order/operatorImportCar", "WAIT_OPERATOR_IMPORT_CAR", "WAIT_PAY_BALANCE"},
            {"order/operatorExportCar", "WAIT_OPERATOR_EXPORT_CAR", "WAIT_BUYER_IMPORT_CAR"},
            {"order/operatorConfirmFormalities", "WAIT_OPERATOR_CONFIRM_FORMALITIES", "WAIT_BUYER_CONFIRM_FORMALITIES"},
            {"order/operatorConfirmSendBack", "WAIT_OPERATOR_CONFIRM_SEND_BACK", "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR"}};
    private final BackendServer s;

    OperatorRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "order/operatorList", false, this::list);
        for (String[] m : MOVES) {
            s.route("POST", m[0], false, c -> {
                JsonObject o = mine(c);
                if (!m[1].equals(str(o, "data_trade_order_status"))) {
                    throw new ApiError(400, "400", "订单当前状态为「" + str(o, "data_title") + "」，不能进行此操作");
                }
                if (m[1].equals("WAIT_OPERATOR_IMPORT_CAR")) o.addProperty("importedTime", OrderRoutes.now());
                if (m[1].equals("WAIT_OPERATOR_CONFIRM_FORMALITIES")) {
                    OrderRoutes.set(o, "formalities_image_url", c.need("formalitiesImageUrl", "手续照片"));
                }
                s.orderRoutes.move(o, m[2]);
                return null;
            });
        }
    }

    /** The order named by the request, if this operator serves it. */
    private JsonObject mine(Call c) throws ApiError {
        JsonObject o = s.orderRoutes.order(c);
        if (!c.user.phone.equals(str(o, "data_operator_contact_phone"))) throw new ApiError(403, "403", "不是您的订单");
        return o;
    }

    private Object list(Call c) {
        String type = c.q("type") == null ? "1" : c.q("type"), day = c.q("createdTime");
        String words = c.q("keywords") == null ? "" : c.q("keywords").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.orders) {
            String status = str(o, "data_trade_order_status");
            if (!c.user.phone.equals(str(o, "data_operator_contact_phone"))) continue;
            boolean waiting = status.startsWith("WAIT_OPERATOR_"), ended = OrderRoutes.ENDED.contains(status);
            boolean shown = type.equals("2") ? waiting : type.equals("3") ? !waiting && !ended : !type.equals("4") || ended;
            if (!shown || (!blank(day) && !str(o, "data_created_time").startsWith(day))) continue;
            String text = String.join(" ", str(o, "data_out_trade_no"), str(o, "data_brand_name"), str(o, "data_series_name"),
                    str(o, "data_model_name"), str(o, "data_vin_number"), str(o, "data_sales_dealer_name"), str(o, "data_buy_dealer_name"));
            if (text.toLowerCase().contains(words)) out.add(s.orderRoutes.view(o, c.user));
        }
        out.sort((a, b) -> str(b, "data_created_time").compareTo(str(a, "data_created_time")));
        return BackendServer.page(out, c);
    }
}
