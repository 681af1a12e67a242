/*
 * Base screen that scans QR codes with the camera and hands each new value to a subclass for
 * handling. When the view is created it shows a camera-permission prompt. It then either builds
 * the detector and camera source or asks for the permission. The preview is started through
 * startCamera, which onResume, restartCamera and subclasses call. A detected code, or one typed in
 * the manual dialog, reaches onValueSubmitted, which shows a progress dialog, records the value in
 * latestBarcode and calls the abstract loadValue. Subclasses end a request with showError or
 * stopProgress; dismissing a dialog while no progress is showing restarts the camera and clears
 * latestBarcode.
 */
package com.allara.bna_bluepulse.feature.barcode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.feature.barcode.ui.camera.CameraSource;
import com.allara.bna_bluepulse.feature.barcode.ui.camera.CameraSourcePreview;
import com.allara.bna_bluepulse.feature.barcode.ui.camera.GraphicOverlay;
import com.allara.bna_bluepulse.ui.CustomDialog;
import com.allara.bna_bluepulse.ui.CustomProgressDialog;
import com.allara.bna_bluepulse.ui.EditTextDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Acts as the barcode listener for its trackers, the input listener of the manual-entry dialog and
 * the dismiss listener of its own dialogs, so all the input and resume paths meet in this class.
 */
public abstract class BarcodeCaptureFragment extends BaseFragment implements BarcodeListener, EditTextDialog.Listener, DialogInterface.OnDismissListener {
    private static final String TAG = BarcodeCaptureFragment.class.getSimpleName();
    /**
     * Request code passed to the Play Services error dialog in startCamera.
     */
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Request code for the camera permission; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    @BindView(R.id.preview)
    CameraSourcePreview preview;

    @BindView(R.id.graphicOverlay)
    GraphicOverlay<BarcodeGraphic> graphicOverlay;

