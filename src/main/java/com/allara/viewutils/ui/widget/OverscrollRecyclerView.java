/*
 * Extends RecyclerView so that the overscroll mode callers request is kept in a field. For
 * OVER_SCROLL_IF_CONTENT_SCROLLS, that mode is replaced on the underlying view by ALWAYS or NEVER,
 * depending on whether the laid-out content looks larger than the view. The mode comes from the
 * android:overScrollMode attribute or setOverScrollMode, and is reapplied after every layout so
 * the choice follows the current children. An optional touch listener can also make the view
 * intercept touches.
 */
package com.allara.viewutils.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.allara.viewutils_recycler.R;

/**
 * Recycler view which enables the overscroll effect only when its content can scroll.
 */
public class OverscrollRecyclerView  extends RecyclerView {

    private View.OnTouchListener onInterceptTouchListener;
    /**
     * Requested mode; getOverScrollMode reports this, not the mode actually applied to the view.
     */
    private int overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS;

    public OverscrollRecyclerView(Context context) {
        // No attributes here, so the field default stays until setOverScrollMode or the first
        // layout applies it.
        super(context);
    }

    public OverscrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public OverscrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    protected void init(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // The attribute is only read when an AttributeSet is given; a missing value falls back to
        // OVER_SCROLL_IF_CONTENT_SCROLLS, and it takes effect at the next layout.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OverscrollRecyclerView, defStyleAttr, defStyleRes);
            overScrollMode = typedArray.getInt(R.styleable.OverscrollRecyclerView_android_overScrollMode, View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            typedArray.recycle();
        }
    }

    public void setOnInterceptTouchListener(View.OnTouchListener onInterceptTouchListener) {
        this.onInterceptTouchListener = onInterceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The listener is consulted only when RecyclerView itself does not intercept; returning
        // true from it makes this view take the gesture.
        return super.onInterceptTouchEvent(motionEvent) || (this.onInterceptTouchListener != null && onInterceptTouchListener.onTouch(this, motionEvent));
    }

    @Override
    public int getOverScrollMode() {
        return overScrollMode;
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        this.overScrollMode = overScrollMode;
        applyOverScrollMode();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after each layout because the decision depends on the children just measured
        // and placed.
        applyOverScrollMode();
    }

    protected void applyOverScrollMode() {
        switch (overScrollMode) {
            case View.OVER_SCROLL_IF_CONTENT_SCROLLS: {
                LayoutManager layoutManager = getLayoutManager();
                Adapter adapter = getAdapter();

                if (layoutManager == null || adapter == null) {
                    // Without a layout manager or adapter there is nothing to measure, so the
                    // requested mode is passed through unchanged.
                    super.setOverScrollMode(overScrollMode);
                } else {
                    int childCount, columnsCount = 1;
                    boolean isScrolling;

                    if (layoutManager instanceof GridLayoutManager) {
                        columnsCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    }

                    if (layoutManager.canScrollVertically()) {
                        double totalHeight = 0;

                        // Stepping by the span count samples the first child of each visible row,
                        // so the sum approximates the height of the visible rows.
                        for (int i = 0; i < getChildCount(); i += columnsCount) {
                            View child = getChildAt(i);

                            totalHeight += child.getHeight() + layoutManager.getTopDecorationHeight(child)
                                    + layoutManager.getBottomDecorationHeight(child);

                            if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                                totalHeight += lp.topMargin + lp.bottomMargin;
                            }
                        }

                        // Visible rows and adapter rows; e.g. 4 visible rows summing 800 px
                        // average 200, and 10 items in 2 columns give 5 rows, estimating 1000 px,
                        // which exceeds a 900 px view. With no children the average is 0.0 / 0,
                        // which is NaN, so both tests are false and overscroll becomes NEVER.
                        childCount = (int) Math.ceil((double) getChildCount() / columnsCount);
                        int itemCount = (int) Math.ceil((double) adapter.getItemCount() / columnsCount);

                        // Estimate the full content height from the visible rows
                        isScrolling = totalHeight > getHeight() || totalHeight / childCount * itemCount > getHeight();
                    } else {
                        double totalWidth = 0;

                        for (int i = 0; i < getChildCount(); i += columnsCount) {
                            View child = getChildAt(i);

                            totalWidth += child.getWidth() + layoutManager.getLeftDecorationWidth(child)
                                    + layoutManager.getRightDecorationWidth(child);

                            if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                                totalWidth += lp.leftMargin + lp.rightMargin;
                            }
                        }

                        // Same estimate along the horizontal axis, using each sampled column's
                        // width, decorations and margins.
                        childCount = (int) Math.ceil((double) getChildCount() / columnsCount);
                        int itemCount = (int) Math.ceil((double) adapter.getItemCount() / columnsCount);

                        // Estimate the full content width from the visible columns
                        isScrolling = totalWidth > getWidth() || totalWidth / childCount * itemCount > getWidth();
                    }

                    // IF_CONTENT_SCROLLS is resolved to a concrete mode on the underlying view.
                    if (isScrolling) {
                        super.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                    } else {
                        super.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    }
                }

                break;
            }
            default: {
                // Any other mode is applied as requested.
                super.setOverScrollMode(overScrollMode);
            }
        }
    }
}
