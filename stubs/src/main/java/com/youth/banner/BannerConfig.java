// Stand-in for youth banner 1.x's BannerConfig (the served 2.x lacks it): indicator styles.
package com.youth.banner;

public final class BannerConfig {
    /** A row of dots, one per page; any other style shows no indicator. */
    public static final int CIRCLE_INDICATOR = 1;

    private BannerConfig() {
    }
}
