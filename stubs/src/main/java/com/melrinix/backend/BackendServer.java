// Stand-in for the app's backend (the real server can't be had): a small HTTP server on 127.0.0.1 that
// answers the app's Retrofit calls from state kept in memory and from backend/catalogue.json.
package com.melrinix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes are "METHOD path" (path as in ApiService, no leading slash) -> handler. A handler returns the
 * body (serialized by Gson, nulls kept) or null for an empty 200, or throws {@link ApiError}.
 * BackendServer keeps the HTTP server, the sessions, the shared stores and the helpers; each area
 * (e.g. {@code FileRoutes}) is a class of its own that registers its routes here.
 */
public final class BackendServer {

    /** Error answer: status with the app's ErrorBody {"errorCode","message"}. */
    static final class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request as the handlers see it; user is null on public routes without a valid token. */
    static final class Call {
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Account user;

        String q(String name) {
            return query.get(name);
        }

        String b(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** A query parameter, else a body field. */
        String arg(String name) {
            String v = q(name);
            return v != null ? v : b(name);
        }

        /** A required argument (query or body): blank answers 400 "请填写<label>". */
        String need(String name, String label) throws ApiError {
            String v = arg(name);
            if (blank(v)) throw new ApiError(400, "400", "请填写" + label);
            return v.trim();
        }
    }

    interface Handler {
        Object handle(Call c) throws ApiError;
    }

    /** Answers a request under a path prefix itself (files, uploads): raw bytes in and out. */
    interface RawHandler {
        void handle(HttpExchange ex) throws IOException;
    }

    /**
     * A user with its dealer; one user per phone, one valid token per user. The user id is the dealer id
     * (the app chats with a car's dealer by data_dealer_id and opens its shop with a chat's peer id).
     */
    static final class Account {
        String id, dealerId, phone, dealerType, dealerStatus, dealerName = "", contactName = "", nickname;
        String avatar = "", token, registrationId, auth, gsJzb = "0", grJzb = "0", exhibition = "0", kol = "0";
        /** The bound WeChat account (null when none). */
        String wxOpenId, wxNickName;
        int isSelf = 0;
        final Set<String> collects = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
        /** The dealer's other fields, as the data file gives them (areas keep theirs here too). */
        final JsonObject data = new JsonObject();
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    final SecureRandom random = new SecureRandom();
    private final String secret = hex(8);
    private final HttpServer server;
    private final List<String> log = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> publicRoutes = new HashSet<>();
    private final Map<String, RawHandler> prefixes = new LinkedHashMap<>();

    // state
    final JsonObject catalogue;
    final Map<String, Object> version = new LinkedHashMap<>();
    final Map<String, Account> usersByPhone = new LinkedHashMap<>();
    private final Map<String, Account> usersByToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    final List<JsonObject> pageLogs = new ArrayList<>(), clicks = new ArrayList<>();
    final List<JsonObject> startAds = new ArrayList<>(), floatAds = new ArrayList<>();
    final List<JsonObject> banners = new ArrayList<>(), articles = new ArrayList<>(), notices = new ArrayList<>();
    /** Cars: the data_ fields of the app's car models plus dealerId, personal, status, cost (see CarRoutes). */
    final List<JsonObject> cars = new ArrayList<>();
    /** Orders: OrderBean2's data_ fields (status in data_trade_order_status). */
    final List<JsonObject> orders = new ArrayList<>();
    /**
     * Reviews of an order (ShopRoutes reads them; the order steps append theirs): ReqEvaluate's fields
     * data_order_id (the order's out trade no), data_car, data_man, data_logistics ("1" good, "0" bad; car
     * and logistics only in a buyer's review), data_content, data_image_url (comma-separated), plus
     * data_dealer_type (BUYER: the buyer reviews the seller; SELLER: the seller reviews the buyer),
     * data_created_time ("yyyy-MM-dd HH:mm"), data_model_name, data_cover_image_url, data_external_color,
     * data_interior_color, data_source_region (the order's car), and dealerId (the dealer reviewed) and
     * authorId (the dealer who wrote it).
     */
    final List<JsonObject> comments = new ArrayList<>();
    private int nextId = 10001;
    // areas
    final FileRoutes files;
    private AuthRoutes auth;
    /** The JZB ledger: the order areas hold, release and refund money through it. */
    final JzbRoutes jzb;
    private final LiveRoutes live;
    /** Order notices: the order area marks an operator's notices read when the operator opens the order. */
    final MessageRoutes messages;
    /** The orders' statuses and moves: the invoice, review and group-buy areas act on orders through it. */
    final OrderRoutes orderRoutes;
    final GroupRoutes groups;

