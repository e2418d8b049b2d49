// Stand-in for BasePopup 2.x's BaseLazyPopupWindow (the served 3.x lacks it): the base popup,
// which here always makes its content on first show.
package razerdp.basepopup;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyPopupWindow extends BasePopupWindow {
    public BaseLazyPopupWindow(Context context) {
        super(context);
    }

    public BaseLazyPopupWindow(Fragment fragment) {
        super(fragment);
    }
}
