package com.allara.bna_bluepulse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.allara.bna_bluepulse.stubs.ApiServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/**
 * Runs each test against a fresh API stand-in server on one loopback port, with the pairing setting
 * pointing at it and Retrofit's callbacks delivered on the main looper as on a device.
 */
public abstract class ServerTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        int port = Integer.getInteger("bna.test.port", 0);
        server = new ApiServer().start(port);
        System.setProperty("bna.test.port", server.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty("bna.pairing.endpoint", server.getBaseUrl());
        // A device always has an ANDROID_ID, which pairing sends; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        // Retrofit chooses its platform (main-thread callbacks on Android) from the VM's name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @After
    public void stopServer() {
        // Runs what the test left posted, e.g. ButterKnife's re-enabling of clicks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Pairs the app by typing the code on the login screen, as a user does, and returns the
     * screen that opened next (the notification prompt).
     */
    public static Activity pair(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onValueSubmitted(code);
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Gives the app a back camera that it may use. */
    public static void allowBackCamera() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Shows the camera of a barcode fragment an NV21 frame holding the QR code of the text. */
    public static void scan(Object barcodeFragment, String text) throws Exception {
        Object source = ReflectionHelpers.getField(ReflectionHelpers.getField(barcodeFragment, "preview"), "cameraSource");
        Camera camera = ReflectionHelpers.getField(source, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < side && y < side && matrix.get(x, y) ? 0 : 255);
            }
        }
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the action while the server holds back its answers and turns the screen meanwhile, then
     * lets the answers reach the screen that is gone.
     */
    protected void turnWhileWaiting(ActivityController<?> screen, Runnable action) {
        synchronized (server) {
            action.run();
            screen.recreate();
        }
        settle();
    }

    /** Runs the main looper for half a second, so that answers on their way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
