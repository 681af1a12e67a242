/*
 * Lays the surface view, and any overlay placed inside it, over the full area of this view group,
 * and drives a CameraSource through its life. start opens the camera and sizes the overlay. The
 * preview itself begins only once start has run and the surface exists, whichever happens second.
 * pausePreview, stop and release forward to the source. Only release forgets the source, so a new
 * start is needed after it.
 */
package com.allara.bna_bluepulse.feature.barcode.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a camera source's preview in a SurfaceView, with the views it holds (the graphic overlay)
 * laid over it at the same size. The preview starts once both the source and the surface are
 * ready.
 */
public class CameraSourcePreview extends ViewGroup implements SurfaceHolder.Callback {
    private static final String TAG = CameraSourcePreview.class.getSimpleName();

    private final SurfaceView surfaceView;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        this.cameraSource = cameraSource;
        cameraSource.start();
        // An odd rotation (90 or 270 degrees) turns the frame sideways, so width and height are
        // swapped to give the overlay upright sizes; for example, a 1280x720 frame with rotation 1
        // becomes 720x1280.
        if (cameraSource.rotation % 2 == 0) {
            overlay.setPreviewSize(cameraSource.size.width, cameraSource.size.height);
        } else {
            overlay.setPreviewSize(cameraSource.size.height, cameraSource.size.width);
        }
        startIfReady();
    }

    private void startIfReady() throws IOException {
        // Whichever of start and surfaceCreated runs second begins the preview; the first one
        // finds the other condition unmet and does nothing.
        if (surfaceAvailable && cameraSource != null) {
            cameraSource.startPreview(surfaceView.getHolder());
        }
    }

    public void pausePreview() {
        if (cameraSource != null) {
            cameraSource.pause();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException e) {
            // Surface callbacks cannot throw the checked IOException, so a failure here is only
            // logged and the preview does not start.
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not stopped here, so the next surfaceCreated restarts the preview on the
        // new surface while the source is still held.
        surfaceAvailable = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets this view's full size at its own origin, which keeps the overlay
            // lined up with the preview.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
