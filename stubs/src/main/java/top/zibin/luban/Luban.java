// Stand-in for Luban 1.x (top.zibin:Luban is not served): writes a smaller JPEG of each image into
// the target dir, scaled so its long side is at most 1280 px; files of 100 KB or less, and
// anything that does not decode as an image, are copied as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final long IGNORE_BYTES = 100 * 1024;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            return load(new File(path));
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses the loaded files on a background thread. */
        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                for (File file : files) {
                    main.post(() -> { if (listener != null) listener.onStart(); });
                    try {
                        File out = compress(file);
                        main.post(() -> { if (listener != null) listener.onSuccess(out); });
                    } catch (Throwable e) {
                        main.post(() -> { if (listener != null) listener.onError(e); });
                    }
                }
            }, "Luban").start();
        }

        /** Compresses one file on the calling thread. */
        public File get(String path) throws IOException {
            return compress(new File(path));
        }

        private File compress(File src) throws IOException {
            // Without a target dir, output goes straight into the cache dir; Luban uses a
            // luban_disk_cache folder there.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), opts);
            Bitmap bitmap = null;
            if (src.length() > IGNORE_BYTES && opts.outWidth > 0 && opts.outHeight > 0) {
                int sample = 1;
                while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) sample *= 2;
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
            }
            // Small or undecodable files are copied to a new file here, while Luban returns the
            // source file itself for small ones.
            if (bitmap == null) {
                File out = new File(dir, System.currentTimeMillis() + "_" + src.getName());
                try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
                }
                return out;
            }
            File out = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
