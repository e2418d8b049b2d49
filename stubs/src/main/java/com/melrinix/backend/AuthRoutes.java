// Dealer certification, part of the backend stand-in: the audit form (commons/dealerAudit), the groups a
// dealer type picks from (commons/liveGroupList) and the platform staff's review of a submission.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;

/**
 * A dealer's submitted form is kept in its account's data "audit" (ReqAuth's field names). POST puts
 * the dealer in WAITING_AUDIT; the first commons/my read after it still answers WAITING_AUDIT, the next
 * one carries the staff's review: a complete form whose licence and both ID photos are files the
 * Qiniu stand-in holds → ACTIVE (the form's names become the dealer's); else AUDIT_REJECTED with the
 * reason, which commons/dealerAudit then answers.
 */
final class AuthRoutes {
    private static final String[][] FIELDS = {{"dealerName", "公司全称"}, {"contactName", "联系人"}, {"city", "所在地区"},
            {"realProvinceCity", "实际经营城市"}, {"dealerAddress", "公司地址"}, {"shopCategoryId", "经销商类型"}};
    private static final String[][] PHOTOS = {{"businessLicenseUrl", "营业执照"}, {"idCardFront", "身份证正面照片"}, {"idCardBack", "身份证反面照片"}};
    private final BackendServer s;

    AuthRoutes(BackendServer s) {
        this.s = s;
        s.route("GET", "commons/dealerAudit", false, c -> content(c.user));
        s.route("POST", "commons/dealerAudit", false, this::submit);
        s.route("GET", "commons/liveGroupList", false, c -> groups(c.q("groupType")));
    }

    private Object submit(BackendServer.Call c) throws BackendServer.ApiError {
        BackendServer.Account a = c.user;
        if (!"NEW".equals(a.dealerStatus) && !"AUDIT_REJECTED".equals(a.dealerStatus)) {
            throw new BackendServer.ApiError(400, "400", "WAITING_AUDIT".equals(a.dealerStatus) ? "正在审核, 请耐心等待" : "已认证, 无需重复提交");
        }
        JsonObject audit = c.body.deepCopy();
        audit.addProperty("seen", false);
        a.data.add("audit", audit);
        a.dealerStatus = "WAITING_AUDIT";
        s.say("Dealer audit from " + a.phone + " waits for review");
        return null;
    }

    /** The account, once a waiting submission has had its review (commons/my reads it through this). */
    BackendServer.Account review(BackendServer.Account a) {
        JsonObject audit = a.data.getAsJsonObject("audit");
        if (!"WAITING_AUDIT".equals(a.dealerStatus) || audit == null) return a;
        if (!audit.get("seen").getAsBoolean()) {
            audit.addProperty("seen", true);
            return a;
        }
        String reason = null;
        for (String[] f : FIELDS) {
            if (reason == null && str(audit, f[0]).trim().isEmpty()) reason = "资料不完整, 请填写" + f[1];
        }
        for (String[] p : PHOTOS) {
            String url = str(audit, p[0]), base = s.fileUrl("");
            boolean held = url.startsWith(base) && s.files.files.containsKey(url.substring(base.length()));
            if (reason == null && !held) reason = "缺少" + p[1] + ", 请上传后重新提交";
        }
        a.dealerStatus = reason == null ? "ACTIVE" : "AUDIT_REJECTED";
        audit.addProperty("reason", reason == null ? "" : reason);
        if (reason == null) {
            a.dealerName = str(audit, "dealerName");
            a.contactName = str(audit, "contactName");
        }
        s.say("Dealer audit of " + a.phone + ": " + a.dealerStatus + (reason == null ? "" : " (" + reason + ")"));
        return a;
    }

    /** model/AuthContent.kt: the dealer's last form (a seed dealer's data-file entry), with the dealer types. */
    private Object content(BackendServer.Account a) {
        JsonObject audit = a.data.has("audit") ? a.data.getAsJsonObject("audit") : new JsonObject();
        JsonObject seed = a.data.has("seed") ? a.data.getAsJsonObject("seed") : new JsonObject();
        JsonObject category = find("shopCategories", str(audit, "shopCategoryId")), group = find("liveGroups", str(audit, "liveGroupId"));
        List<Object> categories = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("shopCategories")) {
            JsonObject t = e.getAsJsonObject();
            categories.add(map("data_id", str(t, "id"), "data_description", str(t, "name"),
                    "data_is_live_group", str(t, "groupType").isEmpty() ? "0" : "1", "data_live_group_type", str(t, "groupType")));
        }
        return map("data_id", a.dealerId, "data_dealer_name", audit.has("dealerName") ? str(audit, "dealerName") : a.dealerName,
                "data_port_id", str(audit, "portId"), "data_province", audit.has("province") ? str(audit, "province") : str(seed, "province"),
                "data_city", audit.has("city") ? str(audit, "city") : str(seed, "city"),
                "data_dealer_address", audit.has("dealerAddress") ? str(audit, "dealerAddress") : str(seed, "address"),
                "data_shop_category", str(audit, "shopCategory"), "data_shop_category_id", str(audit, "shopCategoryId"),
                "data_name_cn", group == null ? "" : str(group, "name"), "data_live_group_id", str(audit, "liveGroupId"),
                "data_business_license_url", str(audit, "businessLicenseUrl"), "data_id_card_front", str(audit, "idCardFront"),
                "data_id_card_back", str(audit, "idCardBack"),
                "data_rejected_reason", "AUDIT_REJECTED".equals(a.dealerStatus) ? str(audit, "reason") : "",
                "data_shop_category_list", categories, "data_contact_name", audit.has("contactName") ? str(audit, "contactName") : a.contactName,
                "data_is_live_group", category == null || str(category, "groupType").isEmpty() ? "0" : "1",
                "data_real_province_city", str(audit, "realProvinceCity"), "data_originator_phone", str(audit, "originatorPhone"));
    }

    /** model/Brand.kt list of the groups of that type (all when none is given), by first letter. */
    private Object groups(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("liveGroups")) {
            if (type == null || type.isEmpty() || type.equals(str(e.getAsJsonObject(), "type"))) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparing(g -> str(g, "letter")));
        List<Object> brands = new ArrayList<>();
        for (JsonObject g : out) {
            brands.add(map("data_id", str(g, "id"), "data_name_cn", str(g, "name"),
                    "data_image_url_app", s.fileUrl("seed/group.png"), "data_first_letter", str(g, "letter")));
        }
        return brands;
    }

    private JsonObject find(String kind, String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray(kind)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
