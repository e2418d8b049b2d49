// Stand-in for AndroidAutoSize's AutoSize (not served from a registry): the same density change as
// AutoSizeCompat, applied to an activity's resources.
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        // Unlike the library, only the activity's DisplayMetrics are rescaled here; the
        // application's stay as they were.
        AutoSizeCompat.autoConvertDensity(activity.getResources(), sizeInDp, isBaseOnWidth);
    }
}
