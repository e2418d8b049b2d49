// Stand-in for the app's content area (part of the backend stand-in): news articles, home banners
// and floating ad, the service zone, and the web pages the app opens (news detail, banner and
// service pages, shared car and shop pages), made from the stores.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.page;
import static com.melrinix.backend.BackendServer.str;

/**
 * s.articles holds ArticleBean's data_ fields plus {@code content} and {@code views} (the news
 * page counts each read into data_view_count_description); s.banners and s.floatAds hold
 * BannerBean / HomeAd fields plus {@code title} and {@code page} (the text of the page a web banner
 * opens). Service-zone entries are ServiceShow's fields plus {@code page}.
 */
final class ContentRoutes {
    private interface Page {
        /** The page's title and body, or null when what it shows does not exist. */
        String[] make(Map<String, String> q);
    }

    private final BackendServer s;
    private final List<JsonObject> services = new ArrayList<>();

    ContentRoutes(BackendServer s) {
        this.s = s;
        String base = "http://127.0.0.1:" + s.port() + "/";
        for (JsonElement e : s.catalogue.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject(), r = new JsonObject();
            String[] kv = {"data_id", str(a, "id"), "data_title", str(a, "title"), "data_created_time", str(a, "created"),
                    "data_cover_image_url", s.fileUrl("seed/article-" + str(a, "id") + ".png"), "data_article_type", str(a, "type"),
                    "data_view_count_description", "0", "data_share_image_url", s.fileUrl("seed/article-" + str(a, "id") + ".png"),
                    "content", str(a, "content")};
            for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
            r.addProperty("views", 0);
            s.articles.add(r);
        }
        for (String kind : new String[]{"banners", "floatAds"}) {
            for (JsonElement e : s.catalogue.getAsJsonArray(kind)) {
                JsonObject b = e.getAsJsonObject(), r = new JsonObject();
                boolean web = b.has("page");
                String[] kv = {"data_id", str(b, "id"), "data_item_type", web ? "WEB" : "LINK",
                        "data_image_url", s.fileUrl("seed/" + str(b, "image") + ".png"),
                        "data_item_value", web ? base + "h5/banner?id=" + str(b, "id") : str(b, "url"),
                        "title", str(b, "title"), "page", str(b, "page")};
                for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
                (kind.equals("banners") ? s.banners : s.floatAds).add(r);
            }
        }
        for (JsonElement e : s.catalogue.getAsJsonArray("serviceZone")) {
            JsonObject z = e.getAsJsonObject(), r = new JsonObject();
            String image = s.fileUrl("seed/" + str(z, "image") + ".png");
            String[] kv = {"data_name", str(z, "name"), "data_item_type", str(z, "type"), "data_img_url", image,
                    "data_item_value", "WEB".equals(str(z, "type")) ? base + "h5/service?id=" + services.size() : image,
                    "page", str(z, "page")};
            for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
            services.add(r);
        }
        s.route("GET", "commons/articleList", false, this::articleList);
        s.route("GET", "index/serviceZone", false, c -> services);
        webPage("/operation/newsDetail", q -> {
            for (JsonObject a : s.articles) {
                if (!str(a, "data_id").equals(q.get("id"))) continue;
                int views = a.get("views").getAsInt() + 1;
                a.addProperty("views", views);
                a.addProperty("data_view_count_description", String.valueOf(views));
                return new String[]{str(a, "data_title"), str(a, "data_article_type") + " · " + str(a, "data_created_time")
                        + "<p>" + str(a, "content") + "</p><p>" + views + "浏览</p>"};
            }
            return null;
        });
        webPage("/h5/banner", q -> {
            for (JsonObject b : s.banners) {
                if (str(b, "data_id").equals(q.get("id"))) return new String[]{str(b, "title"), str(b, "page")};
            }
            return null;
        });
        webPage("/h5/service", q -> {
            for (JsonObject z : services) {
                if (z.get("data_item_value").getAsString().endsWith("?id=" + q.get("id"))) return new String[]{str(z, "data_name"), str(z, "page")};
            }
            return null;
        });
        webPage("/share/carInfo", q -> {
            JsonObject car = null;
            for (JsonObject x : s.cars) {
                if (str(x, "data_id").equals(q.get("dataId")) && "1".equals(str(x, "status"))) car = x;
            }
            if (car == null) return null;
            String name = str(car, "data_brand_name") + " " + str(car, "data_series_name") + " " + str(car, "data_model_name");
            return new String[]{name, str(car, "data_external_color") + "/" + str(car, "data_interior_color") + " | "
                    + str(car, "data_source_region") + " | " + str(car, "data_car_location")
                    + ("1".equals(q.get("isShowPrice")) ? "<p>" + str(car, "data_price") + "万</p>" : "<p>价格请咨询卖家</p>")
                    + ("1".equals(q.get("isShowShop")) ? "<p>" + str(car, "data_dealer_name") + "</p>" : "")};
        });
        webPage("/share/shop", q -> {
            BackendServer.Account a = s.dealer(String.valueOf(q.get("dealerId")));
            if (a == null) return null;
            StringBuilder body = new StringBuilder("<ul>");
            for (JsonObject car : s.cars) {
                if (a.dealerId.equals(str(car, "dealerId")) && "1".equals(str(car, "status"))) {
                    body.append("<li>").append(str(car, "data_brand_name")).append(' ').append(str(car, "data_series_name"))
                            .append(' ').append(str(car, "data_model_name")).append(' ').append(str(car, "data_price")).append("万</li>");
                }
            }
            return new String[]{a.dealerName, body.append("</ul>").toString()};
        });
    }

    /** ArticleTypeListBean: every article type, and a page of the articles of the type asked for (and keyword), newest first. */
    private Object articleList(BackendServer.Call c) {
        Set<String> types = new LinkedHashSet<>();
        List<JsonObject> found = new ArrayList<>();
        String type = c.q("articleType"), words = c.q("keywords");
        for (JsonObject a : s.articles) {
            types.add(str(a, "data_article_type"));
            if ((type == null || type.isEmpty() || type.equals(str(a, "data_article_type")))
                    && (words == null || str(a, "data_title").contains(words.trim()) || str(a, "content").contains(words.trim()))) found.add(a);
        }
        found.sort((x, y) -> str(y, "data_created_time").compareTo(str(x, "data_created_time")));
        return map("data_article_type_list", new ArrayList<>(types), "data_article_list", page(found, c));
    }

    /** Serves an HTML page under the path: 200 with the page, or 404 when it shows nothing. */
    private void webPage(String path, Page p) {
        s.prefix(path, ex -> {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String[] made = p.make(q);
            String[] tb = made != null ? made : new String[]{"页面不存在", "您访问的内容不存在或已下架"};
            send(ex, made != null ? 200 : 404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + tb[0]
                    + "</title></head><body><h1>" + tb[0] + "</h1>" + tb[1] + "</body></html>");
        });
    }

    private static void send(HttpExchange ex, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
