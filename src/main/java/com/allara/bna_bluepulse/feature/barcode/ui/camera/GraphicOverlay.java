/*
 * Keeps a set of graphics and redraws all of them whenever one is added or removed, or when the
 * preview size changes. Graphics map frame coordinates to view pixels through translateX and
 * translateY, which divide by the size given to setPreviewSize. Until that size is set the divisor
 * is 0, and the results are infinite or NaN.
 */
package com.allara.bna_bluepulse.feature.barcode.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view over the camera preview that draws its graphics, given in upright preview frame
 * coordinates, scaled to the view.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * A HashSet, so adding the same graphic twice keeps one copy, and the drawing order is not
     * defined.
     */
    private final Set<T> graphics = new HashSet<>();
    private float previewWidth;
    private float previewHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(T graphic) {
        graphics.add(graphic);
        // postInvalidate, unlike invalidate, may be called off the main thread, which lets
        // detector callbacks add and remove graphics.
        postInvalidate();
    }

    public void remove(T graphic) {
        graphics.remove(graphic);
        postInvalidate();
    }

    void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (T graphic : graphics) {
            graphic.draw(canvas);
        }
    }

    /**
     * Something drawn on the overlay, in preview frame coordinates.
     */
    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float translateX(float x) {
            // Scales by the view width over the preview width; for example, x 360 in a 720-wide
            // frame on a 1080-pixel-wide view gives 540.
            return x * overlay.getWidth() / overlay.previewWidth;
        }

        public float translateY(float y) {
            return y * overlay.getHeight() / overlay.previewHeight;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }
}
