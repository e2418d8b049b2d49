// Stand-in for the app's backend, live area: live rooms, their playbacks and short videos, follows,
// reminders, gifts and the coin wallet (recharge, bills, withdrawal), link-mic sessions.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrinix.backend.BackendServer.Account;
import com.melrinix.backend.BackendServer.ApiError;
import com.melrinix.backend.BackendServer.Call;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.melrinix.backend.BackendServer.blank;
import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * Rooms are one per dealer; a room's IM group id (chatRoomId) is its anchor's user id, as the app
 * sets it. A room is ACTIVE while its anchor pushes, else WAITING; a WAITING room whose reminder is
 * shown and whose time is still ahead is upcoming. Ending a live session records it in the
 * anchor's history, with a playback when the room keeps them (isLiveBack "1"). Coins: 10 coins are
 * 1 yuan; a gift's value goes to the anchor's income in yuan, which can be withdrawn (at least 10
 * yuan, SMS code, WeChat bound). A room's cars are its dealer's cars on sale in the car store
 * (s.cars), answered in the plain shape live/modelList reads.
 */
final class LiveRoutes {
    private static final BigDecimal COINS_PER_YUAN = BigDecimal.TEN;
    private final BackendServer s;
    private final JsonObject data;
    private final List<JsonObject> rooms = new ArrayList<>(), histories = new ArrayList<>(), playbacks = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>(), recharges = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** By user id: the wallet, the bills (newest last), the followed rooms and the booked reminders (chatRoomIds). */
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, List<JsonObject>> bills = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>(), notices = new HashMap<>();

    private static final class Wallet {
        int coins, given;
        BigDecimal income = BigDecimal.ZERO.setScale(2), total = BigDecimal.ZERO.setScale(2);
    }

