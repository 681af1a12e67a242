/*
 * Creates one tracker for each barcode the multiprocessor detects, and each tracker owns its own
 * BarcodeGraphic. The graphic is put on the overlay and refreshed on every update, and is taken
 * off when the barcode goes missing or its tracking ends. Each update is also passed on to the
 * listener.
 */
package com.allara.bna_bluepulse.feature.barcode;

import com.allara.bna_bluepulse.feature.barcode.ui.camera.GraphicOverlay;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Gives each tracked barcode a tracker that outlines it on the overlay with a BarcodeGraphic while
 * it is seen, and reports every sighting to the listener.
 */
class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeListener listener;

    BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay, BarcodeListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // One graphic is made per tracker and captured by the anonymous tracker, so all four
        // callbacks act on the same instance.
        final BarcodeGraphic graphic = new BarcodeGraphic(overlay);
        return new Tracker<Barcode>() {
            @Override
            public void onNewItem(int id, Barcode item) {
                graphic.setId(id);
            }

            @Override
            public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
                // Adding on every update does no harm because the overlay keeps its graphics in a
                // set, and it also brings the graphic back after onMissing removed it.
                overlay.add(graphic);
                graphic.updateItem(item);
                // This runs for every frame in which the barcode appears, not once per barcode, so
                // the listener may receive the same value many times.
                listener.onBarcodeChange(item);
            }

            @Override
            public void onMissing(Detector.Detections<Barcode> detections) {
                overlay.remove(graphic);
            }

            @Override
            public void onDone() {
                overlay.remove(graphic);
            }
        };
    }
}