    private BackendServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend/catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = GSON.fromJson(in, JsonObject.class);
        }
        JsonObject phones = catalogue.getAsJsonObject("servicePhones");
        version.put("data_holiday_phone", phones.get("holiday").getAsString());
        version.put("data_workday_phone", phones.get("workday").getAsString());
        version.put("data_version_number", "0");
        version.put("data_content", "");
        version.put("data_download_url", "");
        version.put("data_is_force_update", 0);
        for (JsonElement e : catalogue.getAsJsonArray("dealers")) seedDealer(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        routes();
        // the areas, each registering its routes on this server
        files = new FileRoutes(this);
        jzb = new JzbRoutes(this);
        new CarRoutes(this);
        new ContentRoutes(this);
        new CompareRoutes(this);
        new SearchRoutes(this);
        new QiniuRoutes(this);
        auth = new AuthRoutes(this);
        new CatalogueRoutes(this);
        live = new LiveRoutes(this);
        new ShopRoutes(this);
        new CameraRoutes(this);
        new ActivityRoutes(this);
        new LogisticsRoutes(this);
        new WarrantyRoutes(this);
        orderRoutes = new OrderRoutes(this);
        new InvoiceRoutes(this);
        new CommentRoutes(this);
        new PublishRoutes(this);
        new CompanyRoutes(this);
        new ProfileRoutes(this);
        messages = new MessageRoutes(this);
        new OperatorRoutes(this);
        groups = new GroupRoutes(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address of a file this server serves, e.g. fileUrl("seed/car.png"). */
    String fileUrl(String key) {
        return "http://127.0.0.1:" + port() + "/files/" + key;
    }

    /** A data file entry's "image" (a seed kind) as the address of its seed image; "" without one. */
    String seedImage(JsonObject o) {
        return str(o, "image").isEmpty() ? "" : fileUrl("seed/" + str(o, "image") + ".png");
    }

    /**
     * For tests alone: the outside payment (WeChat Pay / Alipay) last asked for on that order, or
     * a group buy's sign-up fee of that number, is reported paid, and what it pays for moves on as
     * after a real payment. False if none was waiting.
     */
    public synchronized boolean markPaid(String outTradeNo) {
        return groups.paid(outTradeNo) || orderRoutes.paid(outTradeNo);
    }

    /** Tests only: the phone's unpaid coin recharges are paid, so the coins arrive. */
    public synchronized void payRecharges(String phone) {
        live.payRecharges(phone);
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.getInteger("backend.port", 8080));
        s.say("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    void say(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    // ---- routes ----

    void route(String method, String path, boolean isPublic, Handler h) {
        routes.put(method + " " + path, h);
        if (isPublic) publicRoutes.add(method + " " + path);
    }

    /** Requests whose path starts with the prefix (e.g. "/files/") go to the handler; "/" takes the root alone. */
    void prefix(String pathPrefix, RawHandler h) {
        prefixes.put(pathPrefix, h);
    }

    String nextId() {
        return String.valueOf(nextId++);
    }

    private void routes() {
        route("GET", "commons/version", true, c -> version);
        route("GET", "commons/advertising", true, c -> startAds);
        route("POST", "commons/saveOnlineOperationRecord", true, c -> record(pageLogs, c));
        route("POST", "statistics/addClick", true, c -> record(clicks, c));
        route("GET", "commons/getAuthCode", true, c -> {
            sendSms(checkPhone(c.q("mobile")));
            return null;
        });
        route("POST", "commons/msgValidateLogin", true, this::login);
        route("GET", "commons/my", false, c -> user(auth.review(c.user)));
        route("POST", "commons/registrationId", false, c -> {
            String id = c.b("registrationId");
            c.user.registrationId = id == null || id.isEmpty() ? null : id;
            return null;
        });
        route("GET", "index/homepageRecommend", false, this::home);
        route("GET", "index/carList", false, c -> publishedCars());
        route("GET", "index/rollingContent", false, c -> map("data_rolling_content", rollingContent()));
        route("GET", "index/getIndexFloatAd", false, c -> floatAds);
        route("GET", "order/countOperatorTodoOrder", false, c -> {
            int n = 0;
            for (JsonObject o : orders) {
                if (str(o, "data_trade_order_status").startsWith("WAIT_OPERATOR_")
                        && c.user.phone.equals(str(o, "data_operator_contact_phone"))) n++;
            }
            return map("data_todo_order_count", n);
        });
    }

    private Object record(List<JsonObject> store, Call c) {
        JsonObject r = c.body.deepCopy();
        r.addProperty("userId", c.user == null ? null : c.user.id);
        r.addProperty("time", System.currentTimeMillis());
        store.add(r);
        return null;
    }

    static String checkPhone(String phone) throws ApiError {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "011", "请输入正确的手机号");
        return phone;
    }

    /** Sends an SMS code for any purpose: printed to the log as "SMS code for PHONE: CODE". */
    void sendSms(String phone) {
        sendSms(phone, 4);
    }

    /** The same with a code of that many digits (the bank's payment codes have six). */
    void sendSms(String phone, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        smsCodes.put(phone, code);
        say("SMS code for " + phone + ": " + code);
    }

    /** Checks the last code sent to the phone; a code is used once. */
    void checkSms(String phone, String code) throws ApiError {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new ApiError(400, "010", "验证码错误");
        smsCodes.remove(phone);
    }

    /** A dealer of the data file: an account that logs in with its phone like any other. */
    private void seedDealer(JsonObject d) {
        Account a = new Account();
        a.id = a.dealerId = str(d, "id");
        a.phone = str(d, "phone");
        a.dealerType = str(d, "type");
        a.dealerStatus = str(d, "status");
        a.dealerName = str(d, "name");
        a.contactName = str(d, "contact");
        a.nickname = masked(a.phone);
        if (d.has("wxOpenId")) {
            a.wxOpenId = str(d, "wxOpenId");
            a.wxNickName = str(d, "wxNickName");
        }
        a.data.add("seed", d);
        usersByPhone.put(a.phone, a);
    }

    /** Removes the user (a deleted sub-account): its phone and its token no longer sign in. */
    void remove(Account a) {
        usersByPhone.remove(a.phone);
        if (a.token != null) usersByToken.remove(a.token);
    }

    Account dealer(String dealerId) {
        for (Account a : usersByPhone.values()) {
            if (a.dealerId.equals(dealerId)) return a;
        }
        return null;
    }

    private Object login(Call c) throws ApiError {
        String phone = checkPhone(c.b("mobile"));
        checkSms(phone, c.b("authCode"));
        Account a = usersByPhone.get(phone);
        if (a == null) {
            a = new Account();
            a.id = a.dealerId = nextId();
            a.phone = phone;
            boolean operator = false;
            for (JsonElement e : catalogue.getAsJsonArray("operators")) operator |= e.getAsString().equals(phone);
            a.dealerType = operator ? "OPERATOR" : "DEALER";
            a.dealerStatus = operator ? "ACTIVE" : "NEW";
            if (operator) a.dealerName = "运营商" + phone.substring(7);
            a.nickname = masked(phone);
            usersByPhone.put(phone, a);
        }
        if (a.token != null) usersByToken.remove(a.token);
        a.token = hex(16);
        usersByToken.put(a.token, a);
        return map("data_access_token", a.token, "data_dealer_contact_phone", a.phone, "data_user_id", a.id,
                "data_dealer_id", a.dealerId, "data_dealer_type", a.dealerType);
    }

    /** model/User.kt, built from the account and the stores that count for it. */
    Object user(Account a) {
        int carCount = 0, personalCount = 0, dounified = 0;
        for (JsonObject car : cars) {
            if (!a.dealerId.equals(str(car, "dealerId"))) continue;
            if (car.has("personal") && car.get("personal").getAsBoolean()) personalCount++;
            else carCount++;
        }
        for (JsonObject o : orders) {
            if ("DOUNIFIED".equals(str(o, "data_trade_order_status")) && a.phone.equals(str(o, "data_sales_contact_phone"))) dounified++;
        }
        Map<String, Object> u = map("data_user_id", a.id, "data_dealer_type", a.dealerType, "data_user_avatar", a.avatar,
                "data_dealer_name", a.dealerName, "data_dealer_contact_name", a.contactName,
                "data_dealer_contact_phone", a.phone, "data_dealer_status", a.dealerStatus,
                "data_car_count", String.valueOf(carCount), "data_personal_car_count", String.valueOf(personalCount),
                "data_car_collect_count", String.valueOf(a.collects.size()), "data_follow_count", String.valueOf(a.follows.size()),
                "data_nickname", a.nickname, "data_is_open_gs_jzb", a.gsJzb, "data_is_open_gr_jzb", a.grJzb,
                "data_wx_openId", a.wxOpenId, "data_wx_nickName", a.wxNickName, "data_is_exhibition_hall", a.exhibition,
                "data_auth", a.auth, "data_is_kol", a.kol, "data_customer_service_phone", version.get("data_workday_phone"),
                "data_dounified_order_count", dounified, "data_app_special_car_phone", null,
                "data_app_special_car_name", null, "data_is_self", a.isSelf);
        u.put("imSign", sha256(secret + ":" + a.id));
        return u;
    }

    private Object home(Call c) {
        int unread = 0;
        for (JsonObject n : notices) {
            if (c.user.id.equals(str(n, "userId")) && !"true".equals(str(n, "read"))) unread++;
        }
        List<Object> brands = new ArrayList<>(), icons = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("hot").getAsBoolean()) brands.add(brand(b));
        }
        for (JsonElement e : catalogue.getAsJsonArray("homeIcons")) icons.add(icon(e.getAsJsonObject()));
        JsonObject buttons = catalogue.getAsJsonObject("homeButtons");
        return map("data_notice_count", unread, "data_article_list", articles, "data_banner_list", banners,
                "data_brand_list", brands, "data_icon_list", icons,
                "data_parallel_car_button", icon(buttons.getAsJsonObject("parallel")),
                "data_new_energy_car_button", icon(buttons.getAsJsonObject("newEnergy")),
                "data_preferred_button", icon(buttons.getAsJsonObject("preferred")),
                "data_selfSupport_button", icon(buttons.getAsJsonObject("selfSupport")),
                "data_is_old_exist_jzb", jzb.oldExist(c.user), "data_is_jzb_mobile", jzb.isJzbMobile(c.user));
    }

