// Stand-in for the app's group-buying area (part of the backend stand-in): sellers' group buys of their
// cars with the staff's review, the lists by the group buy's dates against today, a group buy's detail,
// and the buyers' sign-up fee (WeChat Pay / Alipay, which stay unpaid).
package com.melrinix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrinix.backend.BackendServer.Account;
import com.melrinix.backend.BackendServer.ApiError;
import com.melrinix.backend.BackendServer.Call;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * A group buy: GroupBuyingInfo's data_ fields (data_id, data_car_source_id, data_remark, data_start_time,
 * data_end_time as yyyy-MM-dd, data_is_price_hide "1" hidden, data_car_amount the stock; data_price kept in
 * 万 here, sent and loaded in yuan) plus data_status (WAITING_AUDIT, ACTIVE, AUDIT_REJECTED),
 * data_failed_reason, and internal fields: {@code dealerId} (the seller), {@code created} (when it was
 * last submitted) and {@code signUps} (the dealer ids of the buyers who paid the sign-up fee).
 * The staff review a submission on its next read: a car no longer on sale, or a price not below the
 * car's own, is rejected with the reason; else it is approved. Ongoing: start ≤ today ≤ end.
 */
final class GroupRoutes {

    private final BackendServer s;
    final List<JsonObject> groups = new ArrayList<>();
    /** Sign-up fees asked for: no, groupId, payer (dealer id), payType, amount (yuan), paid. */
    private final List<JsonObject> payments = new ArrayList<>();

