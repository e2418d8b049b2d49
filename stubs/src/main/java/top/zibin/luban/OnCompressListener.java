// Stand-in for Luban 1.x's OnCompressListener (the served build has another onSuccess): called on
// the main looper, once per file.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
