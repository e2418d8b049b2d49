// Stand-in for the Qiniu cloud storage (part of the backend stand-in): upload tokens in Qiniu's token
// form, the form upload and the chunked upload (mkblk/bput/mkfile) that the Android SDK 7.3.x sends,
// answered as the SDK reads them; the files are kept by FileRoutes and served under /files/.
package com.melrinix.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The upload host is this server (the app's system property melrinix.upload_host): a form upload
 * posts to "/", a file over the SDK's threshold goes up in chunks. A token is
 * "accessKey:sign:policy" (policy: URL-safe Base64 of {"scope","deadline"}, sign: HMAC-SHA1 of the
 * policy with this server's secret); an upload with a missing, forged or expired token answers 401.
 * A key that holds other content answers 614, as Qiniu does.
 */
final class QiniuRoutes {
    private static final String ACCESS_KEY = "standin", BUCKET = "melrinix";
    private final BackendServer s;
    private final byte[] secret;
    /** Blocks being uploaded in chunks, by block id; a block's ctx is "id.length". */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    QiniuRoutes(BackendServer s) {
        this.s = s;
        secret = s.hex(16).getBytes(StandardCharsets.UTF_8);
        s.route("GET", "commons/qiniuToken", false, c -> BackendServer.map("qiniu_token", token(3600), "domain_name", s.fileUrl("")));
        s.prefix("/", this::form);
        s.prefix("/mkblk/", this::chunk);
        s.prefix("/bput/", this::chunk);
        s.prefix("/mkfile/", this::mkfile);
    }

    /** An upload token valid for that many seconds (negative: already expired). */
    String token(long seconds) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + seconds);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** Null when the token is good, else Qiniu's error text. */
    private String refusal(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3) return "token not specified";
        if (!ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) return "bad token";
        JsonObject policy = BackendServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), JsonObject.class);
        return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return b64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST / (multipart: token, key, file, optional crc32): the form upload. */
    private void form(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            answer(ex, 404, BackendServer.map("error", "no such entry"));
            return;
        }
        Map<String, byte[]> parts = multipart(ex);
        String refusal = refusal(text(parts.get("token")));
        byte[] file = parts.get("file");
        if (refusal != null) {
            answer(ex, 401, BackendServer.map("error", refusal));
        } else if (file == null) {
            answer(ex, 400, BackendServer.map("error", "file not specified"));
        } else if (parts.containsKey("crc32") && crc32(file) != Long.parseLong(text(parts.get("crc32")))) {
            answer(ex, 406, BackendServer.map("error", "crc32 not match"));
        } else {
            store(ex, text(parts.get("key")), file);
        }
    }

    /** POST /mkblk/{blockSize} starts a block with its first chunk; POST /bput/{ctx}/{offset} adds one. */
    private void chunk(HttpExchange ex) throws IOException {
        String refusal = refusal(upToken(ex));
        if (refusal != null) {
            answer(ex, 401, BackendServer.map("error", refusal));
            return;
        }
        String[] path = ex.getRequestURI().getPath().split("/");
        byte[] data = ex.getRequestBody().readAllBytes();
        String id;
        if (path[1].equals("mkblk")) {
            // The block size named in the mkblk path is ignored and never checked, so a block here
            // may grow to any length, while Qiniu's chunked upload limits each block to 4 MB.
            id = s.nextId();
            blocks.put(id, new ByteArrayOutputStream());
        } else {
            id = path[2].substring(0, Math.max(0, path[2].indexOf('.')));
            ByteArrayOutputStream block = blocks.get(id);
            if (block == null || !path[2].equals(id + "." + block.size()) || Integer.parseInt(path[3]) != block.size()) {
                answer(ex, 701, BackendServer.map("error", "invalid ctx"));
                return;
            }
        }
        ByteArrayOutputStream block = blocks.get(id);
        block.write(data);
        answer(ex, 200, BackendServer.map("ctx", id + "." + block.size(), "crc32", crc32(data), "offset", block.size(),
                "host", "http://127.0.0.1:" + s.port()));
    }

    /** POST /mkfile/{size}[/key/{b64}][/...]: joins the blocks whose last ctxs the body lists. */
    private void mkfile(HttpExchange ex) throws IOException {
        String refusal = refusal(upToken(ex));
        if (refusal != null) {
            answer(ex, 401, BackendServer.map("error", refusal));
            return;
        }
        String[] path = ex.getRequestURI().getPath().split("/");
        String key = null;
        for (int i = 3; i + 1 < path.length; i += 2) {
            if (path[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        List<String> ids = new ArrayList<>();
        for (String ctx : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(",")) {
            ids.add(ctx.substring(0, Math.max(0, ctx.indexOf('.'))));
            ByteArrayOutputStream block = blocks.get(ids.get(ids.size() - 1));
            if (block == null || !ctx.endsWith("." + block.size())) {
                answer(ex, 701, BackendServer.map("error", "invalid ctx"));
                return;
            }
            block.writeTo(file);
        }
        if (file.size() != Long.parseLong(path[2])) {
            answer(ex, 400, BackendServer.map("error", "file size mismatch"));
            return;
        }
        blocks.keySet().removeAll(ids);
        store(ex, key, file.toByteArray());
    }

    /** Keeps the file under its key (none: its hash); the same key with other content answers 614. */
    private void store(HttpExchange ex, String key, byte[] data) throws IOException {
        // The hash given back (and used as the key when none is sent) is the hex SHA-1 of the
        // whole content, unlike Qiniu, whose hash is its etag: a URL-safe Base64 of a prefixed
        // SHA-1, taken over 4 MB blocks for larger files.
        String hash = BackendServer.hex(sha1(data));
        if (key == null || key.isEmpty()) key = hash;
        byte[] old = s.files.files.get(key);
        if (old != null && !Arrays.equals(old, data)) {
            answer(ex, 614, BackendServer.map("error", "file exists"));
            return;
        }
        s.files.files.put(key, data);
        s.say("Qiniu stand-in stored " + key + " (" + data.length + " bytes)");
        answer(ex, 200, BackendServer.map("hash", hash, "key", key));
    }

    private static String upToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
    }

    /** JSON answer with the request id header the SDK looks for. */
    private void answer(HttpExchange ex, int status, Object body) throws IOException {
        // read the rest of the upload first: a refusal sent while the client still writes resets its connection
        ex.getRequestBody().readAllBytes();
        byte[] bytes = BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", s.hex(8));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] body = ex.getRequestBody().readAllBytes();
        String boundary = type.substring(at + 9).replace("\"", "");
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int from = indexOf(body, first, 0); from >= 0; ) {
            int start = from + first.length + 2; // past "--boundary\r\n"
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 4;
            String headers = new String(body, start, data - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), Arrays.copyOfRange(body, data, end));
            from = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
