/*
 * Stand-in for the unserved library's Barcode: one decoded code and where it lies in the upright
 * frame.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;

public class Barcode {
    public static final int QR_CODE = 256;

    public String displayValue;
    final Rect boundingBox = new Rect();

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
