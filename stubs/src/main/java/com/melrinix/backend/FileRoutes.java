// Stand-in for the app's file storage (part of the backend stand-in): serves files under /files/.
package com.melrinix.backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Files: {@code /files/seed/KIND.png} is a plain image in one colour per kind, {@code
 * /files/seed/KIND.mp4} a placeholder video (what the data file's entries point at); other keys
 * are the files kept in {@link #files}.
 */
final class FileRoutes {
    private final BackendServer s;
    /** Stored files by key (path under /files/). */
    final Map<String, byte[]> files = new HashMap<>();

    FileRoutes(BackendServer s) {
        this.s = s;
        s.prefix("/files/", this::serveFile);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data = !key.startsWith("seed/") ? files.get(key) : key.endsWith(".png")
                ? seedImage(key.substring(5, key.length() - 4)) : key.endsWith(".mp4") ? seedVideo(key.substring(5, key.length() - 4)) : null;
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", key.endsWith(".png") ? "image/png"
                : key.endsWith(".mp4") ? "video/mp4" : key.endsWith(".pdf") ? "application/pdf" : "image/jpeg");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A 240x160 PNG in the kind's own colour (a hue from its name, mid-dark so white text stays readable). */
    static byte[] seedImage(String kind) throws IOException {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((kind.hashCode() & 0xffff) / 65536f, 0.55f, 0.7f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An MP4's first box (ftyp) and a free box naming the kind: no frames, as the player stand-ins read none. */
    static byte[] seedVideo(String kind) {
        byte[] name = kind.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(32 + name.length).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII)).putInt(8 + name.length).put("free".getBytes(StandardCharsets.US_ASCII))
                .put(name).array();
    }
}
