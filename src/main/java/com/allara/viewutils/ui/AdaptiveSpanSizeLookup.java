/*
 * Gives each grid item one span, except that the items of the last row share all spans between
 * them.
 */
package com.allara.viewutils.ui;

import android.support.v7.widget.GridLayoutManager;

public class AdaptiveSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final int count, span;

    public AdaptiveSpanSizeLookup(int count, int span) {
        this.count = count;
        this.span = span;
    }

    @Override
    public int getSpanSize(int position) {
        int totalRows = (int) Math.ceil((float) this.count / this.span);
        int currentRow = position / this.span;
        int spanSize = 1;

        // Items of the last row are stretched to fill all spans
        if (currentRow == totalRows - 1) {
            int remainingItems = this.count - (position - position % this.span);
            spanSize = this.span / remainingItems;

            if (position >= this.count - 1) {
                // Example with count 5, span 3: positions 3 and 4 form the last row, 3 / 2 gives
                // 1, and position 4 gets 3 - 1 = 2.
                spanSize = this.span - (remainingItems - 1) * spanSize;
            }
        }

        return spanSize;
    }
}
