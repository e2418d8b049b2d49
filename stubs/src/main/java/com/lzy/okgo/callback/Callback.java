// Stand-in for OkGo's Callback (OkGo is not served from a registry): convertResponse runs on the
// worker thread, the rest on the main looper.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.net.HttpURLConnection;

@SuppressWarnings("rawtypes")
public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /**
     * OkGo's convertResponse takes an okhttp3.Response; this stub's takes an HttpURLConnection.
     */
    T convertResponse(HttpURLConnection connection) throws Throwable;
}
