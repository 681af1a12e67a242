/*
 * Drives the login flow under Robolectric against the test server inherited from ServerTestBase.
 * Each test builds a screen and acts on it through a click, the typed-code dialog or a scan, then
 * checks which activity was started next and what the Repository now holds. Results that depend on
 * the server are polled with waitFor before they are read. Two tests change the server fixture
 * first, by emptying an institution's enrolled list or by expiring and revoking tokens, and then
 * check how the app reacts.
 */
package com.allara.bna_bluepulse.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.ServerTestBase;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.NavigationActivity;
import com.allara.bna_bluepulse.feature.SplashActivity;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.ErrorType;
import com.allara.bna_bluepulse.service.loader.SubjectsLoader;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a new user goes through: the start, pairing by typed code and by scanning, the
 * notification default, and the session expiry that sends the user back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ServerTestBase {

    /**
     * Peeks rather than pops, so a later getNextStartedActivity on the same activity still returns
     * this intent; it throws NullPointerException when nothing was started.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginForNewUserAndTabsForPairedOne() {
        // With nothing paired yet, a fresh splash must route to the login screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedClass(splash));

        pair("NORTH-4821");
        // A new splash is built after pairing because the first one already made its routing
        // decision.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NavigationActivity navigation = next(splash);
        // Compares the whole list, so the tab order matters as well as the tab names.
        assertEquals(Arrays.asList("Feed", "Subjects", "Enroll"),
                texts(navigation.findViewById(R.id.navigation)));
    }

    @Test
    public void typedCodePairsAndSavesInstitutionWithIconAndSubjects() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Pairing ends off the main thread, so the started activity is awaited before it is read.
        submitCode(login, "NORTH-4821");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike startedClass, which only peeks.
        assertEquals(AllowNotificationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The icon and the subjects arrive after the next screen is started, so the test waits for
        // both before reading the institution.
        waitFor(() -> Repository.getSubjects().size() == 2 && Repository.getInstitutions().get(0).getIcon() != null);
        Institution institution = Repository.getInstitutions().get(0);
        assertEquals("NORTH-4821", institution.getPairingCode());
        assertEquals("North Valley College", institution.getName());
        assertEquals(Arrays.asList("Calculus I", "Modern History"), names(Repository.getSubjects(institution)));

        // A student not enrolled in any subject yet is paired too, and can enroll later.
        JsonArray enrolled = server.getInstitution("SOUTH-7350").getAsJsonArray("enrolled");
        while (enrolled.size() > 0) enrolled.remove(0);
        assertTrue(pair("SOUTH-7350") instanceof AllowNotificationActivity);
    }

    @Test
    public void wrongTypedCodeShowsErrorAndSavesNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The returned dialog is the code dialog, kept so that a different latest dialog can later
        // be told apart from it.
        Dialog codeDialog = submitCode(login, "WEST-0000");
        // The wait ends as soon as any other dialog becomes the latest, which here is the error
        // dialog shown after the server refuses the code.
        waitFor(() -> ShadowDialog.getLatestDialog() != codeDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.error_barcode_title)));
        assertTrue(Repository.getInstitutions().isEmpty());
        // Null means the refused code started no activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void scannedQrCodePairsThroughTheCamera() throws Exception {
        // The back camera is set up before any screen is built, so the camera path below can open
        // RegisterActivity and its scanning fragment.
        allowBackCamera();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.camera_button));
        RegisterActivity register = next(login);

        // The scan is fed to the fragment tagged "register" inside RegisterActivity, not to the
        // login screen.
        scan(register.getSupportFragmentManager().findFragmentByTag("register"), "SOUTH-7350");

        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(AllowNotificationActivity.class.getName(), startedClass(register));
        assertEquals("SOUTH-7350", Repository.getInstitutions().get(0).getPairingCode());
    }

    @Test
    public void allowAndSkipStoreTheNotificationDefaultThenOpenNavigation() {
        Activity allow = Robolectric.buildActivity(AllowNotificationActivity.class).setup().get();
        // click resets the debounce flag and idles the main looper, so the preference write and
        // the started activity can be read straight after.
        click(allow.findViewById(R.id.allow_btn));
        assertTrue(Prefs.with(allow).getDefaultAcceptanceForSubjectNotification());
        assertEquals(NavigationActivity.class.getName(), startedClass(allow));

        // A second instance is built for Skip, so both buttons are tested from the same starting
        // state.
        Activity skip = Robolectric.buildActivity(AllowNotificationActivity.class).setup().get();
        click(skip.findViewById(R.id.skip_button));
        // Allow and Skip both lead to NavigationActivity; the only difference between them is the
        // stored boolean.
        assertFalse(Prefs.with(skip).getDefaultAcceptanceForSubjectNotification());
        assertEquals(NavigationActivity.class.getName(), startedClass(skip));
    }

    @Test
    public void expiredTokenIsRenewedOnceAndRevokedOneSendsUserToLogin() throws Exception {
        // The pairing's subjects and icon must finish loading first, so that the token read next
        // is the one in use.
        Activity screen = pair("NORTH-4821");
        waitFor(() -> Repository.getSubjects().size() == 2 && Repository.getInstitutions().get(0).getIcon() != null);
        Institution north = Repository.getInstitutions().get(0);
        String token = north.getToken();

        // With tokens expired, the loader's request has to be renewed; if renewal failed, loaded
        // would stay empty and the wait would never end.
        server.expireTokens();
        SubjectsLoader loader = new SubjectsLoader(screen);
        List<Subject> loaded = new ArrayList<>();
        loader.executeServer(data -> loaded.addAll(data));
        waitFor(() -> !loaded.isEmpty());
        // NONE together with a changed token shows the renewal happened inside the load, without
        // the caller seeing an error.
        assertEquals(ErrorType.NONE, loader.getError());
        assertNotEquals(token, Repository.getInstitutions().get(0).getToken());

        server.revokeTokens();
        // A fresh NavigationActivity makes a server call at startup, and the refused renewal must
        // send the user to login.
        Activity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        waitFor(() -> shadowOf(navigation).peekNextStartedActivity() != null);
        Intent intent = shadowOf(navigation).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK is a bit flag, so it is tested by masking the flags.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Repository.getInstitutions().isEmpty());
        // A call whose renewal is refused gets the refusal, whose body can be read.
        assertEquals(400, APIWrapper.getService(north).getSubjects().execute().code());
    }

    /**
     * Clicks a view bound by ButterKnife. Its debounce flag is static and re-enabled by a posted
     * runnable, which an earlier test may have left unrun: it is set as a device would have it.
     */
    private static void click(View view) {
        // The flag is private to ButterKnife, so it can only be set through reflection.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        // Runs the work that the click posted to the main looper, so a started activity or a shown
        // dialog is visible when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the code into the manual dialog of the login screen and presses its positive button. */
    private static Dialog submitCode(LoginActivity login, String code) {
        // click is used here, not performClick, so the debounce flag cannot swallow the tap that
        // opens the dialog.
        click(login.findViewById(R.id.manual_button));
        // The latest dialog is the one the manual button just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_value)).setText(code);
        // The positive button is pressed without idling the looper, so the caller decides how long
        // to wait for the outcome.
        dialog.findViewById(R.id.edit_dialog_positive_button).performClick();
        return dialog;
    }

    private static List<String> names(List<Subject> subjects) {
        // Names are returned in list order, so callers that compare lists check the order too.
        List<String> names = new ArrayList<>();
        for (Subject subject : subjects) {
            names.add(subject.getName());
        }
        return names;
    }
}