    @BindView(R.id.error_view)
    ViewGroup errorView;
    @BindView(R.id.error_icon)
    ImageView errorIcon;
    @BindView(R.id.error_title)
    TextView errorTitle;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.retry_btn)
    Button errorRetry;

    private CameraSource cameraSource;
    private AlertDialog progressDialog;

    /**
     * Last value submitted, whether scanned or typed; onBarcodeChange skips a detection equal to
     * it, and restartCamera resets it to empty so the same code can be read again.
     */
    protected String latestBarcode = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the manual-entry item never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Overridable so a subclass can use its own layout, which must still contain every view bound
     * by id here.
     */
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.barcode_capture;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The prompt is shown first; createCamera hides the whole error view, while a pending
        // permission request hides only its contents.
        errorView.setVisibility(View.VISIBLE);
        errorIcon.setImageResource(R.drawable.vc_camera);
        errorTitle.setText(R.string.allow_camera);
        errorText.setText(R.string.allow_camera_description);
        errorRetry.setText(R.string.allow);

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCamera();
        } else {
            requestCameraPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // startCamera starts nothing while cameraSource is still null, for example while the
        // permission request is pending.
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview but keeps the camera source, so onResume can start it again;
        // onDestroyView releases it.
        if (preview != null) {
            preview.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (preview != null) {
            preview.release();
        }
    }

    protected void stopProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void startProgress() {
        // One progress dialog is created and then reused, so stopProgress and onDismiss act on the
        // same instance that was shown.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext()).create();
        }

        progressDialog.show();
    }

    /**
     * visible toggles the icon, title and text; the retry button appears only when both flags are
     * true, so (true, false) shows the prompt without a button.
     */
    private void setAllowVisibility(boolean visible, boolean showRetry) {
        errorIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        errorTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        errorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        errorRetry.setVisibility(showRetry && visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.barcode_scan_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.enter_code:
                // Pauses the preview before the dialog opens; dismissing the dialog without
                // submitting a value restarts the camera through onDismiss.
                preview.pausePreview();
                openManualDialog();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    protected void showError(@StringRes int title, @StringRes int description) {
        // The progress dialog is dismissed first, so that closing this error dialog finds no
        // progress showing and onDismiss restarts the camera.
        stopProgress();

        new CustomDialog(getContext())
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(R.string.ok, null)
                .show()
                .setOnDismissListener(this);
    }

    protected void showError() {
        showError(R.string.error_barcode_title, R.string.error_barcode_description);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Restarts only when no request is in progress: after a manual value is submitted the
        // progress dialog is up, so closing the input dialog leaves the camera paused until the
        // request ends.
        if (progressDialog == null || !progressDialog.isShowing()) {
            restartCamera();
        }
    }

    @OnClick(R.id.retry_btn)
    protected void allowCamera() {
        requestCameraPermission();
    }


    /**
     * Requests the camera permission and hides the permission prompt while the request is pending.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
        // The prompt stays hidden while the system permission dialog is up;
        // onRequestPermissionsResult shows it again on denial.
        setAllowVisibility(false, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            return;
        }

        // An empty results array is treated as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            createCamera();
            return;
        } else {
            // On denial the prompt comes back, with a retry button only when the system says a
            // rationale should be shown.
            setAllowVisibility(true, shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));

            Log.e(TAG, "Permission not granted: " +
                    "results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
        }
    }

    /**
     * Builds the QR code detector and the back-facing camera source feeding it.
     */
    private void createCamera() {
        // Hides the permission prompt entirely, because the camera source is being built.
        errorView.setVisibility(View.GONE);
        setAllowVisibility(false, false);

        // The factory receives the overlay and this fragment as its BarcodeListener;
        // MultiProcessor asks it for one tracker per detected barcode.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(graphicOverlay, this);
        // Only the QR code format is detected.
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(getContext())
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();

        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        // Requests the back camera at 15 frames per second, a preview size based on the preview
        // view, continuous focus and automatic flash; the source is built here but started only by
        // startCamera.
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f)
                .setRequestedPreviewSize(preview)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setFlashMode(Camera.Parameters.FLASH_MODE_AUTO)
                .build();
    }

    /**
     * Starts or restarts the camera source, if it exists. Shows the Play Services error dialog
     * when the services are not available.
     */
    @SuppressWarnings("MissingPermission")
    protected void startCamera() throws SecurityException {
        // If Play Services is not available, its error dialog is shown, but the method still goes
        // on to try starting the preview.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
        if (code != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, RC_HANDLE_GMS).show();
        }

        // cameraSource is null before createCamera has run or after a failed start, and in that
        // case nothing is started.
        if (cameraSource != null) {
            try {
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // Releasing and clearing the source on failure means later calls do nothing until
                // createCamera runs again.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Used after an error or a finished request: it stops the preview, starts it again and clears
     * latestBarcode so the code just handled can be scanned again.
     */
    protected void restartCamera() {
        preview.stop();
        startCamera();

        latestBarcode = "";
    }

    /**
     * Submits a detected barcode once, pausing the preview, unless it equals the latest one.
     */
    @Override
    public void onBarcodeChange(Barcode barcode) {
        // A value equal to latestBarcode is ignored, so a code held in view is submitted once;
        // after "123" is handled, further "123" detections do nothing until restartCamera resets
        // the field.
        if (!latestBarcode.equals(barcode.displayValue)) {
            preview.pausePreview();
            latestBarcode = barcode.displayValue;
            onValueSubmitted(barcode.displayValue);
        }
    }

    @Override
    public void onValueSubmitted(final CharSequence value) {
        // Reached from detection and from the manual dialog; posting to the UI thread makes the
        // progress dialog and loadValue run there, whichever thread supplied the value.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startProgress();

                // Set here as well because a typed value never passes through onBarcodeChange.
                latestBarcode = value.toString();
                loadValue(latestBarcode);
            }
        });
    }


    /**
     * Called on the UI thread with the progress dialog showing; the subclasses here close it
     * through showError or stopProgress when the request ends.
     */
    protected abstract void loadValue(String barcode);

    /**
     * Called with the preview paused; the subclasses here pass this fragment as both input
     * listener and dismiss listener, so a typed value reaches onValueSubmitted and cancelling
     * restarts the camera.
     */
    protected abstract void openManualDialog();

}
