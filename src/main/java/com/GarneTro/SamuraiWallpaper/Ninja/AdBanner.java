/*
 * Decides the ad area's visibility: it is shown only when the activity reports ads enabled and not
 * disabled, and is otherwise set to GONE so it takes no space; a null layout is skipped.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad, and only shows or hides
 * the ad area by the activity's ad settings.
 */
final class AdBanner {

    private AdBanner() {
    }

    static void attach(AndromoActivity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            boolean show = activity.isAdsEnabled() && !activity.isAdsDisabled();
            adLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
