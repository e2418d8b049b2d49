/*
 * Builds AlertDialogs whose context returns its own Resources copy, rescaled by AutoSize against a
 * design width of 300, so dialog layout follows that width; both constructors pass the caller's
 * context through the same wrapper.
 */
package com.melrinix.marketing.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import me.jessyan.autosize.AutoSizeCompat;

public class BaseAlertDialogBuilder extends AlertDialog.Builder {

    private static final float ALERT_BASE_WIDTH = 300f;

    public BaseAlertDialogBuilder(Context context) {
        super(adjustAutoSize(context));
    }

    public BaseAlertDialogBuilder(Context context, int themeResId) {
        super(adjustAutoSize(context), themeResId);
    }


    /**
     * The wrapper builds a separate Resources object once from the base context's assets, metrics
     * and configuration, then reapplies the width conversion to it on every getResources call.
     */
    private static Context adjustAutoSize(Context context) {
        return new ContextWrapper(context) {
            private Resources mResources;

            {
                Resources resources = super.getResources();
                mResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
            }

            @Override
            public Resources getResources() {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, ALERT_BASE_WIDTH);
                return mResources;
            }
        };
    }
}
