// Stand-in for the app's order area (part of the backend stand-in): orders between dealers, their
// statuses and moves, the payments on them (JZB ledger, or WeChat Pay / Alipay that stay unpaid).
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrinix.backend.BackendServer.Account;
import com.melrinix.backend.BackendServer.ApiError;
import com.melrinix.backend.BackendServer.Call;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.melrinix.backend.BackendServer.blank;
import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;

/**
 * The order store {@code s.orders}: one JsonObject per order with every data_ field of OrderDetailBean
 * (OrderBean2's are among them), plus internal fields: {@code salesDealerId}, {@code buyDealerId},
 * {@code carId}, {@code account} (the buyer's JZB account kind that paid), {@code held} (yuan frozen
 * for the order in that account), {@code pending} (a JZB payment waiting for its SMS code),
 * {@code supFeePaid}, {@code reads} (reads since the buyer asked for the refund), {@code commented}
 * (the roles that reviewed). The reader's own fields (data_view_user_type, data_title's role,
 * data_is_comments, data_is_update, data_is_show_added_value) are set on each read.
 *
 * Statuses and moves are those the app's order buttons show for a role (Order2Manager): OTHER orders
 * go DOUNIFIED → (service fee) WAIT_PAY_EARNEST → (first payment, JZB) WAIT_OPERATOR_IMPORT_CAR →
 * WAIT_PAY_BALANCE → (balance: JZB, or vouchers then WAITING_RECEIPT) WAIT_SALES_EXPORT_CAR → ...;
 * JZB orders go WAIT_PAY_EARNEST (a group buy's WAIT_BUYER_CONFIRM_SIGN_UP) → (earnest) DOUNIFIED → (seller confirms) WAIT_SALES_SERVICE_FEE →
 * (fee) WAIT_CONFIRM_PICK_UP_CAR → ... Each change leaves a notice for both parties and the operator.
 */
final class OrderRoutes {
    static final String OTHER = "OTHER", JZB = "JZB", SELLER = "1", BUYER = "2", OPERATOR = "3";
    /** OrderDetailBean's fields: every order carries each of them ("" until known). */
    private static final String[] FIELDS = {"out_trade_no", "title", "trade_order_status", "view_user_type",
            "order_payment_method", "order_payment_method_cn", "earnest", "total_earnest", "buyer_pay_earnest",
            "logistics_fees", "pay_receipt_url", "unfrozen_price", "unfrozen_balance_price", "buy_contact_phone",
            "sales_contact_phone", "operator_contact_phone", "customer_service_phone", "buy_contact_name",
            "sales_contact_name", "buy_dealer_name", "sales_dealer_name", "sales_contract_image_url",
            "car_invoice_image_url", "formalities_express_company", "formalities_express_no", "formalities_image_url",
            "formalities_comment", "frz_formalities_price_rate", "remittance_image_url", "business_license_url",
            "id_card", "id_card_front", "id_card_back", "is_update", "is_comments", "is_show_reward",
            "is_show_added_value", "is_price_hide", "added_value_type", "car_type", "car_amount", "brand_name",
            "series_name", "model_name", "model_param_item", "price", "price_prefix", "price_postfix", "final_price",
            "external_color", "interior_color", "source_region", "cover_image_url", "vin_number", "order_remark",
            "created_time", "payment_time", "buyer_pay_earnest_time", "buyer_pay_balance_time", "buyer_ask_refund_time",
            "buyer_refund_success_time", "sales_ask_unfrozen_time", "sales_ask_unfrozen_balance_time", "finish_time",
            "pick_up_car_time", "pick_up_car_last_time", "estimated_time_of_arrival", "pick_up_car_user_name",
            "pick_up_car_user_phone", "pick_location_province", "pick_location_city", "pick_location_address"};
    /** Status → the title the lists and the detail show. */
    private static final String[][] TITLES = {{"DOUNIFIED", "待卖家确认"}, {"WAIT_SALES_SERVICE_FEE", "待卖家支付服务费"},
            {"WAIT_PAY_EARNEST", "待买家支付定金"}, {"WAIT_OPERATOR_IMPORT_CAR", "运营商收车中"}, {"WAIT_PAY_BALANCE", "待买家支付尾款"},
            {"WAITING_RECEIPT", "待卖家上传收款凭证"}, {"WAIT_SALES_EXPORT_CAR", "卖家交车中"}, {"WAIT_OPERATOR_EXPORT_CAR", "运营商交车中"},
            {"WAIT_BUYER_IMPORT_CAR", "待买家确认收车"}, {"WAIT_SALES_ASK_UNFROZEN", "待卖家申请解冻"},
            {"WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS", "待卖家寄出手续"}, {"WAIT_OPERATOR_CONFIRM_FORMALITIES", "运营商确认手续中"},
            {"WAIT_BUYER_CONFIRM_FORMALITIES", "待买家确认手续"}, {"WAIT_SALES_ASK_UNFROZEN_BALANCE", "待卖家申请解冻余款"},
            {"WAIT_CONFIRM_PICK_UP_CAR", "待买家提车"}, {"WAIT_SALES_CONFIRM_REFUND", "待卖家同意退定金"},
            {"WAIT_BUYER_ASK_REFUND_EARNEST", "待买家申请退定金"}, {"WAIT_FINANCE_AUTH_REFUND_EARNEST", "财务审核退定金中"},
            {"WAIT_SALES_PAY_SUP_FEE", "待卖家支付监管费"}, {"WAIT_SALES_ASK_SEND_BACK", "待卖家申请运回车辆"},
            {"WAIT_OPERATOR_CONFIRM_SEND_BACK", "运营商确认运回中"}, {"WAIT_SALES_CONFIRM_IMPORT_BACK_CAR", "待卖家确认收回车辆"},
            {"WAIT_BUYER_CONFIRM_SIGN_UP", "待买家确认签约"}, {"SUCCESS", "交易完成"}, {"REFUND", "已退定金"}, {"CLOSED", "交易关闭"}, {"CANCEL", "已取消"}};
    static final List<String> ENDED = Arrays.asList("SUCCESS", "REFUND", "CLOSED", "CANCEL");
    /** Moves of one party with nothing to give: path, role, payment method, from, to, the time field it sets. */
    private static final String[][] MOVES = {
            {"order/salesExportCar", SELLER, OTHER, "WAIT_SALES_EXPORT_CAR", "WAIT_OPERATOR_EXPORT_CAR", ""},
            {"order/buyerImportCar", BUYER, OTHER, "WAIT_BUYER_IMPORT_CAR", "WAIT_SALES_ASK_UNFROZEN", "pick_up_car_time"},
            {"order/buyerConfirmFormalities", BUYER, OTHER, "WAIT_BUYER_CONFIRM_FORMALITIES", "WAIT_SALES_ASK_UNFROZEN_BALANCE", ""},
            {"order/buyerAskRefundEarnest", BUYER, OTHER, "WAIT_BUYER_ASK_REFUND_EARNEST", "WAIT_FINANCE_AUTH_REFUND_EARNEST", "buyer_ask_refund_time"},
            {"order/salesAskSendBack", SELLER, OTHER, "WAIT_SALES_ASK_SEND_BACK", "WAIT_OPERATOR_CONFIRM_SEND_BACK", ""},
            {"order/salesConfirmImportBackCar", SELLER, OTHER, "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR", "CLOSED", ""},
            {"jzbOrder/buyerConfirmPickUpCar", BUYER, JZB, "WAIT_CONFIRM_PICK_UP_CAR", "WAIT_SALES_ASK_UNFROZEN", "pick_up_car_time"},
            {"jzbOrder/buyerAskRefund", BUYER, JZB, "WAIT_CONFIRM_PICK_UP_CAR", "WAIT_SALES_CONFIRM_REFUND", "buyer_ask_refund_time"}};
    private static final BigDecimal WAN = new BigDecimal("10000");

