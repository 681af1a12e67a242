/*
 * Callback that delivers each detected barcode to its consumer, such as BarcodeCaptureFragment.
 */
package com.allara.bna_bluepulse.feature.barcode;

import com.google.android.gms.vision.barcode.Barcode;

public interface BarcodeListener {

    void onBarcodeChange(Barcode barcode);
}
