// Stand-in for XUpdate's OnFileDownloadListener (XUpdate is not served from a registry). All calls
// come on the main looper; progress is a fraction from 0 to 1 of total bytes.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /** Returning true asks XUpdate to install the file itself, which this stand-in does not do. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
