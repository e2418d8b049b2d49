// Stand-in for BasePopup 2.x's QuickPopupBuilder (not the served 3.x's): shows a layout as a
// centred popup and wires the config's clicks.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class QuickPopupBuilder {
    private final Context context;
    private int layoutId;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public static QuickPopupBuilder with(Fragment fragment) {
        return new QuickPopupBuilder(fragment.requireContext());
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Returns a plain BasePopupWindow here, where the library's show returns a QuickPopup.
     */
    public BasePopupWindow show() {
        final QuickPopupConfig cfg = config;
        final int id = layoutId;
        BasePopupWindow popup = new BasePopupWindow(context) {
            @Override
            public View onCreateContentView() {
                return createPopupById(id);
            }

            @Override
            public void onViewCreated(View contentView) {
                for (QuickPopupConfig.Click c : cfg.clicks) {
                    View v = contentView.findViewById(c.id);
                    if (v == null) continue;
                    v.setOnClickListener(view -> {
                        if (c.listener != null) c.listener.onClick(view);
                        if (c.dismiss) dismiss();
                    });
                }
            }
        };
        popup.showPopupWindow();
        return popup;
    }
}