    private final BackendServer s;
    /** Outside payments (WeChat Pay / Alipay): no, outTradeNo, kind (SERVICE_FEE, SUP_FEE, ADDED_VALUE), payType, amount, paid, type, payer (dealer id). */
    final List<JsonObject> payments = new ArrayList<>();

    OrderRoutes(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.catalogue.getAsJsonArray("orders")) seed(e.getAsJsonObject());
        s.route("GET", "order/list", false, c -> list(c, false));
        s.route("GET", "order/info", false, c -> view(readable(c), c.user));
        s.route("POST", "order/pay/serviceFee", false, this::serviceFee);
        s.route("POST", "jzbOrder/serviceFee", false, this::jzbServiceFee);
        s.route("GET", "jzbOrder/queryServiceFee", false, c -> {
            JsonObject o = readable(c);
            JsonObject p = lastPayment(str(o, "data_out_trade_no"), "SERVICE_FEE");
            return map("data_out_trade_no", str(o, "data_out_trade_no"),
                    "data_payment_status", p != null && p.get("paid").getAsBoolean() ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY",
                    "data_trade_order_status", str(o, "data_trade_order_status"), "data_payment_out_trade_no", p == null ? null : str(p, "no"));
        });
        s.route("POST", "order/pay/buyerPayEarnest", false, c -> {
            JsonObject o = step(c, BUYER, OTHER, "WAIT_PAY_EARNEST");
            return askCode(o, "EARNEST", c.need("accountType", "见证宝账户"), yuan(str(o, "data_buyer_pay_earnest")).multiply(WAN));
        });
        s.route("POST", "order/pay/buyerConfirmPayEarnest", false, c -> {
            JsonObject o = step(c, BUYER, OTHER, "WAIT_PAY_EARNEST");
            pay(o, c, "EARNEST");
            set(o, "buyer_pay_earnest_time", now());
            move(o, "WAIT_OPERATOR_IMPORT_CAR");
            return null;
        });
        s.route("POST", "order/doUnifiedOrder", false, c -> {
            JsonObject car = car(c.need("carId", "车源"));
            if (JZB.equals(str(car, "data_payment_type"))) throw new ApiError(400, "400", "担保车源请支付定金下单");
            String count = c.arg("count") == null ? "1" : c.arg("count");
            if (!count.matches("\\d{1,3}") || Integer.parseInt(count) < 1) throw new ApiError(400, "400", "请输入正确的数量");
            JsonObject o = create(c.user, car, c.arg("orderRemark"), null);
            set(o, "car_amount", String.valueOf(Integer.parseInt(count)));
            return map("data_out_trade_no", str(o, "data_out_trade_no"), "data_trade_order_status", "DOUNIFIED", "isJzbOrder", false);
        });
        s.route("POST", "jzbOrder/doUnifiedOrder", false, c -> map("data_out_trade_no",
                str(create(c.user, jzbCar(c), c.arg("orderRemark"), c.arg("pickUpCarLastTime")), "data_out_trade_no"),
                "data_trade_order_status", "WAIT_PAY_EARNEST", "isJzbOrder", true));
        s.route("POST", "jzbOrder/buyerPayEarnest", false, c -> {
            JsonObject o;
            if (blank(c.b("outTradeNo"))) {
                // the order is made with its earnest's request, once the account can pay it
                JsonObject car = jzbCar(c);
                String kind = c.need("accountType", "见证宝账户");
                s.jzb.payCard(c.user.dealerId, kind);
                s.jzb.checkFree(c.user.dealerId, kind, yuan(str(car, "data_buyer_pay_earnest")));
                o = create(c.user, car, c.b("orderRemark"), c.b("pickUpCarLastTime"));
            } else {
                o = step(c, BUYER, JZB, "WAIT_PAY_EARNEST", "WAIT_BUYER_CONFIRM_SIGN_UP");
                // a group buy's order takes the buyer's remark and pick-up date with its earnest, as a car's order does when made
                if ("WAIT_BUYER_CONFIRM_SIGN_UP".equals(str(o, "data_trade_order_status"))) {
                    s.groups.stock(o, 1);
                    for (String[] f : new String[][]{{"orderRemark", "order_remark"}, {"pickUpCarLastTime", "pick_up_car_last_time"}}) {
                        set(o, f[1], blank(c.b(f[0])) || "null".equals(c.b(f[0])) ? "" : c.b(f[0]));
                    }
                }
            }
            return askCode(o, "EARNEST", c.need("accountType", "见证宝账户"), yuan(str(o, "data_buyer_pay_earnest")));
        });
        s.route("POST", "jzbOrder/buyerConfirmPayEarnest", false, c -> {
            JsonObject o = step(c, BUYER, JZB, "WAIT_PAY_EARNEST", "WAIT_BUYER_CONFIRM_SIGN_UP");
            // a group buy's order takes its car from the group buy's stock, as a confirmed one does
            boolean group = "WAIT_BUYER_CONFIRM_SIGN_UP".equals(str(o, "data_trade_order_status"));
            if (group) s.groups.stock(o, 1);
            pay(o, c, "EARNEST");
            if (group) s.groups.take(o, 1);
            set(o, "buyer_pay_earnest_time", now());
            move(o, "DOUNIFIED");
            return null;
        });
        s.route("POST", "order/pay/buyerPayBalance", false, this::payBalance);
        s.route("POST", "order/pay/buyerConfirmPayBalance", false, c -> {
            JsonObject o = step(c, BUYER, OTHER, "WAIT_PAY_BALANCE");
            pay(o, c, "BALANCE");
            set(o, "buyer_pay_balance_time", now());
            move(o, blank(str(o, "data_remittance_image_url")) ? "WAIT_SALES_EXPORT_CAR" : "WAITING_RECEIPT");
            return null;
        });
        for (String[] m : MOVES) {
            s.route("POST", m[0], false, c -> {
                JsonObject o = step(c, m[1], m[2], m[3]);
                if (!m[5].isEmpty()) set(o, m[5], now());
                move(o, m[4]);
                return null;
            });
        }
        s.route("POST", "order/cancelOrder", false, c -> {
            move(step(c, SELLER, OTHER, "DOUNIFIED"), "CANCEL");
            return null;
        });
        s.route("POST", "jzbOrder/cancel", false, c -> {
            JsonObject o = order(c);
            o = "DOUNIFIED".equals(str(o, "data_trade_order_status")) && role(o, c.user).equals(SELLER)
                    ? step(c, SELLER, JZB, "DOUNIFIED") : step(c, BUYER, JZB, "DOUNIFIED", "WAIT_PAY_EARNEST");
            refund(o);
            move(o, "CANCEL");
            return null;
        });
        s.route("POST", "order/salesAskUnfrozen", false, c -> {
            JsonObject o = step(c, SELLER, OTHER, "WAIT_SALES_ASK_UNFROZEN");
            BigDecimal held = yuan(str(o, "held")), rate = yuan(str(o, "data_frz_formalities_price_rate"));
            BigDecimal kept = held.multiply(rate).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
            release(o, held.subtract(kept));
            set(o, "unfrozen_price", held.subtract(kept).toPlainString());
            set(o, "unfrozen_balance_price", kept.toPlainString());
            set(o, "sales_ask_unfrozen_time", now());
            move(o, "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS");
            return null;
        });
        s.route("POST", "order/salesAskUnfrozenBalance", false, c -> {
            JsonObject o = step(c, SELLER, OTHER, "WAIT_SALES_ASK_UNFROZEN_BALANCE");
            set(o, "unfrozen_balance_price", yuan(str(o, "held")).toPlainString());
            release(o, yuan(str(o, "held")));
            set(o, "sales_ask_unfrozen_balance_time", now());
            move(o, "SUCCESS");
            return null;
        });
        s.route("POST", "jzbOrder/salesAskUnfrozen", false, c -> {
            JsonObject o = step(c, SELLER, JZB, "WAIT_SALES_ASK_UNFROZEN");
            set(o, "unfrozen_price", yuan(str(o, "held")).toPlainString());
            release(o, yuan(str(o, "held")));
            set(o, "sales_ask_unfrozen_time", now());
            move(o, "SUCCESS");
            return null;
        });
        s.route("POST", "jzbOrder/salesConfirmRefund", false, c -> {
            JsonObject o = step(c, SELLER, JZB, "WAIT_SALES_CONFIRM_REFUND");
            refund(o);
            set(o, "buyer_refund_success_time", now());
            move(o, "REFUND");
            return null;
        });
        s.route("POST", "order/update", false, c -> {
            JsonObject o = step(c, SELLER, OTHER, "DOUNIFIED", "WAIT_PAY_EARNEST");
            String outer = c.need("externalColor", "外观颜色"), inner = c.need("interiorColor", "内饰颜色"), vin = c.need("vinNumber", "车架号");
            // the form sends prices in yuan; orders keep them in 万元
            BigDecimal price = positive(c.need("price", "车辆价格"), "车辆价格").divide(WAN, 2, RoundingMode.HALF_UP);
            BigDecimal last = positive(c.need("finalPrice", "最终成交价格"), "最终成交价格").divide(WAN, 2, RoundingMode.HALF_UP);
            if (!vin.matches("[A-Za-z0-9]{6,17}")) throw new ApiError(400, "400", "请输入正确的车架号");
            if (last.compareTo(yuan(str(o, "data_buyer_pay_earnest"))) <= 0) throw new ApiError(400, "400", "成交价应大于首笔车款");
            set(o, "external_color", outer);
            set(o, "interior_color", inner);
            set(o, "price", price.toPlainString());
            set(o, "final_price", last.toPlainString());
            set(o, "vin_number", vin.toUpperCase());
            s.say("Order " + str(o, "data_out_trade_no") + ": car details changed by the seller");
            return null;
        });
        s.route("GET", "order/supFeeInfo", false, c -> supFee(readable(c)));
        s.route("POST", "order/pay/supFee", false, c -> {
            JsonObject o = step(c, SELLER, OTHER, "WAIT_SALES_PAY_SUP_FEE", "WAIT_BUYER_ASK_REFUND_EARNEST", "WAIT_FINANCE_AUTH_REFUND_EARNEST");
            return outsidePay(c, o, "SUP_FEE", new BigDecimal((String) supFee(o).get("data_sup_fee")), null);
        });
        s.route("GET", "order/getAddedValueType", false, c -> addedValueTypes());
        s.route("POST", "order/pay/addedValueFee", false, c -> {
            JsonObject o = order(c);
            if (role(o, c.user).equals(OPERATOR)) throw new ApiError(403, "403", "不是您的订单");
            if (!"1".equals(addedValueShown(o))) throw new ApiError(400, "400", "该订单当前不能购买增值服务");
            String type = c.need("addedValueType", "增值服务");
            for (Map<String, Object> t : addedValueTypes()) {
                if (type.equals(t.get("data_added_value_type"))) return outsidePay(c, o, "ADDED_VALUE", new BigDecimal((String) t.get("data_price")), type);
            }
            throw new ApiError(400, "400", "没有这项增值服务");
        });
    }

    // ---- reading

    /** The reader's orders by the tab's type, day and keywords; group: only group buys' orders (groupOrder/list). */
    Object list(Call c, boolean group) {
        String type = c.q("type") == null ? "1" : c.q("type"), day = c.q("createdTime");
        String words = c.q("keywords") == null ? "" : c.q("keywords").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            JsonObject o = s.orders.get(i);
            String role = role(o, c.user);
            if (role.equals(OPERATOR) || (group && !o.has("groupId"))) continue;
            boolean shown = type.equals("2") ? "DOUNIFIED".equals(str(o, "data_trade_order_status"))
                    : type.equals("3") ? role.equals(BUYER) : type.equals("4") ? role.equals(SELLER)
                    : !type.equals("5") || !"0".equals(comments(o, role));
            if (!shown || (!blank(day) && !str(o, "data_created_time").startsWith(day))) continue;
            if (!words.isEmpty()) {
                String text = String.join(" ", str(o, "data_out_trade_no"), str(o, "data_brand_name"), str(o, "data_series_name"),
                        str(o, "data_model_name"), str(o, "data_vin_number"), str(o, "data_sales_dealer_name"), str(o, "data_buy_dealer_name"));
                if (!text.toLowerCase().contains(words)) continue;
            }
            out.add(view(o, c.user));
        }
        out.sort((a, b) -> str(b, "data_created_time").compareTo(str(a, "data_created_time")));
        return BackendServer.page(out, c);
    }

    /** The order as this reader sees it: its own role, title and buttons' flags. */
    JsonObject view(JsonObject o, Account reader) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().startsWith("data_")) v.add(e.getKey(), e.getValue());
        }
        String role = role(o, reader), status = str(o, "data_trade_order_status");
        v.addProperty("data_view_user_type", role);
        v.addProperty("data_is_comments", comments(o, role));
        v.addProperty("data_is_update", !role.equals(SELLER) || ENDED.contains(status) ? ""
                : Arrays.asList("DOUNIFIED", "WAIT_PAY_EARNEST").contains(status) ? "1" : "0");
        v.addProperty("data_is_show_added_value", role.equals(OPERATOR) ? "0" : addedValueShown(o));
        v.addProperty("data_is_show_reward", "0");
        if (blank(str(o, "data_business_license_url"))) v.add("data_business_license_url", null);
        return v;
    }

    /** The order the request names, for its buyer, seller or operator (the finance review decides on reads). */
    private JsonObject readable(Call c) throws ApiError {
        JsonObject o = order(c);
        if (role(o, c.user).equals(OPERATOR) && !c.user.phone.equals(str(o, "data_operator_contact_phone"))) {
            throw new ApiError(403, "403", "不是您的订单");
        }
        if (role(o, c.user).equals(OPERATOR)) s.messages.readOrder(c.user.phone, str(o, "data_out_trade_no"));
        review(o);
        return o;
    }

    /** The order by outTradeNo (data_out_trade_no in some requests); unknown answers 404. */
    JsonObject order(Call c) throws ApiError {
        return order(c.arg("outTradeNo") != null ? c.arg("outTradeNo") : c.arg("data_out_trade_no"));
    }

    JsonObject order(String no) throws ApiError {
        if (blank(no)) throw new ApiError(400, "400", "请填写订单编号");
        for (JsonObject o : s.orders) {
            if (str(o, "data_out_trade_no").equals(no.trim())) return o;
        }
        throw new ApiError(404, "404", "订单不存在");
    }

    /** "1" seller, "2" buyer, "3" anyone else (the operator's view). */
    static String role(JsonObject o, Account a) {
        return a.dealerId.equals(str(o, "salesDealerId")) ? SELLER : a.dealerId.equals(str(o, "buyDealerId")) ? BUYER : OPERATOR;
    }

    /** The order a party's action names, checked: its role, the payment method and the statuses the action starts from. */
    JsonObject step(Call c, String role, String payment, String... statuses) throws ApiError {
        JsonObject o = order(c);
        String mine = role(o, c.user);
        if (mine.equals(OPERATOR)) throw new ApiError(403, "403", "不是您的订单");
        if (!mine.equals(role)) throw new ApiError(403, "403", role.equals(SELLER) ? "只有卖家可以进行此操作" : "只有买家可以进行此操作");
        if (payment != null && !payment.equals(str(o, "data_order_payment_method"))) throw new ApiError(400, "400", "该订单的交易方式不支持此操作");
        if (!Arrays.asList(statuses).contains(str(o, "data_trade_order_status"))) {
            throw new ApiError(400, "400", "订单当前状态为「" + str(o, "data_title") + "」，不能进行此操作");
        }
        return o;
    }

    /** The buyer's review "1" or the seller's "2" is open once the deal is done, until given; else "0". */
    private static String comments(JsonObject o, String role) {
        if (!"SUCCESS".equals(str(o, "data_trade_order_status")) || role.equals(OPERATOR)) return "0";
        if (o.has("commented") && str(o, "commented").contains(role)) return "0";
        return role.equals(BUYER) ? "1" : "2";
    }

    /** Value-added services are offered once the order is confirmed (a group buy's by its buyer too) and until it ends, until one is bought. */
    private static String addedValueShown(JsonObject o) {
        String status = str(o, "data_trade_order_status");
        return !ENDED.contains(status) && !status.equals("DOUNIFIED") && !status.equals("WAIT_BUYER_CONFIRM_SIGN_UP") && blank(str(o, "data_added_value_type")) ? "1" : "0";
    }

    // ---- moves

    /** Moves the order on and leaves a notice for the buyer, the seller and the operator. */
    void move(JsonObject o, String status) {
        s.say("Order " + str(o, "data_out_trade_no") + " -> " + status);
        status(o, status);
        notice(o);
    }

    private static void status(JsonObject o, String status) {
        o.addProperty("data_trade_order_status", status);
        for (String[] t : TITLES) if (t[0].equals(status)) o.addProperty("data_title", t[1]);
        if (ENDED.contains(status)) set(o, "finish_time", now());
    }

    /** The order's status as a notice (s.notices) for each party: user id and phone, title, order number, read flag. */
    private void notice(JsonObject o) {
        String title = "订单" + str(o, "data_out_trade_no") + ": " + str(o, "data_title");
        Account buyer = s.dealer(str(o, "buyDealerId")), seller = s.dealer(str(o, "salesDealerId"));
        Account operator = s.usersByPhone.get(str(o, "data_operator_contact_phone"));
        for (Account a : new Account[]{buyer, seller, operator}) {
            JsonObject n = new JsonObject();
            n.addProperty("data_id", s.nextId());
            n.addProperty("userId", a == null ? null : a.id);
            n.addProperty("phone", a == null ? str(o, "data_operator_contact_phone") : a.phone);
            n.addProperty("title", title);
            n.addProperty("data_content", title);
            n.addProperty("read", false);
            n.addProperty("data_created_time", now());
            for (String f : new String[]{"out_trade_no", "price", "brand_name", "series_name", "model_name", "car_amount",
                    "cover_image_url", "price_postfix", "price_prefix"}) {
                n.addProperty("data_" + f, str(o, "data_" + f));
            }
            s.notices.add(n);
        }
    }

    /** The finance staff's review of a refund request: the first read of the order after it still waits, the next refunds the held money. */
    private void review(JsonObject o) {
        if (!"WAIT_FINANCE_AUTH_REFUND_EARNEST".equals(str(o, "data_trade_order_status"))) return;
        int reads = o.has("reads") ? o.get("reads").getAsInt() + 1 : 1;
        o.addProperty("reads", reads);
        if (reads < 2) return;
        try {
            refund(o);
        } catch (ApiError e) {
            throw new IllegalStateException(e);
        }
        set(o, "buyer_refund_success_time", now());
        move(o, o.has("supFeePaid") ? "WAIT_SALES_ASK_SEND_BACK" : "WAIT_SALES_PAY_SUP_FEE");
    }

    /** Gives the money held for the order back to the buyer. */
    void refund(JsonObject o) throws ApiError {
        BigDecimal held = yuan(str(o, "held"));
        if (held.signum() > 0) s.jzb.refund(str(o, "buyDealerId"), str(o, "account"), held, str(o, "data_out_trade_no"));
        o.addProperty("held", "0.00");
    }

    /** Pays part of the held money to the seller's default account. */
    void release(JsonObject o, BigDecimal amount) throws ApiError {
        if (amount.signum() > 0) {
            s.jzb.release(str(o, "buyDealerId"), str(o, "account"), str(o, "salesDealerId"), amount, str(o, "data_out_trade_no"));
        }
        o.addProperty("held", yuan(str(o, "held")).subtract(amount).toPlainString());
    }

    // ---- payments

    /** The seller completes an OTHER order and pays its service fee: SELF (a self-operated car) only confirms. */
    private Object serviceFee(Call c) throws ApiError {
        JsonObject o = step(c, SELLER, OTHER, "DOUNIFIED");
        String vin = c.need("vinNumber", "车架号后六位"), days = c.need("estimatedTimeOfArrival", "预计到达天数");
        BigDecimal price = positive(c.need("finalPrice", "成交价"), "成交价"), first = positive(c.need("buyerPayEarnest", "首笔车款"), "首笔车款");
        BigDecimal logistics = amount(c.need("logisticsFees", "物流费用"), "物流费用");
        if (!vin.matches("[A-Za-z0-9]{6}")) throw new ApiError(400, "400", "请输入车架号后六位");
        if (first.compareTo(price) >= 0) throw new ApiError(400, "400", "首笔车款应小于成交价");
        if (!days.matches("\\d{1,3}") || Integer.parseInt(days) == 0) throw new ApiError(400, "400", "请输入正确的预计到达天数");
        set(o, "vin_number", vin.toUpperCase());
        set(o, "final_price", price.toPlainString());
        set(o, "buyer_pay_earnest", first.toPlainString());
        set(o, "logistics_fees", logistics.toPlainString());
        set(o, "estimated_time_of_arrival", days);
        String payType = c.need("payType", "支付方式");
        if (!"SELF".equals(payType)) return outsidePay(c, o, "SERVICE_FEE", yuan(str(o, "data_earnest")), null);
        if (!"SELF".equals(str(o, "data_car_type"))) throw new ApiError(400, "400", "该订单需支付服务费");
        set(o, "payment_time", now());
        move(o, "WAIT_PAY_EARNEST");
        return map("data_out_trade_no", str(o, "data_out_trade_no"), "data_order_info", "", "data_earnest", "0.00");
    }

    /** The seller confirms a JZB order (last pick-up date and place) and is asked for its service fee. */
    private Object jzbServiceFee(Call c) throws ApiError {
        JsonObject o = step(c, SELLER, JZB, "DOUNIFIED", "WAIT_SALES_SERVICE_FEE");
        if ("DOUNIFIED".equals(str(o, "data_trade_order_status"))) {
            String last = c.need("pickUpCarLastTime", "最晚提车时间");
            if (!last.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiError(400, "400", "请选择最晚提车时间");
            set(o, "pick_up_car_last_time", last);
            set(o, "pick_location_province", c.need("pickLocationProvince", "提车省市"));
            set(o, "pick_location_city", c.need("pickLocationCity", "提车省市"));
            set(o, "pick_location_address", c.need("pickLocationAddress", "详细地址"));
            move(o, "WAIT_SALES_SERVICE_FEE");
        }
        return outsidePay(c, o, "SERVICE_FEE", yuan(str(o, "data_earnest")), null);
    }

    /** Records a WeChat Pay / Alipay request; it stays unpaid (only a test's own call marks it paid). */
    private Object outsidePay(Call c, JsonObject o, String kind, BigDecimal amount, String type) throws ApiError {
        String payType = c.need("payType", "支付方式");
        if (!"WEIXIN".equals(payType) && !"ALIPAY".equals(payType)) throw new ApiError(400, "400", "不支持的支付方式");
        JsonObject p = new JsonObject();
        String no = "P" + s.nextId();
        p.addProperty("no", no);
        p.addProperty("outTradeNo", str(o, "data_out_trade_no"));
        p.addProperty("kind", kind);
        p.addProperty("payType", payType);
        p.addProperty("amount", amount.toPlainString());
        p.addProperty("type", type);
        p.addProperty("paid", false);
        p.addProperty("payer", c.user.dealerId);
        payments.add(p);
        s.say("Payment " + no + " (" + payType + ", " + kind + " " + amount + ") for order " + str(o, "data_out_trade_no") + ": waiting, unpaid");
        if ("ALIPAY".equals(payType)) {
            // In this stub the Alipay order string holds only the payment number and the amount.
            // Alipay's app payment needs a signed order string that also carries the app id, the
            // method and the sign, so the Alipay SDK cannot open a real payment with it. The
            // payment stays unpaid until paid() is called.
            return map("data_out_trade_no", no, "data_order_info", "out_trade_no=" + no + "&total_amount=" + amount, "data_earnest", amount.toPlainString());
        }
        // The sign here is random hex and the partner id and openID are fixed text. WeChat Pay's
        // app payment checks the sign against the merchant's key, so the WeChat SDK on the phone
        // cannot complete a real payment with these values. Only the package value "Sign=WXPay"
        // and a timestamp in seconds match what WeChat Pay expects.
        return map("data_out_trade_no", no, "data_prepay_id", "wx" + s.hex(8), "data_noncestr", s.hex(8),
                "data_time_stamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", s.hex(16),
                "data_package", "Sign=WXPay", "data_partnerId", "stand-in", "data_openID", "stand-in", "data_earnest", amount.toPlainString());
    }

    private JsonObject lastPayment(String outTradeNo, String kind) {
        for (int i = payments.size() - 1; i >= 0; i--) {
            JsonObject p = payments.get(i);
            if (str(p, "outTradeNo").equals(outTradeNo) && (kind == null || kind.equals(str(p, "kind")))) return p;
        }
        return null;
    }

    /** BackendServer.markPaid: the last outside payment asked for on the order is paid; the order moves on. */
    boolean paid(String outTradeNo) {
        JsonObject p = lastPayment(outTradeNo, null);
        if (p == null || p.get("paid").getAsBoolean()) return false;
        p.addProperty("paid", true);
        JsonObject o = null;
        for (JsonObject x : s.orders) if (str(x, "data_out_trade_no").equals(outTradeNo)) o = x;
        String status = str(o, "data_trade_order_status");
        switch (str(p, "kind")) {
            case "SERVICE_FEE":
                set(o, "payment_time", now());
                if (status.equals("DOUNIFIED")) move(o, "WAIT_PAY_EARNEST");
                if (status.equals("WAIT_SALES_SERVICE_FEE")) move(o, "WAIT_CONFIRM_PICK_UP_CAR");
                break;
            case "SUP_FEE":
                o.addProperty("supFeePaid", true);
                if (status.equals("WAIT_SALES_PAY_SUP_FEE")) move(o, "WAIT_SALES_ASK_SEND_BACK");
                break;
            default:
                for (Map<String, Object> t : addedValueTypes()) {
                    if (str(p, "type").equals(t.get("data_added_value_type"))) set(o, "added_value_type", (String) t.get("data_name"));
                }
        }
        s.say("Payment " + str(p, "no") + " for order " + outTradeNo + ": paid");
        return true;
    }

    /** A JZB payment from the buyer's account: checks the free balance, then sends the bank's code to the card's mobile. */
    private Object askCode(JsonObject o, String what, String kind, BigDecimal amount) throws ApiError {
        JsonObject card = s.jzb.payCard(str(o, "buyDealerId"), kind);
        if (!blank(str(o, "account")) && !kind.equals(str(o, "account"))) throw new ApiError(400, "400", "请使用支付定金的见证宝账户");
        if (amount.signum() <= 0) throw new ApiError(400, "400", "支付金额不正确");
        s.jzb.checkFree(str(o, "buyDealerId"), kind, amount);
        JsonObject pending = new JsonObject();
        pending.addProperty("messageOrderNo", "M" + s.nextId());
        pending.addProperty("what", what);
        pending.addProperty("kind", kind);
        pending.addProperty("amount", amount.toPlainString());
        pending.addProperty("mobile", str(card, "mobile"));
        o.add("pending", pending);
        s.sendSms(str(card, "mobile"), 6);
        return map("data_out_trade_no", str(o, "data_out_trade_no"), "data_message_order_no", str(pending, "messageOrderNo"),
                "data_jzb_mobile", BackendServer.masked(str(card, "mobile")),
                "data_jzb_balance_amount", amount.divide(WAN, 6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(),
                "data_acct_open_branch_name", str(card, "bank"), "data_member_acct_no", JzbRoutes.tail(str(card, "acctNo")),
                "data_account_type", kind);
    }

    /** The payment's code: the amount is held in the buyer's account for the order. */
    private void pay(JsonObject o, Call c, String what) throws ApiError {
        JsonObject pending = o.has("pending") ? o.getAsJsonObject("pending") : null;
        if (pending == null || !what.equals(str(pending, "what")) || !str(pending, "messageOrderNo").equals(c.b("messageOrderNo"))) {
            throw new ApiError(400, "400", "支付已失效, 请重新发起支付");
        }
        s.checkSms(str(pending, "mobile"), c.b("authCode"));
        BigDecimal amount = yuan(str(pending, "amount"));
        s.jzb.hold(str(o, "buyDealerId"), str(pending, "kind"), amount, str(o, "data_out_trade_no"));
        o.remove("pending");
        o.addProperty("account", str(pending, "kind"));
        o.addProperty("held", yuan(str(o, "held")).add(amount).toPlainString());
    }

    /** The buyer's balance: pick-up person and ID, then from the JZB account (JZB), partly remitted (VOUCHERJZB) or all remitted (VOUCHER). */
    private Object payBalance(Call c) throws ApiError {
        JsonObject o = step(c, BUYER, OTHER, "WAIT_PAY_BALANCE");
        String name = c.need("pickUpCarUserName", "提车人姓名"), phone = BackendServer.checkPhone(c.need("pickUpCarUserPhone", "提车人手机号码"));
        String idCard = c.need("idCard", "身份证号"), front = c.need("idCardFront", "身份证正面照片"), back = c.need("idCardBack", "身份证背面照片");
        if (!idCard.matches("\\d{17}[\\dXx]")) throw new ApiError(400, "400", "请输入正确的身份证号");
        String method = c.need("balancePaymentMethod", "尾款支付方式");
        BigDecimal balance = yuan(str(o, "data_final_price")).subtract(yuan(str(o, "data_buyer_pay_earnest"))), remitted = BigDecimal.ZERO;
        String images = "";
        if (method.startsWith("VOUCHER")) {
            remitted = positive(c.need("remittanceAmount", "线下汇款金额"), "线下汇款金额");
            images = c.need("remittanceImageUrl", "转账凭证");
            if (remitted.compareTo(balance) > 0) throw new ApiError(400, "400", "汇款金额不能大于尾款" + balance.toPlainString() + "万");
            if (method.equals("VOUCHER") && remitted.compareTo(balance) != 0) throw new ApiError(400, "400", "汇款金额应等于尾款" + balance.toPlainString() + "万");
        } else if (!method.equals("JZB")) {
            throw new ApiError(400, "400", "不支持的支付方式");
        }
        set(o, "pick_up_car_user_name", name);
        set(o, "pick_up_car_user_phone", phone);
        set(o, "id_card", idCard);
        set(o, "id_card_front", front);
        set(o, "id_card_back", back);
        set(o, "remittance_image_url", images);
        if (method.equals("VOUCHER")) {
            set(o, "buyer_pay_balance_time", now());
            move(o, "WAITING_RECEIPT");
            return map("data_out_trade_no", str(o, "data_out_trade_no"), "data_message_order_no", "", "data_jzb_balance_amount", "0",
                    "data_acct_open_branch_name", "", "data_member_acct_no", "", "data_account_type", "", "data_jzb_mobile", "");
        }
        return askCode(o, "BALANCE", str(o, "account"), balance.subtract(remitted).multiply(WAN));
    }

    /** SupervisionFee: days since the car came into the port (at least 1) × the day's price × cars, plus the operator's fee. */
    private Map<String, Object> supFee(JsonObject o) {
        BigDecimal perDay = yuan(str(s.catalogue, "supFeePerDay")), operator = yuan(str(s.catalogue, "operatorServiceFee"));
        long days = 1;
        try {
            Date in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(o, "importedTime"));
            days = Math.max(1, (System.currentTimeMillis() - in.getTime()) / 86_400_000L);
        } catch (java.text.ParseException ignored) {
            // not in the port yet: one day
        }
        BigDecimal amount = new BigDecimal(str(o, "data_car_amount"));
        BigDecimal total = perDay.multiply(BigDecimal.valueOf(days)).multiply(amount).add(operator).setScale(2, RoundingMode.HALF_UP);
        return map("data_car_amount", amount.toPlainString(), "data_operator_service_fee", operator.toPlainString(),
                "data_out_trade_no", str(o, "data_out_trade_no"), "data_sup_fee", total.toPlainString(),
                "data_sup_fee_one_day_price", perDay.toPlainString(), "data_sup_fee_time", String.valueOf(days));
    }

    private List<Map<String, Object>> addedValueTypes() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("addedValueTypes")) {
            JsonObject t = e.getAsJsonObject();
            out.add(map("data_added_value_type", str(t, "type"), "data_name", str(t, "name"), "data_price", str(t, "price")));
        }
        return out;
    }

    // ---- creating

    private JsonObject jzbCar(Call c) throws ApiError {
        JsonObject car = car(c.need("carId", "车源"));
        if (!JZB.equals(str(car, "data_payment_type"))) throw new ApiError(400, "400", "该车源不是担保交易车源");
        return car;
    }

    private JsonObject car(String id) throws ApiError {
        for (JsonObject car : s.cars) {
            if (str(car, "data_id").equals(id)) return car;
        }
        throw new ApiError(404, "404", "车源不存在");
    }

    /**
     * A new order of the buyer for the car, from its seller, at its first status: OTHER orders wait for the
     * seller (DOUNIFIED), JZB ones for the buyer's earnest (WAIT_PAY_EARNEST). Its operator serves the car's city.
     */
    JsonObject create(Account buyer, JsonObject car, String remark, String lastTime) throws ApiError {
        JsonObject o = build(buyer, car, remark, lastTime);
        s.orders.add(o);
        move(o, JZB.equals(str(o, "data_order_payment_method")) ? "WAIT_PAY_EARNEST" : "DOUNIFIED");
        return o;
    }

    JsonObject build(Account buyer, JsonObject car, String remark, String lastTime) throws ApiError {
        Account seller = s.dealer(str(car, "dealerId"));
        if (seller == null || !"1".equals(str(car, "status"))) throw new ApiError(400, "400", "该车源已下架");
        if (seller.dealerId.equals(buyer.dealerId)) throw new ApiError(400, "400", "不能购买自己的车源");
        if (!"ACTIVE".equals(buyer.dealerStatus)) throw new ApiError(400, "400", "请先完成经销商认证");
        JsonObject o = new JsonObject();
        for (String f : FIELDS) o.addProperty("data_" + f, "");
        String payment = JZB.equals(str(car, "data_payment_type")) ? JZB : OTHER;
        String type = "1".equals(str(car, "data_is_special_car")) ? "SPECIAL" : "2".equals(str(car, "data_selling_vehicles")) ? "SELF" : "NORMAL";
        BigDecimal fee = "SELF".equals(type) ? BigDecimal.ZERO : yuan(str(s.catalogue, "orderServiceFee"));
        String[] kv = {"out_trade_no", new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.nextId(),
                "order_payment_method", payment, "order_payment_method_cn", payment.equals(JZB) ? "担保交易" : "普通交易",
                "earnest", fee.setScale(2, RoundingMode.HALF_UP).toPlainString(), "car_type", type, "car_amount", "1",
                "buy_contact_phone", buyer.phone, "buy_contact_name", buyer.contactName, "buy_dealer_name", buyer.dealerName,
                "sales_contact_phone", seller.phone, "sales_contact_name", seller.contactName, "sales_dealer_name", seller.dealerName,
                "operator_contact_phone", operator(car, seller), "customer_service_phone", (String) s.version.get("data_workday_phone"),
                "business_license_url", buyer.data.has("seed") ? s.fileUrl("seed/licence.png") : "",
                "frz_formalities_price_rate", blank(str(car, "data_frz_formalities_price_rate")) ? str(s.catalogue, "formalitiesPriceRate") : str(car, "data_frz_formalities_price_rate"),
                "created_time", now(), "order_remark", blank(remark) || "null".equals(remark) ? "" : remark,
                "pick_up_car_last_time", blank(lastTime) || "null".equals(lastTime) ? "" : lastTime};
        for (int i = 0; i < kv.length; i += 2) set(o, kv[i], kv[i + 1]);
        for (String f : new String[]{"brand_name", "series_name", "model_name", "model_param_item", "price", "price_prefix",
                "price_postfix", "external_color", "interior_color", "source_region", "cover_image_url", "formalities_comment"}) {
            set(o, f, str(car, "data_" + f));
        }
        if (payment.equals(JZB)) {
            set(o, "buyer_pay_earnest", str(car, "data_buyer_pay_earnest"));
            set(o, "total_earnest", str(car, "data_buyer_pay_earnest"));
            set(o, "final_price", str(car, "data_price"));
        }
        o.addProperty("salesDealerId", seller.dealerId);
        o.addProperty("buyDealerId", buyer.dealerId);
        o.addProperty("carId", str(car, "data_id"));
        o.addProperty("held", "0.00");
        return o;
    }

    /** The operator of the car's city (data file "orderOperators"), else the first operator. */
    private String operator(JsonObject car, Account seller) {
        JsonObject byCity = s.catalogue.getAsJsonObject("orderOperators");
        JsonObject seed = seller.data.getAsJsonObject("seed");
        for (String city : new String[]{str(car, "data_car_location"), str(car, "data_sales_city"), seed == null ? "" : str(seed, "city")}) {
            if (!city.isEmpty() && byCity.has(city)) return str(byCity, city);
        }
        return s.catalogue.getAsJsonArray("operators").get(0).getAsString();
    }

    /** A data-file order: made as a new one for its car, then set to its status with what was paid by then (held in the buyer's account). */
    private void seed(JsonObject d) {
        JsonObject c = d.getAsJsonObject("car");
        JsonObject car = new JsonObject();
        String[][] keys = {{"brand", "brand_name"}, {"series", "series_name"}, {"model", "model_name"}, {"price", "price"},
                {"outer", "external_color"}, {"inner", "interior_color"}, {"region", "source_region"}, {"earnest", "buyer_pay_earnest"},
                {"param", "model_param_item"}, {"formalities", "formalities_comment"}};
        for (String[] k : keys) car.addProperty("data_" + k[1], str(c, k[0]));
        car.addProperty("data_id", "");
        car.addProperty("data_price_postfix", "万");
        car.addProperty("data_price_prefix", "");
        car.addProperty("data_cover_image_url", s.fileUrl("seed/car.png"));
        car.addProperty("data_payment_type", str(d, "payment"));
        car.addProperty("data_is_special_car", "SPECIAL".equals(str(c, "type")) ? "1" : "0");
        car.addProperty("data_selling_vehicles", "SELF".equals(str(c, "type")) ? "2" : "1");
        car.addProperty("dealerId", str(d, "seller"));
        car.addProperty("status", "1");
        try {
            JsonObject o = build(s.dealer(str(d, "buyer")), car, str(d, "remark"), str(d, "lastTime"));
            String no = str(d, "no");
            set(o, "out_trade_no", no);
            set(o, "created_time", str(d, "created"));
            for (String[] k : new String[][]{{"vin", "vin_number"}, {"finalPrice", "final_price"}, {"firstPay", "buyer_pay_earnest"},
                    {"logistics", "logistics_fees"}, {"days", "estimated_time_of_arrival"}}) {
                if (d.has(k[0])) set(o, k[1], str(d, k[0]));
            }
            // other fields of the order as they stand; "seed/KIND.png" is a file this server serves
            JsonObject fields = d.has("fields") ? d.getAsJsonObject("fields") : new JsonObject();
            for (String f : fields.keySet()) set(o, f, str(fields, f).startsWith("seed/") ? s.fileUrl(str(fields, f)) : str(fields, f));
            if (d.has("held")) {
                s.jzb.hold(str(d, "buyer"), str(d, "account"), yuan(str(d, "held")), no);
                o.addProperty("account", str(d, "account"));
                o.addProperty("held", yuan(str(d, "held")).toPlainString());
            }
            if (d.has("imported")) o.addProperty("importedTime", str(d, "imported"));
            List<String> unconfirmed = Arrays.asList("DOUNIFIED", "WAIT_SALES_SERVICE_FEE", JZB.equals(str(d, "payment")) ? "WAIT_PAY_EARNEST" : "");
            if (!unconfirmed.contains(str(d, "status")) && yuan(str(o, "data_earnest")).signum() > 0) {
                // its service fee was paid when the seller confirmed it
                set(o, "payment_time", str(d, "created"));
                JsonObject p = new JsonObject();
                String[] kv = {"no", "P" + s.nextId(), "outTradeNo", no, "kind", "SERVICE_FEE", "payType", "WEIXIN",
                        "amount", str(o, "data_earnest"), "payer", str(d, "seller")};
                for (int i = 0; i < kv.length; i += 2) p.addProperty(kv[i], kv[i + 1]);
                p.addProperty("paid", true);
                payments.add(p);
            }
            status(o, str(d, "status"));
            s.orders.add(o);
            notice(o);
        } catch (ApiError e) {
            throw new IllegalStateException("seed order " + str(d, "no") + ": " + e.getMessage(), e);
        }
    }

    // ---- helpers

    static void set(JsonObject o, String field, String value) {
        o.addProperty("data_" + field, value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A stored amount ("" is 0). */
    static BigDecimal yuan(String v) {
        return blank(v) ? BigDecimal.ZERO : new BigDecimal(v.trim());
    }

    /** An amount a user typed: a number of at least 0 with at most two decimals. */
    static BigDecimal amount(String text, String label) throws ApiError {
        try {
            BigDecimal v = new BigDecimal(text.trim()).stripTrailingZeros();
            if (v.scale() < 0) v = v.setScale(0);
            if (v.signum() >= 0 && v.scale() <= 2) return v;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "400", "请输入正确的" + label);
    }

    static BigDecimal positive(String text, String label) throws ApiError {
        BigDecimal v = amount(text, label);
        if (v.signum() == 0) throw new ApiError(400, "400", "请输入正确的" + label);
        return v;
    }
}
