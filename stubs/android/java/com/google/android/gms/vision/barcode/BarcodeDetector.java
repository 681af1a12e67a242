/*
 * Stand-in for the unserved library's BarcodeDetector: decodes a QR code (the only format it reads)
 * from the luminance of each frame with ZXing. A code's tracking id is its value's hash.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class BarcodeDetector extends Detector<Barcode> {
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        Frame.Metadata metadata = frame.getMetadata();
        int w = metadata.getWidth();
        int h = metadata.getHeight();
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    frame.getGrayscaleImageData().array(), w, h, 0, 0, w, h, false))));
        } catch (ReaderException e) {
            return barcodes;
        }

        Barcode barcode = new Barcode();
        barcode.displayValue = result.getText();
        ResultPoint[] points = result.getResultPoints();
        for (int i = 0; i < points.length; i++) {
            // The point in the upright frame: the frame turned clockwise by rotation quarter turns.
            float px = points[i].getX();
            float py = points[i].getY();
            int rotation = metadata.getRotation();
            int x = (int) (rotation == 0 ? px : rotation == 1 ? h - py : rotation == 2 ? w - px : py);
            int y = (int) (rotation == 0 ? py : rotation == 1 ? px : rotation == 2 ? h - py : w - px);
            if (i == 0) {
                barcode.boundingBox.set(x, y, x, y);
            } else {
                barcode.boundingBox.union(x, y);
            }
        }
        barcodes.put(barcode.displayValue.hashCode(), barcode);
        return barcodes;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The formats argument is ignored, as is the context above, so only QR codes are read
         * whatever is asked; the library decodes just the formats given, all of them by default.
         */
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