    /** A data-file brand as the home's hot brands and the compare brand list give it. */
    Object brand(JsonObject b) {
        return map("data_id", str(b, "id"), "data_name_cn", str(b, "name"), "data_image_url_app", seedImage(b),
                "data_first_letter", str(b, "letter"));
    }

    private Object icon(JsonObject i) {
        return i == null ? null : map("data_img_url", seedImage(i), "data_jump_url", str(i, "url"), "data_name", str(i, "name"));
    }

    /** SimpleCar list of the cars on sale (status "1"), newest (data_created_time) first. */
    private List<JsonObject> publishedCars() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject car : cars) {
            PublishRoutes.review(this, car);
            if (!"1".equals(str(car, "status"))) continue;
            JsonObject s = new JsonObject();
            for (Map.Entry<String, JsonElement> e : car.entrySet()) {
                if (e.getKey().startsWith("data_")) s.add(e.getKey(), e.getValue());
            }
            out.add(s);
        }
        Collections.reverse(out);
        out.sort(Comparator.comparing((JsonObject car) -> str(car, "data_created_time")).reversed());
        return out;
    }

    /** Latest joined users and latest cars on sale, as one line; "" when there is nothing. */
    private String rollingContent() {
        List<String> parts = new ArrayList<>();
        List<Account> users = new ArrayList<>(usersByPhone.values());
        for (int i = users.size() - 1; i >= Math.max(0, users.size() - 3); i--) {
            parts.add("新用户 " + masked(users.get(i).phone) + " 加入");
        }
        List<JsonObject> onSale = publishedCars();
        for (int i = 0; i < Math.min(3, onSale.size()); i++) {
            parts.add("新车源 " + str(onSale.get(i), "data_brand_name") + " " + str(onSale.get(i), "data_series_name") + " 上架");
        }
        return String.join("    ", parts);
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), rawPath = ex.getRequestURI().getPath();
        int status = 200;
        Object body;
        try {
            for (Map.Entry<String, RawHandler> p : prefixes.entrySet()) {
                if (p.getKey().equals("/") ? rawPath.equals("/") : rawPath.startsWith(p.getKey())) {
                    p.getValue().handle(ex);
                    say(method + " " + rawPath + " -> " + ex.getResponseCode());
                    ex.close();
                    return;
                }
            }
            Call c = new Call();
            String key = method + " " + (rawPath.startsWith("/") ? rawPath.substring(1) : rawPath);
            Handler h = routes.get(key);
            if (h == null) throw new ApiError(404, "404", "接口不存在: " + rawPath);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                    c.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    JsonObject parsed = GSON.fromJson(text, JsonObject.class);
                    if (parsed != null) c.body = parsed;
                } catch (JsonParseException e) {
                    throw new ApiError(400, "400", "请求内容不是有效的JSON");
                }
            }
            c.user = usersByToken.get(ex.getRequestHeaders().getFirst("access-token"));
            if (c.user == null && !publicRoutes.contains(key)) throw new ApiError(401, "001", "登录信息已失效, 请重新登录");
            body = h.handle(c);
        } catch (ApiError e) {
            status = e.status;
            body = map("errorCode", e.code, "message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = map("errorCode", "500", "message", "服务器内部错误: " + e);
        }
        say(method + " " + rawPath + " -> " + status);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    // ---- helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A string field of a state object; "" when absent or null. */
    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** One page of the list as the app asks for it (page from 1, size; an empty page ends the list). */
    static <T> List<T> page(List<T> all, Call c) {
        int page = c.arg("page") == null ? 1 : Integer.parseInt(c.arg("page"));
        int size = c.arg("size") == null ? 10 : Integer.parseInt(c.arg("size"));
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
