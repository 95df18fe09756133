/*
 * Finds where the current activity's full class name sits in the list its getActivityClasses
 * returns, taking the first match; any context that is not the app's base activity type gives -1.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.content.Context;

import java.util.Arrays;

final class IndexResolver {

    private IndexResolver() {
    }

    /** The activity's position among its activity classes, or -1 when it is not there. */
    static int resolve(Context context) {
        if (!(context instanceof AndromoActivity)) {
            return -1;
        }
        String[] classes = ((AndromoActivity) context).getActivityClasses();
        return Arrays.asList(classes).indexOf(context.getClass().getName());
    }
}
