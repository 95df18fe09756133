/*
 * Abstract base for the app's screens: subclasses supply their layout, title, screen name, ad
 * flags and the list of activity class names, and setupLayout applies the layout and then the
 * title.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens: each one names its layout, title, screen name and ad settings.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isAdsEnabled();

    protected abstract boolean isAdsDisabled();

    protected abstract String getScreenName();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    /** Updates the ad layout; subclasses attach their ad area after calling this. */
    public void refreshAdLayout() {
    }

    /** Sets the screen's content and title. */
    protected void setupLayout() {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    public static class AdConfig {
        /** Ads count as enabled only for a real ad network, not for "none". */
        public boolean isEnabled(Context context, String adNetwork) {
            // A null network counts as enabled, since "none".equals(null) is false; the context is
            // ignored.
            return !"none".equals(adNetwork);
        }
    }
}
