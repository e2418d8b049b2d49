// Stand-in for XUpdate (not served from a registry): downloads a file over HTTP (HttpURLConnection
// on a background thread) into the APK cache dir, reporting to the listener on the main looper.
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XUpdate {
    public static class Builder {
        private final Context context;
        private String apkCacheDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder apkCacheDir(String dir) {
            apkCacheDir = dir;
            return this;
        }

        public XUpdate build() {
            return new XUpdate(TextUtils.isEmpty(apkCacheDir) ? context.getCacheDir() : new File(apkCacheDir));
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final File dir;

    private XUpdate(File dir) {
        this.dir = dir;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public void download(String url, OnFileDownloadListener listener) {
        MAIN.post(listener::onStart);
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                String name = Uri.parse(url).getLastPathSegment();
                File file = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
                dir.mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
                long total = conn.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : lastPercent;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            float progress = percent / 100f;
                            MAIN.post(() -> listener.onProgress(progress, total));
                        }
                    }
                }
                MAIN.post(() -> listener.onCompleted(file));
            } catch (Throwable e) {
                MAIN.post(() -> listener.onError(e));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }, "XUpdate-download").start();
    }
}
