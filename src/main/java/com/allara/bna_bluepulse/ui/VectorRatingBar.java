/*
 * Replaces RatingBar's drawing with one vector star drawable. onMeasure sizes the view to numStars
 * stars side by side plus padding. onDraw paints every star faded, then draws an opaque copy
 * clipped to the filled part of that star. The same drawable is given new bounds and alpha before
 * every draw.
 */
package com.allara.bna_bluepulse.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.allara.bna_bluepulse.R;

/**
 * RatingBar drawn with the vector star: a faded star per step, overdrawn by the full star up to
 * the rating.
 */
public class VectorRatingBar extends RatingBar {

    private final Drawable star;

    public VectorRatingBar(Context context) {
        this(context, null);
    }

    public VectorRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyle);
    }

    public VectorRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mutate gives this view its own drawable state, so the alpha changes below do not reach
        // other users of the same star resource.
        star = AppCompatResources.getDrawable(context, R.drawable.vc_full_star_border).mutate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 stars 24 px wide with 4 px padding on each side ask for 128 px. resolveSize
        // then keeps that, shrinks it to an AT_MOST limit, or takes an EXACTLY size.
        setMeasuredDimension(
                resolveSize(star.getIntrinsicWidth() * getNumStars() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = star.getIntrinsicWidth();
        for (int i = 0; i < getNumStars(); i++) {
            int left = getPaddingLeft() + i * width;
            star.setBounds(left, getPaddingTop(), left + width, getPaddingTop() + star.getIntrinsicHeight());
            // Alpha 80 of 255 is the unfilled star that is always drawn underneath.
            star.setAlpha(80);
            star.draw(canvas);
            if (getRating() > i) {
                // Half a step fills half a star.
                canvas.save();
                // The clip covers the filled fraction of this star. For a rating of 3.5, stars 0
                // to 2 get fraction 1 and star 3 gets 0.5. Star 4 fails getRating() > i and stays
                // faded.
                canvas.clipRect(left, 0, left + width * Math.min(1f, getRating() - i), getHeight());
                star.setAlpha(255);
                star.draw(canvas);
                // restore removes the clip, so the next star's faded copy is drawn whole.
                canvas.restore();
            }
        }
    }
}