    LiveRoutes(BackendServer s) {
        this.s = s;
        data = s.catalogue.getAsJsonObject("live");
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("rooms")) {
            JsonObject seed = e.getAsJsonObject(), room = new JsonObject();
            Account owner = s.dealer(str(seed, "dealer"));
            room.addProperty("id", str(seed, "id"));
            room.addProperty("dealerId", owner.dealerId);
            room.addProperty("chatRoomId", owner.id);
            room.addProperty("cover", s.fileUrl("seed/live.png"));
            for (String f : new String[]{"name", "tag", "status", "liveBack", "showAdvance", "introduction"}) {
                room.addProperty(f, str(seed, f));
            }
            room.addProperty("advanceTime", format(now + seed.get("advanceInHours").getAsLong() * 3600_000L));
            room.addProperty("categoryId", str(seed, "category"));
            room.addProperty("views", seed.get("views").getAsInt());
            placeFor(room, owner);
            if ("ACTIVE".equals(str(room, "status"))) room.addProperty("startedAt", now);
            rooms.add(room);
            for (JsonElement h : seed.getAsJsonArray("sessions")) {
                JsonObject session = h.getAsJsonObject();
                long start = now - session.get("hoursAgo").getAsLong() * 3600_000L;
                endSession(room, start, start + session.get("minutes").getAsLong() * 60_000L);
            }
        }
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject v = video(s.dealer(str(seed, "dealer")), now - seed.get("hoursAgo").getAsLong() * 3600_000L);
            v.addProperty("title", str(seed, "title"));
            v.addProperty("videoUrl", s.fileUrl("seed/video" + str(v, "id") + ".mp4"));
        }
        for (JsonElement e : data.getAsJsonArray("wallets")) {
            JsonObject seed = e.getAsJsonObject();
            Wallet w = wallet(s.dealer(str(seed, "dealer")));
            w.coins = seed.get("coins").getAsInt();
            w.income = w.total = new BigDecimal(str(seed, "income")).setScale(2);
        }

        s.route("GET", "live/homePage", false, this::homePage);
        s.route("GET", "live/liveGroup", false, this::liveGroup);
        s.route("GET", "live/list", false, c -> page(beans(c.user, roomsFor(c)), c));
        s.route("GET", "live/allList", false, c -> page(beans(c.user, search(c.q("keywords"))), c));
        s.route("POST", "live/addLiveAdvanceNotice", false, c -> notice(c, true));
        s.route("POST", "live/delLiveAdvanceNotice", false, c -> notice(c, false));
        s.route("GET", "live/info", false, this::info);
        s.route("GET", "live/checkLiveStatus", false, c -> heart(byChat(c.need("chatRoomId", "直播间"))));
        s.route("GET", "live/modelList", false, c -> page(carsOf(c), c));
        s.route("GET", "live/livePlayback", false, c -> page(roomPlaybacks(c), c));
        s.route("GET", "live/shortVideo", false, c -> page(roomVideos(c), c));
        s.route("GET", "live/liveUserInfo", false, c -> userInfo(c.user, byChat(c.need("chatRoomId", "直播间"))));
        s.route("POST", "live/followLiveRoom", false, c -> follow(c, true));
        s.route("POST", "live/deleteFollowLiveRoom", false, c -> follow(c, false));
        s.route("GET", "live/followLiveRoomList", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (String chat : set(follows, c.user)) list.add(byChat(chat));
            return page(beans(c.user, list), c);
        });
        s.route("GET", "live/giftList", false, c -> map("giftList", gifts(), "coins", String.valueOf(wallet(c.user).coins)));
        s.route("POST", "live/gift", false, this::gift);
        s.route("POST", "live/createCommonMixStream", false, this::createMix);
        s.route("POST", "live/confirmCommonMixStream", false, c -> mix(c, "LINKED"));
        s.route("POST", "live/cancelCommonMixStream", false, c -> mix(c, "ENDED"));

        s.route("GET", "liveRoom/list", false, c -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject room : rooms) if (room.get("dealerId").getAsString().equals(c.user.dealerId)) list.add(item(room));
            return page(list, c);
        });
        s.route("GET", "liveRoom/info", false, c -> item(own(c.user, c.need("id", "直播间"))));
        s.route("GET", "liveRoom/getTag", false, c -> {
            List<JsonElement> tags = new ArrayList<>();
            for (JsonElement t : data.getAsJsonArray("tags")) if (!str(t.getAsJsonObject(), "value").isEmpty()) tags.add(t);
            return tags;
        });
        s.route("POST", "liveRoom/save", false, this::saveRoom);
        s.route("POST", "liveRoom/updateLiveStatus", false, this::updateStatus);
        s.route("GET", "liveRoom/liveHistory", false, c -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject h : histories) if (h.get("dealerId").getAsString().equals(c.user.dealerId)) list.add(0, history(h));
            return page(list, c);
        });
        s.route("GET", "liveRoom/livePlayback", false, c -> {
            String historyId = c.need("liveHistoryId", "直播记录");
            List<Object> list = new ArrayList<>();
            for (JsonObject p : playbacks) {
                if (str(p, "historyId").equals(historyId) && str(p, "dealerId").equals(c.user.dealerId)) list.add(historyVideo(p));
            }
            return page(list, c);
        });
        s.route("POST", "liveRoom/delLivePlayback", false, c -> {
            JsonObject p = find(playbacks, c.need("id", "回放"), "回放不存在");
            if (!str(p, "dealerId").equals(c.user.dealerId)) throw new ApiError(403, "403", "不是你的回放");
            playbacks.remove(p);
            return null;
        });
        s.route("GET", "liveRoom/shortVideoList", false, c -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject v : videos) {
                if (str(v, "dealerId").equals(c.user.dealerId)) list.add(0, map("data_id", str(v, "id"), "data_title", str(v, "title"), "data_video_url", str(v, "videoUrl")));
            }
            return page(list, c);
        });
        s.route("POST", "liveRoom/shortVideoSave", false, c -> {
            String title = c.need("title", "标题"), url = c.arg("videoUrl");
            if (url == null || url.isEmpty()) throw new ApiError(400, "400", "请上传视频");
            JsonObject v;
            if (c.arg("id") == null || c.arg("id").isEmpty()) {
                v = video(c.user, System.currentTimeMillis());
            } else {
                v = find(videos, c.arg("id"), "视频不存在");
                if (!str(v, "dealerId").equals(c.user.dealerId)) throw new ApiError(403, "403", "不是你的视频");
            }
            v.addProperty("title", title);
            v.addProperty("videoUrl", url);
            return null;
        });
        s.route("GET", "liveRoom/wallet", false, c -> {
            Wallet w = wallet(c.user);
            List<Object> packages = new ArrayList<>();
            for (JsonElement p : data.getAsJsonArray("coinPackages")) packages.add(map("coins", str(p.getAsJsonObject(), "coins"), "rmb", str(p.getAsJsonObject(), "rmb")));
            return map("incomeCoins", w.income.toPlainString(), "totalIncomeCoins", w.total.toPlainString(), "coins", String.valueOf(w.coins), "coinsList", packages);
        });
        s.route("GET", "liveRoom/coinsRecord", false, c -> {
            String type = c.q("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : bills.getOrDefault(c.user.id, new ArrayList<>())) {
                if (type == null || type.isEmpty() || type.equals(str(b, "type"))) list.add(0, b);
            }
            return page(list, c);
        });
        s.route("POST", "coinsRecord/doUnifiedRechargeOrder", false, this::recharge);
        s.route("POST", "coinsRecord/doUnifiedWithdrawOrder", false, this::withdraw);
    }

    // ---- watching

    private Object homePage(Call c) throws ApiError {
        String port = c.need("portId", "城市");
        List<Object> navbar = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("navbar")) {
            JsonObject nav = e.getAsJsonObject();
            List<Object> categories = new ArrayList<>();
            for (JsonElement k : nav.getAsJsonArray("categories")) {
                categories.add(map("id", str(k.getAsJsonObject(), "id"), "nameCn", str(k.getAsJsonObject(), "name"),
                        "liveGroupType", str(nav, "liveGroupType"), "isLiveGroup", nav.get("isLiveGroup").getAsInt()));
            }
            navbar.add(map("id", str(nav, "id"), "nameCn", str(nav, "name"), "liveGroupType", str(nav, "liveGroupType"),
                    "isLiveGroup", nav.get("isLiveGroup").getAsInt(), "isSecondLevel", categories.isEmpty() ? 0 : 1,
                    "shopCategoryList", categories));
        }
        Set<String> dealers = new LinkedHashSet<>();
        int views = 0;
        for (JsonObject room : rooms) {
            if (!str(room, "portId").equals(port)) continue;
            dealers.add(str(room, "dealerId"));
            views += room.get("views").getAsInt();
        }
        return map("navbar", navbar, "portId", port, "tagList", data.getAsJsonArray("tags"),
                "localDealerCount", String.valueOf(dealers.size()), "viewCount", String.valueOf(views));
    }

    /** The live groups of that type (local to the port, then national ones) that hold a room with the tag. */
    private Object liveGroup(Call c) {
        String port = c.q("portId") == null ? "" : c.q("portId"), tag = c.q("tag");
        List<Object> local = new ArrayList<>(), national = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!str(g, "type").equals(c.q("liveGroupType"))) continue;
            boolean held = false;
            for (JsonObject room : rooms) {
                held |= str(room, "groupId").equals(str(g, "id")) && (tag == null || tag.isEmpty() || tag.equals(str(room, "tag")));
            }
            if (!held) continue;
            Object group = map("id", str(g, "id"), "nameCn", str(g, "name"), "imageUrlApp", null, "portId", str(g, "portId"),
                    "liveGroupType", str(g, "type"), "shopCategoryId", null);
            if (str(g, "portId").isEmpty()) national.add(group);
            else if (str(g, "portId").equals(port)) local.add(group);
        }
        return map("liveGroup", map("liveGroupList", local, "allLiveGroupList", national));
    }

    /** live/list: by group, port, shop category and tag; live rooms first, then upcoming ones by time, then the rest. */
    private List<JsonObject> roomsFor(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : rooms) {
            if (matches(room, "groupId", c.q("liveGroupId")) && matches(room, "portId", c.q("portId"))
                    && matches(room, "categoryId", c.q("shopCategoryId")) && matches(room, "tag", c.q("tag"))
                    && contains(room, c.q("keywords"))) out.add(room);
        }
        out.sort(Comparator.comparingInt(this::rank).thenComparing(r -> str(r, "advanceTime")));
        return out;
    }

    private List<JsonObject> search(String keywords) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : rooms) if (contains(room, keywords)) out.add(room);
        out.sort(Comparator.comparingInt(this::rank).thenComparing(r -> str(r, "advanceTime")));
        return out;
    }

    private static boolean matches(JsonObject room, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(room, field));
    }

    private boolean contains(JsonObject room, String keywords) {
        if (blank(keywords)) return true;
        String k = keywords.trim();
        return str(room, "name").contains(k) || owner(room).dealerName.contains(k);
    }

    private int rank(JsonObject room) {
        return "ACTIVE".equals(str(room, "status")) ? 0 : upcoming(room) ? 1 : 2;
    }

    private Object notice(Call c, boolean add) throws ApiError {
        JsonObject room = byChat(c.need("chatRoomId", "直播间"));
        Set<String> booked = set(notices, c.user);
        if (add && !upcoming(room)) throw new ApiError(400, "400", "该直播不在预告中");
        if (!add && !booked.contains(str(room, "chatRoomId"))) throw new ApiError(400, "400", "尚未预约该直播");
        if (add) booked.add(str(room, "chatRoomId"));
        else booked.remove(str(room, "chatRoomId"));
        return null;
    }

    /** live/info: the room as a viewer opens it (each open counts as a view). */
    private Object info(Call c) throws ApiError {
        JsonObject room = find(rooms, c.need("id", "直播间"), "直播间不存在");
        room.addProperty("views", room.get("views").getAsInt() + 1);
        Account a = owner(room);
        Map<String, Object> bean = map("chatRoomId", str(room, "chatRoomId"), "dealerId", a.dealerId, "dealerName", a.dealerName,
                "id", str(room, "id"), "introduction", str(room, "introduction"), "portId", str(room, "portId"),
                "userAvatar", avatar(a), "viewCount", room.get("views").getAsInt(), "phone", a.phone,
                "tagList", data.getAsJsonArray("tags"), "isFollow", set(follows, c.user).contains(str(room, "chatRoomId")) ? "1" : "0",
                "auth", a.auth, "isKol", a.kol, "isExhibitionHall", a.exhibition, "livePeopleRate", 1);
        bean.putAll(shows(room));
        return bean;
    }

    private Object heart(JsonObject room) {
        Account a = owner(room);
        Map<String, Object> heart = map("chatRoomId", str(room, "chatRoomId"), "coverImageUrl", str(room, "cover"), "dealerId", a.dealerId,
                "dealerName", a.dealerName, "id", str(room, "id"), "portId", str(room, "portId"), "userAvatar", avatar(a),
                "viewCount", room.get("views").getAsInt());
        heart.putAll(shows(room));
        return heart;
    }

    /** The room's dealer's cars on sale (a saved form reviewed as the car store does on a read), newest first. */
    private List<Object> carsOf(Call c) throws ApiError {
        String dealerId = str(byChat(c.need("chatRoomId", "直播间")), "dealerId");
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : s.cars) {
            if (str(car, "dealerId").equals(dealerId)) PublishRoutes.review(s, car);
            if (str(car, "dealerId").equals(dealerId) && "1".equals(str(car, "status")) && !car.get("personal").getAsBoolean()) cars.add(car);
        }
        cars.sort(Comparator.comparing((JsonObject car) -> str(car, "data_created_time")).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject car : cars) {
            out.add(map("id", str(car, "data_id"), "dealerId", dealerId, "brandName", str(car, "data_brand_name"),
                    "seriesName", str(car, "data_series_name"), "modelName", str(car, "data_model_name"), "price", str(car, "data_price"),
                    "externalColor", str(car, "data_external_color"), "interiorColor", str(car, "data_interior_color"),
                    "sourceRegion", str(car, "data_source_region"), "comment", str(car, "data_comment"),
                    "modelParamItem", str(car, "data_model_param_item"), "coverImageUrl", str(car, "data_cover_image_url")));
        }
        return out;
    }

    private List<Object> roomPlaybacks(Call c) throws ApiError {
        JsonObject room = byChat(c.need("chatRoomId", "直播间"));
        List<Object> out = new ArrayList<>();
        for (JsonObject p : playbacks) {
            if (str(p, "roomId").equals(str(room, "id")) && matches(p, "tag", c.q("tag"))) {
                out.add(0, map("advanceImageUrl", str(p, "cover"), "dealerId", str(p, "dealerId"), "endLiveTime", str(p, "end"),
                        "id", str(p, "id"), "startLiveTime", str(p, "start"), "tag", str(p, "tag"), "title", str(p, "name"),
                        "videoUrl", str(p, "url")));
            }
        }
        return out;
    }

    private List<Object> roomVideos(Call c) throws ApiError {
        JsonObject room = byChat(c.need("chatRoomId", "直播间"));
        List<Object> out = new ArrayList<>();
        for (JsonObject v : videos) {
            if (str(v, "dealerId").equals(str(room, "dealerId")) && matches(v, "tag", c.q("tag"))) {
                out.add(0, map("createdTime", str(v, "created"), "dealerId", str(v, "dealerId"), "id", str(v, "id"),
                        "tag", str(v, "tag"), "title", str(v, "title"), "videoUrl", str(v, "videoUrl")));
            }
        }
        return out;
    }

    private Object userInfo(Account viewer, JsonObject room) {
        Account a = owner(room);
        int fans = 0;
        for (Set<String> f : follows.values()) if (f.contains(str(room, "chatRoomId"))) fans++;
        Wallet w = wallet(a);
        return map("chatRoomId", str(room, "chatRoomId"), "fansCount", String.valueOf(fans), "followCount", String.valueOf(set(follows, a).size()),
                "giveCoinsAmount", String.valueOf(w.given), "isFollow", set(follows, viewer).contains(str(room, "chatRoomId")) ? "1" : "0",
                "nickname", a.dealerName, "totalIncomeCoins", w.total.toPlainString(), "userAvatar", avatar(a));
    }

    private Object follow(Call c, boolean add) throws ApiError {
        String chat = str(byChat(c.need("chatRoomId", "直播间")), "chatRoomId");
        if (add) set(follows, c.user).add(chat);
        else set(follows, c.user).remove(chat);
        return null;
    }

    // ---- gifts and coins

    private List<Object> gifts() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            out.add(map("coins", str(g, "coins"), "id", str(g, "id"), "imageUrlApp", s.fileUrl("seed/gift.png"), "name", str(g, "name")));
        }
        return out;
    }

    private Object gift(Call c) throws ApiError {
        JsonObject room = byChat(c.need("chatRoomId", "直播间"));
        JsonObject gift = null;
        for (JsonElement e : data.getAsJsonArray("gifts")) if (str(e.getAsJsonObject(), "id").equals(c.arg("giftId"))) gift = e.getAsJsonObject();
        if (gift == null) throw new ApiError(404, "404", "礼物不存在");
        int count = c.arg("count") == null ? 1 : Math.max(1, Integer.parseInt(c.arg("count")));
        int cost = gift.get("coins").getAsInt() * count;
        Wallet from = wallet(c.user);
        if (from.coins < cost) return map("msg", "金币不足, 请先充值", "status", 0, "userCoins", String.valueOf(from.coins));
        Account anchor = owner(room);
        Wallet to = wallet(anchor);
        BigDecimal rmb = yuan(cost);
        from.coins -= cost;
        from.given += cost;
        to.income = to.income.add(rmb);
        to.total = to.total.add(rmb);
        String name = str(gift, "name"), image = s.fileUrl("seed/gift.png");
        bill(c.user, "GIVE_GIFT", String.valueOf(count), cost, anchor.dealerName, name, image, rmb, rmb, null, null);
        bill(anchor, "GET_GIFT", String.valueOf(count), cost, c.user.dealerName, name, image, rmb, rmb, null, null);
        s.say("Gift " + name + " x" + count + " from " + c.user.phone + " to room " + str(room, "id"));
        return map("msg", "", "status", 1, "userCoins", String.valueOf(from.coins));
    }

    /** A recharge order by WeChat Pay or Alipay: recorded unpaid (the outside payment never reports back here). */
    private Object recharge(Call c) throws ApiError {
        String coins = c.need("coins", "充值金币"), payType = c.need("payType", "支付方式");
        JsonObject pack = null;
        for (JsonElement e : data.getAsJsonArray("coinPackages")) if (str(e.getAsJsonObject(), "coins").equals(coins)) pack = e.getAsJsonObject();
        if (pack == null) throw new ApiError(400, "400", "没有该充值档位");
        if (!payType.equals("WEIXIN") && !payType.equals("ALIPAY")) throw new ApiError(400, "400", "不支持的支付方式");
        String tradeNo = "CZ" + s.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("tradeNo", tradeNo);
        order.addProperty("userId", c.user.id);
        order.addProperty("coins", coins);
        order.addProperty("rmb", str(pack, "rmb"));
        order.addProperty("paid", false);
        recharges.add(order);
        s.say("Recharge order " + tradeNo + " (" + payType + ", " + coins + " coins) for " + c.user.phone + ": unpaid");
        if (payType.equals("ALIPAY")) {
            // The order string here is built locally and carries only the trade number and the
            // amount, with no signature. Alipay's app payment expects a signed order string that
            // also names the app id and the order details, so the Alipay client cannot start a
            // real payment from this one.
            return map("data_out_trade_no", tradeNo, "data_order_info", "out_trade_no=" + tradeNo + "&total_amount=" + str(pack, "rmb"), "data_earnest", null);
        }
        // The prepay id, nonce and sign are made here, and no order is placed with WeChat Pay. A
        // real prepay id comes from WeChat Pay's unified order, and the app's sign is checked
        // against the other fields, so the WeChat client cannot complete a payment from these
        // values. Only "Sign=WXPay" as the package matches what WeChat Pay's app payment uses.
        return map("data_out_trade_no", tradeNo, "data_prepay_id", "wx" + s.hex(8), "data_noncestr", s.hex(8),
                "data_time_stamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", s.hex(16), "data_package", "Sign=WXPay",
                "data_partnerId", "1900000109", "data_openID", "wx0000000000000000", "data_earnest", null);
    }

    /** Marks the user's unpaid recharges paid: the coins arrive and each shows in the bills (tests only). */
    void payRecharges(String phone) {
        Account a = s.usersByPhone.get(phone);
        for (JsonObject order : recharges) {
            if (!str(order, "userId").equals(a.id) || order.get("paid").getAsBoolean()) continue;
            order.addProperty("paid", true);
            int coins = Integer.parseInt(str(order, "coins"));
            wallet(a).coins += coins;
            BigDecimal rmb = new BigDecimal(str(order, "rmb")).setScale(2);
            bill(a, "RECHARGE", str(order, "rmb"), coins, a.dealerName, null, "", rmb, rmb, "SUCCESS", "已支付");
        }
    }

    private Object withdraw(Call c) throws ApiError {
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.need("coins", "提现金额")).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "400", "提现金额不正确");
        }
        if (amount.compareTo(BigDecimal.TEN) < 0) throw new ApiError(400, "400", "提现金额不能低于10元");
        if (c.user.wxOpenId == null || !c.user.wxOpenId.equals(c.arg("openId"))) throw new ApiError(400, "400", "请先绑定微信");
        s.checkSms(c.user.phone, c.arg("authCode"));
        Wallet w = wallet(c.user);
        if (amount.compareTo(w.income) > 0) throw new ApiError(400, "400", "可提现金额不足");
        w.income = w.income.subtract(amount);
        bill(c.user, "WITHDRAW", amount.toPlainString(), 0, c.user.dealerName, null, "", amount, amount, "DEALING", "处理中");
        s.say("Withdrawal of " + amount + " yuan to WeChat " + c.user.wxNickName + " for " + c.user.phone + ": processing");
        return null;
    }

    private void bill(Account a, String type, String amount, int coins, String dealerName, String giftName, String image,
                      BigDecimal rmb, BigDecimal realRmb, String status, String statusCn) {
        bills.computeIfAbsent(a.id, k -> new ArrayList<>()).add(BackendServer.GSON.toJsonTree(map("amount", amount,
                "coins", String.valueOf(coins), "createdTime", format(System.currentTimeMillis()), "dealerName", dealerName,
                "giftName", giftName, "imageUrlApp", image, "rmb", rmb.toPlainString(), "realRmb", realRmb.toPlainString(),
                "type", type, "tradeOrderStatus", status, "tradeOrderStatusCn", statusCn)).getAsJsonObject());
    }

    private Object createMix(Call c) throws ApiError {
        JsonObject room = byChat(c.need("chatRoomId", "直播间"));
        if (!"ACTIVE".equals(str(room, "status"))) throw new ApiError(400, "400", "主播未开播");
        JsonObject session = new JsonObject();
        session.addProperty("id", "MIX" + s.nextId());
        session.addProperty("roomId", str(room, "id"));
        session.addProperty("userId", c.user.id);
        session.addProperty("status", "REQUESTED");
        sessions.put(str(session, "id"), session);
        return mixBean(session, room, null);
    }

    private Object mix(Call c, String status) throws ApiError {
        JsonObject session = sessions.get(c.need("mixStreamSessionId", "连麦"));
        if (session == null || "ENDED".equals(str(session, "status"))) throw new ApiError(404, "404", "连麦已结束");
        JsonObject room = find(rooms, str(session, "roomId"), "直播间不存在");
        if (!c.user.id.equals(str(session, "userId")) && !c.user.dealerId.equals(str(room, "dealerId"))) {
            throw new ApiError(403, "403", "不是你的连麦");
        }
        session.addProperty("status", status);
        return mixBean(session, room, "LINKED".equals(status) ? url(room, "live") + "_mix_" + str(session, "id") : null);
    }

    private Object mixBean(JsonObject session, JsonObject room, String mixed) {
        return map("mixStreamSessionId", str(session, "id"), "audienceLivePlayUrl", url(room, "live"),
                "livePushUrl", url(room, "push") + "_" + str(session, "userId"), "streamerLivePlayUrl", url(room, "live"),
                "newLivePlayUrl", mixed);
    }

    // ---- the anchor's room

    private Object saveRoom(Call c) throws ApiError {
        String name = c.need("roomName", "直播主题"), time = c.need("liveAdvanceTime", "直播时间"), tag = c.need("tag", "直播类型");
        parse(time);
        boolean known = false;
        for (JsonElement t : data.getAsJsonArray("tags")) known |= !tag.isEmpty() && str(t.getAsJsonObject(), "value").equals(tag);
        if (!known) throw new ApiError(400, "400", "直播类型不存在");
        JsonObject room;
        if (c.arg("id") != null && !c.arg("id").isEmpty()) {
            room = own(c.user, c.arg("id"));
        } else {
            for (JsonObject r : rooms) {
                if (str(r, "dealerId").equals(c.user.dealerId)) throw new ApiError(400, "400", "已有直播间, 请编辑原直播间");
            }
            room = new JsonObject();
            room.addProperty("id", s.nextId());
            room.addProperty("dealerId", c.user.dealerId);
            room.addProperty("chatRoomId", c.need("chatRoomId", "聊天室"));
            room.addProperty("status", "WAITING");
            room.addProperty("introduction", c.user.dealerName);
            // a new room is in the first shop category
            String category = "";
            for (JsonElement nav : data.getAsJsonArray("navbar")) {
                for (JsonElement k : nav.getAsJsonObject().getAsJsonArray("categories")) if (category.isEmpty()) category = str(k.getAsJsonObject(), "id");
            }
            room.addProperty("categoryId", category);
            room.addProperty("views", 0);
            placeFor(room, c.user);
            rooms.add(room);
        }
        room.addProperty("name", name);
        room.addProperty("advanceTime", time);
        room.addProperty("tag", tag);
        room.addProperty("cover", c.arg("advanceImageUrl") == null ? "" : c.arg("advanceImageUrl"));
        room.addProperty("liveBack", "1".equals(c.arg("isLiveBack")) ? "1" : "0");
        room.addProperty("showAdvance", "1".equals(c.arg("isShowAdvance")) ? "1" : "0");
        return null;
    }

    /** ACTIVE starts a live session (push and play addresses); WAITING ends it, into the history. */
    private Object updateStatus(Call c) throws ApiError {
        JsonObject room = own(c.user, c.need("id", "直播间"));
        String status = c.need("liveStatus", "直播状态");
        if (status.equals("ACTIVE")) {
            if (!"ACTIVE".equals(str(room, "status"))) room.addProperty("startedAt", System.currentTimeMillis());
        } else if (status.equals("WAITING")) {
            if ("ACTIVE".equals(str(room, "status"))) endSession(room, room.get("startedAt").getAsLong(), System.currentTimeMillis());
        } else {
            throw new ApiError(400, "400", "直播状态不正确");
        }
        room.addProperty("status", status);
        s.say("Live room " + str(room, "id") + " of " + c.user.phone + ": " + status);
        Map<String, Object> item = item(room);
        item.put("data_dealer_id", c.user.dealerId);
        item.put("data_live_play_url", url(room, "live"));
        item.put("data_live_push_url", url(room, "push"));
        return item;
    }

    private void endSession(JsonObject room, long start, long end) {
        JsonObject h = new JsonObject();
        h.addProperty("id", s.nextId());
        h.addProperty("roomId", str(room, "id"));
        h.addProperty("dealerId", str(room, "dealerId"));
        for (String f : new String[]{"name", "cover", "tag", "liveBack"}) h.addProperty(f, str(room, f));
        h.addProperty("start", format(start));
        h.addProperty("end", format(end));
        h.addProperty("duration", end - start);
        histories.add(h);
        if (!"1".equals(str(room, "liveBack"))) return;
        JsonObject p = h.deepCopy();
        p.addProperty("historyId", str(h, "id"));
        p.addProperty("id", s.nextId());
        p.addProperty("url", s.fileUrl("seed/playback-" + str(p, "id") + ".mp4"));
        playbacks.add(p);
    }

    private Object history(JsonObject h) {
        return map("data_id", str(h, "id"), "data_advance_image_url", str(h, "cover"), "data_end_time", str(h, "end"),
                "data_live_room_name", str(h, "name"), "data_push_duration", str(h, "duration"), "data_start_time", str(h, "start"),
                "data_tag", str(h, "tag"), "data_is_live_back", str(h, "liveBack"));
    }

    private Object historyVideo(JsonObject p) {
        return map("data_advance_image_url", str(p, "cover"), "data_end_live_time", str(p, "end"), "data_file_format", "mp4",
                "data_file_size", String.valueOf(p.get("duration").getAsLong() / 1000 * 250), "data_id", str(p, "id"),
                "data_live_online_time", String.valueOf(p.get("duration").getAsLong() / 1000), "data_live_room_name", str(p, "name"),
                "data_start_live_time", str(p, "start"), "data_tag", str(p, "tag"), "data_video_url", str(p, "url"));
    }

    /** A new short video of the dealer, tagged with the dealer's room's tag. */
    private JsonObject video(Account a, long time) {
        JsonObject v = new JsonObject();
        v.addProperty("id", s.nextId());
        v.addProperty("dealerId", a.dealerId);
        v.addProperty("created", format(time));
        String tag = "";
        for (JsonObject room : rooms) if (str(room, "dealerId").equals(a.dealerId)) tag = str(room, "tag");
        v.addProperty("tag", tag);
        videos.add(v);
        return v;
    }

    // ---- helpers

    /** LiveRoomBean of each room, as the viewer sees it (reminder state only for upcoming rooms). */
    private List<Object> beans(Account viewer, List<JsonObject> list) {
        List<Object> out = new ArrayList<>();
        for (JsonObject room : list) {
            Account a = owner(room);
            boolean upcoming = upcoming(room);
            Map<String, Object> bean = map("coverImageUrl", str(room, "cover"), "dealerId", a.dealerId, "dealerName", a.dealerName,
                    "id", str(room, "id"), "liveGroupId", str(room, "groupId"), "portId", str(room, "portId"),
                    "shopCategoryId", str(room, "categoryId"), "tag", str(room, "tag"), "userAvatar", avatar(a),
                    "viewCount", str(room, "views"), "chatRoomId", str(room, "chatRoomId"),
                    "liveAdvanceTime", upcoming ? str(room, "advanceTime") : null,
                    "isAdvanceNotice", upcoming ? (set(notices, viewer).contains(str(room, "chatRoomId")) ? 1 : 0) : null,
                    "auth", a.auth, "isKol", a.kol, "isExhibitionHall", a.exhibition);
            bean.putAll(shows(room));
            out.add(bean);
        }
        return out;
    }

    /** What the room shows now: its live stream, its reminder, else its latest playback or short video. */
    private Map<String, Object> shows(JsonObject room) {
        String type = "", value = "", id = str(room, "id");
        if ("ACTIVE".equals(str(room, "status"))) {
            type = "LIVE";
            value = url(room, "live");
        } else if (upcoming(room)) {
            type = "ADVANCE";
            value = str(room, "advanceTime");
        } else {
            for (JsonObject p : playbacks) {
                if (str(p, "roomId").equals(str(room, "id"))) {
                    type = "PLAYBACK";
                    value = str(p, "url");
                    id = str(p, "id");
                }
            }
        }
        return map("itemId", id, "itemTitle", str(room, "name"), "itemType", type, "itemValue", value);
    }

    /** LiveItem: the anchor's own room. */
    private Map<String, Object> item(JsonObject room) {
        return map("data_advance_image_url", str(room, "cover"), "data_chat_room_id", str(room, "chatRoomId"), "data_id", str(room, "id"),
                "data_live_status", str(room, "status"), "data_room_name", str(room, "name"), "data_tag", str(room, "tag"),
                "data_live_advance_time", str(room, "advanceTime"), "data_is_live_back", str(room, "liveBack"),
                "data_is_show_advance", str(room, "showAdvance"));
    }

    private boolean upcoming(JsonObject room) {
        try {
            return "WAITING".equals(str(room, "status")) && "1".equals(str(room, "showAdvance"))
                    && parse(str(room, "advanceTime")).getTime() > System.currentTimeMillis();
        } catch (ApiError e) {
            return false;
        }
    }

    /** The port (the city's id) and live group of a dealer's room: the group local to the port, else the first national one. */
    private void placeFor(JsonObject room, Account owner) {
        JsonElement seed = owner.data.get("seed");
        String port = seed == null ? "" : portOf(str(seed.getAsJsonObject(), "city")), group = "";
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "portId").equals(port) || (group.isEmpty() && str(g, "portId").isEmpty())) group = str(g, "id");
        }
        room.addProperty("portId", port);
        room.addProperty("groupId", group);
    }

    private String portOf(String city) {
        return ShopRoutes.cityId(s.catalogue, city);
    }

    private String url(JsonObject room, String kind) {
        return "rtmp://127.0.0.1:" + s.port() + "/" + kind + "/" + str(room, "chatRoomId");
    }

    private JsonObject byChat(String chatRoomId) throws ApiError {
        for (JsonObject room : rooms) if (str(room, "chatRoomId").equals(chatRoomId)) return room;
        throw new ApiError(404, "404", "直播间不存在");
    }

    private JsonObject own(Account a, String id) throws ApiError {
        JsonObject room = find(rooms, id, "直播间不存在");
        if (!str(room, "dealerId").equals(a.dealerId)) throw new ApiError(403, "403", "不是你的直播间");
        return room;
    }

    private static JsonObject find(List<JsonObject> list, String id, String missing) throws ApiError {
        for (JsonObject o : list) if (str(o, "id").equals(id)) return o;
        throw new ApiError(404, "404", missing);
    }

    private Account owner(JsonObject room) {
        return s.dealer(str(room, "dealerId"));
    }

    private String avatar(Account a) {
        return a.avatar.isEmpty() ? s.fileUrl("seed/dealer.png") : a.avatar;
    }

    private Wallet wallet(Account a) {
        return wallets.computeIfAbsent(a.id, k -> new Wallet());
    }

    private static Set<String> set(Map<String, Set<String>> sets, Account a) {
        return sets.computeIfAbsent(a.id, k -> new LinkedHashSet<>());
    }

    private static BigDecimal yuan(int coins) {
        return new BigDecimal(coins).divide(COINS_PER_YUAN, 2, RoundingMode.DOWN);
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private static Date parse(String time) throws ApiError {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            throw new ApiError(400, "400", "直播时间格式不正确");
        }
    }
}
