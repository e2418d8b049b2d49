// Stand-in for OkGo's Request (OkGo is not served from a registry): execute() runs the request
// with HttpURLConnection on a background thread and reports onStart, then onSuccess or onError,
// on the main looper; the callback turns the response body into T.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final String method;
    protected Object tag;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    // The tag is kept but never read, so nothing here cancels requests by tag as OkGo does.
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public void execute(Callback<T> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> execute(callback));
            return;
        }
        callback.onStart(this);
        new Thread(() -> {
            Response<T> response;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
                response = Response.success(callback.convertResponse(conn));
            } catch (Throwable e) {
                response = Response.error(e);
            } finally {
                if (conn != null) conn.disconnect();
            }
            Response<T> result = response;
            MAIN.post(() -> {
                // OkGo calls onFinish after onSuccess or onError; this stub's Callback has no such
                // method.
                if (result.isSuccessful()) callback.onSuccess(result);
                else callback.onError(result);
            });
        }, "OkGo-" + method).start();
    }
}
