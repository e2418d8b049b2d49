// Stand-in for BasePopup 2.x's BasePopupWindow (the served 3.x has another API): a PopupWindow
// holding a dimmed mask with the subclass's content view, shown below an anchor or, with a
// gravity set or no anchor, placed in the window by that gravity. The content is made on first
// show, so subclass fields are ready by then.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

public abstract class BasePopupWindow {
    /** Told after the popup has closed. */
    public static abstract class OnDismissListener {
        public abstract void onDismiss();
    }

    private final Context context;
    private View contentView;
    private PopupWindow popup;
    private int gravity = Gravity.NO_GRAVITY;
    private int backgroundColor = 0x99000000;
    private boolean outSideDismiss = true;
    private boolean outSideTouchable;
    private boolean alignBackground;
    private OnDismissListener onDismissListener;

    /**
     * Unlike the library's constructor, this one does not call onCreateContentView; the content
     * waits for the first show.
     */
    public BasePopupWindow(Context context) {
        this.context = context;
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment.requireContext());
    }

    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) {
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    /**
     * Never used here: closing is immediate, while the library plays this animation before it
     * closes.
     */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public void onDismiss() {
    }

    public void onDestroy() {
    }

    public Context getContext() {
        return context;
    }

    /** Height of the content, measured against the screen width if not laid out yet. */
    public int getHeight() {
        if (contentView == null) return 0;
        if (contentView.getHeight() > 0) return contentView.getHeight();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentView.getMeasuredHeight();
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** With true a drop-down mask fills the screen below the anchor; else it wraps the content. */
    public BasePopupWindow setAlignBackground(boolean align) {
        alignBackground = align;
        return this;
    }

    /** With true, touches outside the popup reach the views below. */
    public BasePopupWindow setOutSideTouchable(boolean touchable) {
        outSideTouchable = touchable;
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /** Shows the popup by its gravity, in the window of the context. */
    public void showPopupWindow() {
        showPopupWindow(null);
    }

    public void showPopupWindow(View anchor) {
        if (isShowing()) return;
        if (contentView == null) {
            contentView = onCreateContentView();
            onViewCreated(contentView);
        }
        FrameLayout mask = new FrameLayout(context);
        mask.setBackgroundColor(backgroundColor);
        mask.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        contentView.setClickable(true);
        ViewGroup.LayoutParams clp = contentView.getLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                clp != null ? clp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                clp != null ? clp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean dropDown = anchor != null && gravity == Gravity.NO_GRAVITY;
        lp.gravity = dropDown ? Gravity.TOP : (gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : gravity);
        if (contentView.getParent() != null) ((ViewGroup) contentView.getParent()).removeView(contentView);
        mask.addView(contentView, lp);

        popup = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, !outSideTouchable);
        popup.setOutsideTouchable(outSideDismiss);
        popup.setOnDismissListener(() -> {
            onDismiss();
            if (onDismissListener != null) onDismissListener.onDismiss();
            onDestroy();
        });
        if (dropDown) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            int below = frame.bottom - loc[1] - anchor.getHeight();
            popup.setHeight(alignBackground && below > 0 ? below : ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.showAsDropDown(anchor);
        } else {
            View root = anchor != null ? anchor.getRootView() : activityOf(context).getWindow().getDecorView();
            popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
        }
        Animation show = onCreateShowAnimation();
        if (show != null) contentView.startAnimation(show);
    }

    private static Activity activityOf(Context c) {
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    public void dismiss() {
        if (isShowing()) popup.dismiss();
    }
}
