// Stand-in for BasePopup 2.x's QuickPopupConfig (not the served 3.x's): click handlers for views
// in a QuickPopup, each optionally closing the popup.
package razerdp.basepopup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class QuickPopupConfig {
    static class Click {
        final int id;
        final View.OnClickListener listener;
        final boolean dismiss;

        Click(int id, View.OnClickListener listener, boolean dismiss) {
            this.id = id;
            this.listener = listener;
            this.dismiss = dismiss;
        }
    }

    final List<Click> clicks = new ArrayList<>();

    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.add(new Click(viewId, listener, dismissWhenClick));
        return this;
    }
}
