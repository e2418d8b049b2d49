/*
 * Gives grid items side insets that depend on their column, and a top gap to every row below the
 * first.
 */
package com.melrinix.marketing.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpace;

    public GridSpaceDecoration(int spanCount, int mSpace) {
        this.mSpanCount = spanCount;
        this.mSpace = mSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int column = pos % mSpanCount;
        // With 3 columns and space 30, the left/right insets are 0/20, 10/10 and 20/0, so every
        // gap between columns totals 30.
        outRect.left = column * this.mSpace / this.mSpanCount;
        outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
        if (pos >= mSpanCount) {
            outRect.top = mSpace;
        }
    }
}
