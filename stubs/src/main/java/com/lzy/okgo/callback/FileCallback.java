// Stand-in for OkGo's FileCallback (OkGo is not served from a registry): saves the body under the
// given name in java.io.tmpdir (the app's cache dir on Android) and hands back the File.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

@SuppressWarnings("rawtypes")
public abstract class FileCallback implements Callback<File> {
    private final String destFileName;

    public FileCallback(String destFileName) {
        this.destFileName = destFileName;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public File convertResponse(HttpURLConnection connection) throws Throwable {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        // A null destFileName throws NullPointerException here; OkGo instead takes the file name
        // from the response or the URL.
        File file = new File(dir, destFileName);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        }
        return file;
    }
}
