// Stand-in for BasePopup 2.x's SimpleAnimationUtils (the served 3.x lacks it): a vertical slide.
package razerdp.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SimpleAnimationUtils {
    private SimpleAnimationUtils() {
    }

    public static Animation getTranslateVerticalAnimation(int fromY, int toY, int durationMillis) {
        Animation a = new TranslateAnimation(0, 0, fromY, toY);
        a.setDuration(durationMillis);
        return a;
    }
}
