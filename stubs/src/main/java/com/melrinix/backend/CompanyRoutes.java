// A dealer's own company (part of the backend stand-in): its culture posts (企业文化) and its staff's
// sub-accounts (账号管理), who log in with their phones as the dealer's DEALER_CONTACT.
package com.melrinix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * Posts are CultureBean's fields plus {@code dealerId} and {@code created}, newest first. A dealer's
 * sub-accounts are ChildAccount's fields in its main account's data "contacts" (data_id is the
 * sub-account's user id); car/info lists those with data_is_show_port_car "1" among the car's phones.
 */
final class CompanyRoutes {
    private final BackendServer s;
    private final List<JsonObject> posts = new ArrayList<>();

    CompanyRoutes(BackendServer s) {
        this.s = s;
        for (BackendServer.Account a : new ArrayList<>(s.usersByPhone.values())) {
            JsonObject seed = a.data.getAsJsonObject("seed");
            if (seed == null) continue;
            if (seed.has("culture")) {
                for (JsonElement e : seed.getAsJsonArray("culture")) {
                    JsonObject p = e.getAsJsonObject();
                    String id = s.nextId();
                    JsonArray images = new JsonArray();
                    for (int i = 1; i <= p.get("images").getAsInt(); i++) images.add(s.fileUrl("seed/culture-" + id + "-" + i + ".png"));
                    posts.add(post(id, a.dealerId, str(p, "content"), images, str(p, "created")));
                }
            }
            if (seed.has("contacts")) {
                for (JsonElement e : seed.getAsJsonArray("contacts")) {
                    JsonObject k = e.getAsJsonObject();
                    contact(a, str(k, "name"), str(k, "mobile"), str(k, "title"), str(k, "showPortCar"), str(k, "auditCar"));
                }
            }
        }
        s.route("GET", "commons/dealerDynamicList", false, this::list);
        s.route("POST", "commons/dealerDynamicUpdate", false, this::savePost);
        s.route("POST", "commons/dealerDynamicDelete", false, c -> {
            posts.remove(ownPost(c));
            return null;
        });
        s.route("GET", "commons/contactList", false, c -> contacts(c.user));
        s.route("POST", "commons/saveContact", false, c -> {
            String mobile = BackendServer.checkPhone(c.need("data_mobile", "手机号"));
            String name = c.need("data_name", "姓名"), title = c.need("data_title", "职位");
            if (s.usersByPhone.containsKey(mobile)) throw new BackendServer.ApiError(400, "400", "该手机号已注册");
            contact(s.dealer(c.user.dealerId), name, mobile, title, flag(c.arg("data_is_show_port_car")), flag(c.arg("data_is_audit_car")));
            return null;
        });
        s.route("POST", "commons/deleteContact", false, c -> {
            JsonObject k = contact(c);
            contacts(c.user).remove(k);
            BackendServer.Account sub = s.usersByPhone.get(str(k, "data_mobile"));
            if (sub != null) s.remove(sub);
            s.say("Sub-account " + str(k, "data_mobile") + " of dealer " + c.user.dealerId + " deleted");
            return null;
        });
        s.route("POST", "commons/showPortCarContact", false, c -> toggle(c, "data_is_show_port_car"));
        s.route("POST", "commons/isAuditCar", false, c -> toggle(c, "data_is_audit_car"));
    }

    private static JsonObject post(String id, String dealerId, String content, JsonArray images, String created) {
        JsonObject p = new JsonObject();
        p.addProperty("data_id", id);
        p.addProperty("data_content", content);
        p.add("data_image_list", images);
        p.addProperty("dealerId", dealerId);
        p.addProperty("created", created);
        return p;
    }

    /** CultureBean page: a dealer's posts (all dealers' when none is named), newest first. */
    private Object list(BackendServer.Call c) {
        String dealerId = c.q("dealerId");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : posts) {
            if (dealerId == null || dealerId.isEmpty() || dealerId.equals(str(p, "dealerId"))) all.add(p);
        }
        all.sort(Comparator.comparing((JsonObject p) -> str(p, "created")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : page(all, c)) {
            JsonObject row = p.deepCopy();
            row.remove("dealerId");
            row.remove("created");
            out.add(row);
        }
        return out;
    }

    /** A post of the signed-in dealer by data_id: unknown 404, another dealer's 403. */
    private JsonObject ownPost(BackendServer.Call c) throws BackendServer.ApiError {
        String id = c.need("data_id", "企业文化");
        for (JsonObject p : posts) {
            if (!str(p, "data_id").equals(id)) continue;
            if (!c.user.dealerId.equals(str(p, "dealerId"))) throw new BackendServer.ApiError(403, "403", "不是您的企业文化");
            return p;
        }
        throw new BackendServer.ApiError(404, "404", "企业文化不存在");
    }

    /** dealerDynamicUpdate: a new post, or the edit of one (data_id); text and at least one photo. */
    private Object savePost(BackendServer.Call c) throws BackendServer.ApiError {
        String content = c.need("data_content", "内容");
        JsonArray images = new JsonArray();
        for (String url : c.need("data_image_url", "图片").split(",")) {
            if (!url.trim().isEmpty() && !url.trim().equals("null")) images.add(url.trim());
        }
        if (images.size() == 0) throw new BackendServer.ApiError(400, "400", "请上传图片");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        if (c.arg("data_id") == null) {
            posts.add(post(s.nextId(), c.user.dealerId, content, images, now));
        } else {
            JsonObject p = ownPost(c);
            p.addProperty("data_content", content);
            p.add("data_image_list", images);
        }
        return null;
    }

    private static String flag(String v) {
        return "1".equals(v) ? "1" : "0";
    }

    /** The dealer's sub-accounts (ChildAccount), kept in its main account's data. */
    private JsonArray contacts(BackendServer.Account a) {
        BackendServer.Account main = s.dealer(a.dealerId);
        if (!main.data.has("contacts")) main.data.add("contacts", new JsonArray());
        return main.data.getAsJsonArray("contacts");
    }

    /** Adds a sub-account to the dealer: a DEALER_CONTACT user of the same dealer, logging in with its phone. */
    private void contact(BackendServer.Account main, String name, String mobile, String title, String showPortCar, String auditCar) {
        BackendServer.Account a = new BackendServer.Account();
        a.id = s.nextId();
        a.dealerId = main.dealerId;
        a.phone = mobile;
        a.dealerType = "DEALER_CONTACT";
        a.dealerStatus = main.dealerStatus;
        a.dealerName = main.dealerName;
        a.contactName = name;
        a.nickname = BackendServer.masked(mobile);
        a.auth = main.auth;
        a.gsJzb = main.gsJzb;
        a.grJzb = main.grJzb;
        s.usersByPhone.put(mobile, a);
        contacts(main).add(BackendServer.GSON.toJsonTree(BackendServer.map("data_id", a.id, "data_name", name,
                "data_mobile", mobile, "data_title", title, "data_dealer_id", main.dealerId,
                "data_is_show_port_car", showPortCar, "data_is_audit_car", auditCar)));
    }

    /** One of the signed-in dealer's sub-accounts by data_id; unknown answers 404. */
    private JsonObject contact(BackendServer.Call c) throws BackendServer.ApiError {
        String id = c.need("data_id", "账号");
        for (JsonElement e : contacts(c.user)) {
            if (str(e.getAsJsonObject(), "data_id").equals(id)) return e.getAsJsonObject();
        }
        throw new BackendServer.ApiError(404, "404", "账号不存在");
    }

    private Object toggle(BackendServer.Call c, String field) throws BackendServer.ApiError {
        contact(c).addProperty(field, flag(c.need(field, "开关")));
        return null;
    }
}