    GroupRoutes(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.catalogue.getAsJsonArray("groupBuys")) seed(e.getAsJsonObject());
        s.route("GET", "group/allGroupList", false, this::list);
        s.route("GET", "group/groupHistory", false, c -> rows(active(g -> today().isAfter(day(g, "data_end_time"))), c));
        s.route("GET", "group/myGroupList", false, c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : all()) if (c.user.dealerId.equals(str(g, "dealerId"))) mine.add(g);
            mine.sort(Comparator.comparing((JsonObject g) -> str(g, "created")).reversed());
            return rows(mine, c);
        });
        s.route("GET", "group/carInfo", false, c -> detail(visible(c), c.user));
        s.route("GET", "group/saveCar", false, c -> {
            JsonObject g = own(c, c.need("id", "团购"));
            JsonObject info = new JsonObject();
            for (String f : new String[]{"data_id", "data_car_source_id", "data_remark", "data_start_time", "data_end_time",
                    "data_is_price_hide", "data_car_amount"}) info.add(f, g.get(f));
            info.addProperty("data_price", PublishRoutes.yuan(str(g, "data_price")));
            return info;
        });
        s.route("POST", "group/saveCar", false, this::save);
        s.route("POST", "groupOrder/paySignUpFee", false, this::signUp);
        s.route("GET", "groupOrder/querySignUpFee", false, c -> {
            JsonObject p = payment(c.need("outTradeNo", "支付单号"));
            if (!c.user.dealerId.equals(str(p, "payer"))) throw new ApiError(403, "403", "不是您的支付单");
            boolean paid = p.get("paid").getAsBoolean();
            return map("data_out_trade_no", str(p, "no"), "data_payment_status", paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY",
                    "data_trade_order_status", null, "data_payment_out_trade_no", paid ? str(p, "order") : null);
        });
        s.route("GET", "groupOrder/list", false, c -> s.orderRoutes.list(c, true));
        s.route("GET", "groupOrder/doUnifiedGroupOrderInfo", false, c -> {
            JsonObject o = s.orderRoutes.step(c, OrderRoutes.BUYER, null, "WAIT_BUYER_CONFIRM_SIGN_UP");
            JsonObject d = CarRoutes.detail(s, car(str(o, "carId")), c.user);
            d.addProperty("data_price", str(o, "data_price"));
            return d;
        });
        s.route("POST", "groupOrder/doUnifiedGroupOrder", false, this::confirm);
        s.route("POST", "groupOrder/showPrice", false, c -> {
            JsonObject o = s.orderRoutes.step(c, OrderRoutes.SELLER, null, "WAIT_BUYER_CONFIRM_SIGN_UP", "SIGN_UP");
            if (!"1".equals(str(o, "data_is_price_hide"))) throw new ApiError(400, "400", "价格已显示");
            o.addProperty("data_is_price_hide", "0");
            s.say("Order " + str(o, "data_out_trade_no") + ": the group price is shown to the buyer");
            return null;
        });
    }

    /** A data-file group buy: its car, price (万), stock, start and end in days from today, hidden price, remark, review, sign-ups. */
    private void seed(JsonObject d) {
        JsonObject car = car(str(d, "car"));
        JsonObject g = new JsonObject();
        String[] kv = {"data_id", str(d, "id"), "data_car_source_id", str(d, "car"), "data_remark", str(d, "remark"),
                "data_price", str(d, "price"), "data_car_amount", str(d, "stock"),
                "data_start_time", LocalDate.now().plusDays(d.get("start").getAsInt()).toString(),
                "data_end_time", LocalDate.now().plusDays(d.get("end").getAsInt()).toString(),
                "data_is_price_hide", d.has("hide") ? "1" : "0", "data_status", d.has("reason") ? "AUDIT_REJECTED" : "ACTIVE",
                "data_failed_reason", str(d, "reason"), "dealerId", str(car, "dealerId"), "created", str(car, "data_created_time")};
        for (int i = 0; i < kv.length; i += 2) g.addProperty(kv[i], kv[i + 1]);
        g.add("signUps", d.has("signUps") ? d.get("signUps").deepCopy() : new JsonArray());
        groups.add(g);
        for (JsonElement buyer : g.getAsJsonArray("signUps")) order(g, buyer.getAsString());
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static LocalDate day(JsonObject g, String field) {
        return LocalDate.parse(str(g, field));
    }

    private JsonObject car(String id) {
        for (JsonObject car : s.cars) {
            if (str(car, "data_id").equals(id)) return car;
        }
        return null;
    }

    /** Every group buy, each reviewed first if it waits for the staff. */
    private List<JsonObject> all() {
        for (JsonObject g : groups) review(g);
        return groups;
    }

    private void review(JsonObject g) {
        if (!"WAITING_AUDIT".equals(str(g, "data_status"))) return;
        JsonObject car = car(str(g, "data_car_source_id"));
        PublishRoutes.review(s, car);
        BigDecimal carPrice = new BigDecimal(str(car, "data_price").isEmpty() ? "0" : str(car, "data_price"));
        String reason = !"1".equals(str(car, "status")) ? "车源已下架, 请重新选择车辆"
                : new BigDecimal(str(g, "data_price")).compareTo(carPrice) >= 0 ? "团购价格须低于车源报价" + str(car, "data_price") + "万" : "";
        g.addProperty("data_status", reason.isEmpty() ? "ACTIVE" : "AUDIT_REJECTED");
        g.addProperty("data_failed_reason", reason);
        s.say("Group buy " + str(g, "data_id") + " reviewed: " + (reason.isEmpty() ? "approved" : "rejected, " + reason));
    }

    /** Approved group buys that pass the test, by start date (then id). */
    private List<JsonObject> active(Predicate<JsonObject> t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all()) {
            if ("ACTIVE".equals(str(g, "data_status")) && t.test(g)) out.add(g);
        }
        out.sort(Comparator.comparing((JsonObject g) -> str(g, "data_start_time")).thenComparing(g -> str(g, "data_id")));
        return out;
    }

    /** group/allGroupList: ALL (ongoing and upcoming), BUYING (ongoing), TOSTART (upcoming). */
    private Object list(Call c) throws ApiError {
        String type = c.q("type") == null ? "ALL" : c.q("type");
        LocalDate today = today();
        switch (type) {
            case "ALL":
                return rows(active(g -> !today.isAfter(day(g, "data_end_time"))), c);
            case "BUYING":
                return rows(active(g -> !today.isBefore(day(g, "data_start_time")) && !today.isAfter(day(g, "data_end_time"))), c);
            case "TOSTART":
                return rows(active(g -> today.isBefore(day(g, "data_start_time"))), c);
            default:
                throw new ApiError(400, "400", "未知的团购类型");
        }
    }

    /** A page of GroupBuying rows: the group buy with its car's names and colours. */
    private List<Object> rows(List<JsonObject> list, Call c) {
        List<Object> out = new ArrayList<>();
        for (JsonObject g : page(list, c)) {
            JsonObject car = car(str(g, "data_car_source_id")), row = new JsonObject();
            for (String f : new String[]{"data_brand_name", "data_series_name", "data_model_name", "data_source_region",
                    "data_external_color", "data_interior_color", "data_price_prefix", "data_price_postfix", "data_guide_price"}) {
                row.add(f, car.get(f));
            }
            for (String f : new String[]{"data_id", "data_price", "data_start_time", "data_end_time", "data_status", "data_is_price_hide"}) {
                row.add(f, g.get(f));
            }
            row.addProperty("data_join_group_count", String.valueOf(g.getAsJsonArray("signUps").size()));
            out.add(row);
        }
        return out;
    }

    /** The group buy the request names: approved ones for all, the others for their seller alone. */
    private JsonObject visible(Call c) throws ApiError {
        JsonObject g = find(c.need("id", "团购"));
        if (!"ACTIVE".equals(str(g, "data_status")) && !c.user.dealerId.equals(str(g, "dealerId"))) {
            throw new ApiError(404, "404", "团购不存在");
        }
        return g;
    }

    private JsonObject find(String id) throws ApiError {
        for (JsonObject g : all()) {
            if (str(g, "data_id").equals(id)) return g;
        }
        throw new ApiError(404, "404", "团购不存在");
    }

    private JsonObject own(Call c, String id) throws ApiError {
        JsonObject g = find(id);
        if (!c.user.dealerId.equals(str(g, "dealerId"))) throw new ApiError(403, "403", "不是您的团购");
        return g;
    }

    /** GroupBuyingCarDetail: the car's detail with the group buy's price, dates, stock, review and the reader's sign-up. */
    private JsonObject detail(JsonObject g, Account reader) {
        JsonObject car = car(str(g, "data_car_source_id"));
        JsonObject d = CarRoutes.detail(s, car, reader);
        for (String f : new String[]{"data_id", "data_price", "data_start_time", "data_end_time", "data_status",
                "data_failed_reason", "data_is_price_hide", "data_car_amount", "data_remark"}) {
            d.add(f, g.get(f));
        }
        d.addProperty("data_join_group_count", String.valueOf(g.getAsJsonArray("signUps").size()));
        d.addProperty("data_is_sign_up", signedUp(g, reader) ? "1" : "0");
        d.addProperty("data_earnest", str(s.catalogue, "groupSignUpFee"));
        d.addProperty("data_is_jzb", "JZB".equals(str(car, "data_payment_type")) ? "1" : "0");
        d.addProperty("data_video_url", "");
        return d;
    }

    private static boolean signedUp(JsonObject g, Account a) {
        for (JsonElement e : g.getAsJsonArray("signUps")) if (e.getAsString().equals(a.dealerId)) return true;
        return false;
    }

    /** group/saveCar: a new group buy of the seller's car on sale, or the seller's resubmission of one not approved; the staff review it next. */
    private Object save(Call c) throws ApiError {
        if (!"ACTIVE".equals(c.user.dealerStatus)) throw new ApiError(403, "403", "请先完成经销商认证");
        JsonObject g = c.b("id") == null ? null : own(c, c.b("id"));
        if (g != null && "ACTIVE".equals(str(g, "data_status"))) throw new ApiError(400, "400", "审核通过的团购不能修改");
        JsonObject car = car(c.need("carSourceId", "团购车辆"));
        if (car == null) throw new ApiError(404, "404", "车源不存在");
        if (!c.user.dealerId.equals(str(car, "dealerId"))) throw new ApiError(403, "403", "不是您的车源");
        PublishRoutes.review(s, car);
        if (!"1".equals(str(car, "status"))) throw new ApiError(400, "400", "只有在售的车辆可以发起团购");
        String price = c.need("price", "团购价格"), amount = c.need("carAmount", "团购车辆库存");
        if (!price.matches("\\d{1,9}") || Long.parseLong(price) == 0) throw new ApiError(400, "400", "请输入正确的团购价格");
        if (!amount.matches("\\d{1,4}") || Integer.parseInt(amount) == 0) throw new ApiError(400, "400", "请选择团购车辆库存");
        LocalDate start, end;
        try {
            start = LocalDate.parse(c.need("startTime", "团购开始时间"));
            end = LocalDate.parse(c.need("endTime", "团购结束时间"));
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "400", "请选择正确的团购时间");
        }
        if (!start.isAfter(today())) throw new ApiError(400, "400", "团购开始时间须晚于今天");
        if (!end.isAfter(start)) throw new ApiError(400, "400", "团购结束时间须晚于开始时间");
        if (g == null) {
            g = new JsonObject();
            g.addProperty("data_id", s.nextId());
            g.addProperty("dealerId", c.user.dealerId);
            g.add("signUps", new JsonArray());
            groups.add(g);
        }
        String[] kv = {"data_car_source_id", str(car, "data_id"), "data_remark", c.b("remark") == null ? "" : c.b("remark").trim(),
                "data_price", PublishRoutes.wan(price), "data_car_amount", amount,
                "data_start_time", start.toString(), "data_end_time", end.toString(),
                "data_is_price_hide", "1".equals(c.b("isPriceHide")) ? "1" : "0", "data_status", "WAITING_AUDIT",
                "data_failed_reason", "", "created", OrderRoutes.now()};
        for (int i = 0; i < kv.length; i += 2) g.addProperty(kv[i], kv[i + 1]);
        s.say("Group buy " + str(g, "data_id") + " of car " + str(car, "data_id") + " submitted for review");
        return null;
    }

    /** groupOrder/paySignUpFee: a buyer signs up for an ongoing group buy of another dealer by the platform's fee. */
    private Object signUp(Call c) throws ApiError {
        if (!"ACTIVE".equals(c.user.dealerStatus)) throw new ApiError(403, "403", "请先完成经销商认证");
        String payType = c.need("payType", "支付方式");
        if (!"WEIXIN".equals(payType) && !"ALIPAY".equals(payType)) throw new ApiError(400, "400", "不支持的支付方式");
        JsonObject g = visible(c);
        if (c.user.dealerId.equals(str(g, "dealerId"))) throw new ApiError(400, "400", "不能报名自己的团购");
        if (today().isBefore(day(g, "data_start_time"))) throw new ApiError(400, "400", "团购尚未开始");
        if (today().isAfter(day(g, "data_end_time"))) throw new ApiError(400, "400", "团购已结束");
        if (signedUp(g, c.user)) throw new ApiError(400, "400", "您已报名该团购");
        String no = "S" + s.nextId(), amount = str(s.catalogue, "groupSignUpFee");
        JsonObject p = new JsonObject();
        String[] kv = {"no", no, "groupId", str(g, "data_id"), "payer", c.user.dealerId, "payType", payType, "amount", amount};
        for (int i = 0; i < kv.length; i += 2) p.addProperty(kv[i], kv[i + 1]);
        p.addProperty("paid", false);
        payments.add(p);
        s.say("Sign-up fee " + no + " (" + payType + " " + amount + ") for group buy " + str(g, "data_id") + ": waiting, unpaid");
        if ("ALIPAY".equals(payType)) {
            // The order string holds only the trade number and amount. Alipay's app payment order
            // string also names the app and the method, and carries a sign computed over its
            // parameters.
            return map("data_out_trade_no", no, "data_order_info", "out_trade_no=" + no + "&total_amount=" + amount, "data_earnest", amount);
        }
        // The prepay id, nonce and sign are random hex, and the partner and open ids are a fixed
        // string. In WeChat Pay, the prepay id comes from its unified order, and the sign is
        // computed over the other app payment fields with the merchant's key.
        return map("data_out_trade_no", no, "data_prepay_id", "wx" + s.hex(8), "data_noncestr", s.hex(8),
                "data_time_stamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", s.hex(16),
                "data_package", "Sign=WXPay", "data_partnerId", "stand-in", "data_openID", "stand-in", "data_earnest", amount);
    }

    /** The signed-up buyer's order of the group buy's car at its price (hidden while the group buy hides it), waiting for the buyer's confirmation. */
    private String order(JsonObject g, String buyer) {
        try {
            JsonObject o = s.orderRoutes.build(s.dealer(buyer), car(str(g, "data_car_source_id")), "", null);
            OrderRoutes.set(o, "price", str(g, "data_price"));
            // a guaranteed car's order is at its final price from the start (OrderRoutes.build): the group price
            if (o.has("data_final_price")) OrderRoutes.set(o, "final_price", str(g, "data_price"));
            OrderRoutes.set(o, "is_price_hide", str(g, "data_is_price_hide"));
            o.addProperty("groupId", str(g, "data_id"));
            s.orders.add(o);
            s.orderRoutes.move(o, "WAIT_BUYER_CONFIRM_SIGN_UP");
            return str(o, "data_out_trade_no");
        } catch (ApiError e) {
            s.say("Group buy " + str(g, "data_id") + ": no order for " + buyer + ", " + e.getMessage());
            return null;
        }
    }

    private JsonObject payment(String no) throws ApiError {
        for (JsonObject p : payments) {
            if (str(p, "no").equals(no)) return p;
        }
        throw new ApiError(404, "404", "支付单不存在");
    }

    /** groupOrder/doUnifiedGroupOrder: the signed-up buyer confirms how many of the group buy's cars to take; the order then waits for the seller. */
    private Object confirm(Call c) throws ApiError {
        JsonObject o = s.orderRoutes.step(c, OrderRoutes.BUYER, null, "WAIT_BUYER_CONFIRM_SIGN_UP");
        String count = c.arg("count") == null ? "1" : c.arg("count");
        if (!count.matches("\\d{1,4}") || Integer.parseInt(count) < 1) throw new ApiError(400, "400", "请输入正确的数量");
        take(o, Integer.parseInt(count));
        String remark = c.arg("orderRemark");
        OrderRoutes.set(o, "order_remark", remark == null || "null".equals(remark) ? "" : remark.trim());
        s.orderRoutes.move(o, "DOUNIFIED");
        return map("data_out_trade_no", str(o, "data_out_trade_no"), "data_trade_order_status", "DOUNIFIED", "isJzbOrder", false);
    }

    /** The group order's group buy, holding at least that many cars ("团购库存仅剩N台" when it holds fewer). */
    JsonObject stock(JsonObject o, int count) throws ApiError {
        JsonObject g = find(str(o, "groupId"));
        int left = Integer.parseInt(str(g, "data_car_amount"));
        if (count > left) throw new ApiError(400, "400", "团购库存仅剩" + left + "台");
        return g;
    }

    /** Takes the group order's count from its group buy's stock. */
    void take(JsonObject o, int count) throws ApiError {
        JsonObject g = stock(o, count);
        g.addProperty("data_car_amount", String.valueOf(Integer.parseInt(str(g, "data_car_amount")) - count));
        OrderRoutes.set(o, "car_amount", String.valueOf(count));
    }

    /** BackendServer.markPaid: the sign-up fee is paid, so its buyer has signed up and has an order to confirm. False if none such was waiting. */
    boolean paid(String no) {
        JsonObject p;
        try {
            p = payment(no);
        } catch (ApiError e) {
            return false;
        }
        if (p.get("paid").getAsBoolean()) return false;
        p.addProperty("paid", true);
        for (JsonObject g : groups) {
            if (!str(g, "data_id").equals(str(p, "groupId"))) continue;
            g.getAsJsonArray("signUps").add(str(p, "payer"));
            p.addProperty("order", order(g, str(p, "payer")));
        }
        s.say("Sign-up fee " + no + ": paid");
        return true;
    }
}
