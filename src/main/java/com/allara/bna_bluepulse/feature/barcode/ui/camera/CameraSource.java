package com.allara.bna_bluepulse.feature.barcode.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens a camera with android.hardware.Camera and hands each of its preview frames (NV21) to the
 * detector, on the thread that opened the camera. Built with Builder.
 */
public class CameraSource implements Camera.PreviewCallback {
    private Context context;
    private Detector<?> detector;
    private int facing;
    private float fps;
    private View sizeView;
    private String focusMode;
    private String flashMode;

    private Camera camera;
    /**
     * Size of the frames as the camera delivers them.
     */
    Camera.Size size;
    /**
     * Quarter turns clockwise that make a frame upright on the screen.
     */
    int rotation;

    private CameraSource() {
    }

    /**
     * Opens and sets up the camera unless it is open, and (again) receives its frames.
     */
    void start() throws IOException {
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = Camera.getNumberOfCameras();
            do {
                if (--id < 0) {
                    throw new IOException("No camera facing " + facing);
                }
                Camera.getCameraInfo(id, info);
            } while (info.facing != facing);
            camera = Camera.open(id);

            Camera.Parameters parameters = camera.getParameters();
            // The supported size nearest to the preview view's, once that is laid out.
            int width = Math.max(sizeView.getWidth(), sizeView.getHeight());
            int height = Math.min(sizeView.getWidth(), sizeView.getHeight());
            if (width > 0) {
                Camera.Size best = parameters.getPreviewSize();
                for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
                    if (Math.abs(s.width - width) + Math.abs(s.height - height)
                            < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                        best = s;
                    }
                }
                parameters.setPreviewSize(best.width, best.height);
            }
            if (supports(parameters.getSupportedPreviewFrameRates(), (int) fps)) {
                parameters.setPreviewFrameRate((int) fps);
            }
            if (supports(parameters.getSupportedFocusModes(), focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            if (supports(parameters.getSupportedFlashModes(), flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            size = parameters.getPreviewSize();

            int display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = (info.orientation - display * 90 + 360) % 360;
            camera.setDisplayOrientation(degrees);
            rotation = degrees / 90;
        }
        camera.setPreviewCallback(this);
    }

    private static boolean supports(List<?> values, Object value) {
        return values != null && values.contains(value);
    }

    void startPreview(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    /**
     * Freezes the preview and stops handing frames to the detector until the next start.
     */
    void pause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    void stop() {
        pause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        detector.receiveFrame(new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                .setRotation(rotation)
                .build());
    }

    public static class Builder {
        private final CameraSource source = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            source.context = context;
            source.detector = detector;
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        /**
         * The preview size is chosen to suit this view's size when the camera starts.
         */
        public Builder setRequestedPreviewSize(View view) {
            source.sizeView = view;
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            source.focusMode = focusMode;
            return this;
        }

        public Builder setFlashMode(String flashMode) {
            source.flashMode = flashMode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
