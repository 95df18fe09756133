/*
 * Gives every cell the same inset on all four sides, whatever its position, so neighbouring cells
 * end up a full spacing apart and the outer edges get half.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts the given number of dp between the grid's cells, half on each side of a cell. */
final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    SpacingDecoration(Context context, float dp) {
        // For 4 dp at density 2.0: round(4 * 2.0 / 2) = 4 px per side.
        halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
