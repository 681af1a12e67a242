/*
 * ViewPager that ignores touches, and so cannot be swiped, whenever a FragmentPagerAdapter's item
 * at the current position implements the Unswipeable marker interface.
 */
package com.allara.viewutils.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeableViewPager extends ViewPager {
    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short circuit keeps the pager from seeing the event at all when not swipeable, so it
        // neither intercepts nor drags.
        return this.isSwipeable() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isSwipeable() && super.onTouchEvent(event);
    }

    // Swiping is disabled while the current page is an Unswipeable fragment
    private boolean isSwipeable() {
        PagerAdapter adapter = this.getAdapter();
        // Any other adapter type, or no adapter, always counts as swipeable.
        return !(adapter instanceof FragmentPagerAdapter) || !(((FragmentPagerAdapter)adapter).getItem(this.getCurrentItem()) instanceof SwipeableViewPager.Unswipeable);
    }

    public interface Unswipeable {
    }
}
