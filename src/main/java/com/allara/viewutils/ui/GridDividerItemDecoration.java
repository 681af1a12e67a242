/*
 * Leaves and paints divider gaps in a grid laid out by GridLayoutManager: a band under every cell
 * and, unless the cell reaches the last column, a band on its right. isLastColumn casts the cell's
 * layout params to GridLayoutManager's, so the list must use that layout manager. getItemOffsets
 * and onDraw apply the same column rule, so the reserved and painted gaps match.
 */
package com.allara.viewutils.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider below every cell of a GridLayoutManager list and right of every cell that does
 * not reach the last of spanCount columns.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int spanCount;

    public GridDividerItemDecoration(Drawable divider, int spanCount) {
        this.divider = divider;
        this.spanCount = spanCount;
    }

    private boolean isLastColumn(View view) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // With 3 columns, a cell at span index 1 of size 1 ends at 2, below 3, and gets a right
        // gap. At index 2, or at index 1 with size 2, it reaches 3 and gets none.
        return params.getSpanIndex() + params.getSpanSize() >= spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A cell spanning all columns counts as last column and gets only the bottom gap.
        outRect.set(0, 0, isLastColumn(view) ? 0 : divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            divider.draw(c);
            if (!isLastColumn(child)) {
                // The vertical band fills the right gap reserved above, from the cell's top to its
                // bottom.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
                divider.draw(c);
            }
        }
    }
}
