// Stand-in for youth banner 1.x's ImageLoaderInterface (the served 2.x lacks it): makes each page's
// view and loads one item into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
