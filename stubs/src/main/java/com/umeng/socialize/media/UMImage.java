// Stand-in for Umeng share's UMImage (share-core is not served from a registry): an image from a
// drawable resource, a URL or a Bitmap, held for a share that never goes out here.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** A bitmap's size, else the URL or resource id it was made from. */
    public String describe() {
        return source instanceof Bitmap ? ((Bitmap) source).getWidth() + "x" + ((Bitmap) source).getHeight() : String.valueOf(source);
    }
}
