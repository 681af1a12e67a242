package com.allara.bna_bluepulse.feature.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.allara.bna_bluepulse.feature.barcode.ui.camera.GraphicOverlay;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Graphic instance for outlining a detected barcode's bounding box with corner markers within an
 * associated graphic overlay view.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private static final int BARCODE_GRAPHIC_COLOR = Color.parseColor("#7FBDDF");
    private static final float STROKE_WIDTH = 10.0f;
    private static final float CORNER_LENGTH = 30;
    /**
     * Padding added to the bounding box before translateX/translateY, so it is scaled together
     * with the box.
     */
    private static final float SPACE = 5.0f;

    private int mId;
    private Paint mRectPaint;
    private Paint borderPaint;
    /**
     * Read and replaced by separate calls. draw copies it once into a local, so a single frame
     * uses one barcode throughout.
     */
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);

        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.FILL);
        // A transparent fill, so only the corner markers are visible.
        mRectPaint.setColor(Color.TRANSPARENT);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(BARCODE_GRAPHIC_COLOR);
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Updates the barcode instance from the detection of the most recent frame.  Invalidates the
     * overlay to trigger a redraw.
     */
    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    /**
     * Draws the barcode's bounding box and its corner markers on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }

        RectF rect = new RectF(barcode.getBoundingBox());
        // Padding is applied in the barcode's coordinates, then each edge is translated into
        // overlay coordinates.
        rect.left = translateX(rect.left - SPACE);
        rect.top = translateY(rect.top - SPACE);
        rect.right = translateX(rect.right + SPACE);
        rect.bottom = translateY(rect.bottom + SPACE);

        // Each corner is drawn as two bars outside the box, STROKE_WIDTH thick and reaching
        // CORNER_LENGTH inward. With left 100 and top 200, the top-left bars span x 90..130, y
        // 190..200 and x 90..100, y 190..230.
        canvas.drawRect(rect, mRectPaint);

        // Top Left
        canvas.drawRect(rect.left - STROKE_WIDTH, rect.top - STROKE_WIDTH, rect.left + CORNER_LENGTH, rect.top, borderPaint);
        // Top Right
        canvas.drawRect(rect.right - CORNER_LENGTH, rect.top - STROKE_WIDTH, rect.right + STROKE_WIDTH, rect.top, borderPaint);
        // Bottom Left
        canvas.drawRect(rect.left - STROKE_WIDTH, rect.bottom, rect.left + CORNER_LENGTH, rect.bottom + STROKE_WIDTH, borderPaint);
        // Bottom Right
        canvas.drawRect(rect.right - CORNER_LENGTH, rect.bottom, rect.right + STROKE_WIDTH, rect.bottom + STROKE_WIDTH, borderPaint);

        // Top Left
        canvas.drawRect(rect.left - STROKE_WIDTH, rect.top - STROKE_WIDTH, rect.left, rect.top + CORNER_LENGTH, borderPaint);
        // Bottom Left
        canvas.drawRect(rect.left - STROKE_WIDTH, rect.bottom - CORNER_LENGTH, rect.left, rect.bottom + STROKE_WIDTH, borderPaint);
        // Top Right
        canvas.drawRect(rect.right, rect.top - STROKE_WIDTH, rect.right + STROKE_WIDTH, rect.top + CORNER_LENGTH, borderPaint);
        // Bottom right
        canvas.drawRect(rect.right, rect.bottom - CORNER_LENGTH, rect.right + STROKE_WIDTH, rect.bottom + STROKE_WIDTH, borderPaint);
    }
}
