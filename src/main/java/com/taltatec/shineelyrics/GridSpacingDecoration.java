/*
 * The constructor converts the dp spacing to pixels once, and getItemOffsets gives every cell half
 * of it on all four sides.
 */
package com.taltatec.shineelyrics;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid cells by the given number of dp: half of it on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public GridSpacingDecoration(Context context, float dp) {
        // Example: 8 dp at density 2 is 16 px, so 8 px per side and 16 px between neighbours,
        // while the outer edges get only 8.
        halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
