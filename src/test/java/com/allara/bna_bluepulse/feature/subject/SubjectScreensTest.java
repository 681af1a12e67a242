/*
 * Walks a paired student through the home screen's features under Robolectric, with the tall
 * screen qualifier giving RecyclerViews room to lay out the rows that are looked up by text. home
 * pairs with the first institution and skips the prompt. row finds visible text and climbs to its
 * list row. open clicks a view and returns the activity that was started. Results handed back from
 * a child screen are delivered by hand with receiveResult. Each test checks both the screen and
 * the server's stored records, and turnWhileWaiting covers a screen that is rotated while its send
 * is in flight.
 */
package com.allara.bna_bluepulse.feature.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.ServerTestBase;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.NavigationActivity;
import com.allara.bna_bluepulse.feature.follow_up.FollowUpActivity;
import com.allara.bna_bluepulse.feature.login.AllowNotificationActivity;
import com.allara.bna_bluepulse.feature.login.ExplainActivity;
import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.allara.bna_bluepulse.feature.replies.RepliesActivity;
import com.allara.bna_bluepulse.feature.replies.reply.ReplyActivity;
import com.allara.bna_bluepulse.feature.settings.SettingActivity;
import com.allara.bna_bluepulse.feature.subject.detail.SubjectDetailActivity;
import com.allara.bna_bluepulse.feature.suggestion.FeedbackActivity;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.notification.PushReceivedTest;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.viewutils.adapter.RecyclerAdapter;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From the paired home screen: follow-ups, replies, the subjects tab, the daily suggestion,
 * enrolling by scanned or typed number and the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class SubjectScreensTest extends ServerTestBase {

    /** Pairs with the first institution and skips the notification prompt. */
    private static NavigationActivity home() {
        // pair returns the notification prompt, and Skip leaves the default acceptance off; the
        // settings test relies on that when it expects the switch to start unchecked.
        Activity allow = pair("NORTH-4821");
        allow.findViewById(R.id.skip_button).performClick();
        return next(allow);
    }

    /** Waits until a shown view has this text; returns its list row, or the view outside lists. */
    private static View row(Activity activity, String text) {
        // A one-slot array lets the lambda store each search result, because a captured local
        // variable must be effectively final.
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View view = found[0];
        // Climbs until the parent is a RecyclerView or is no longer a View. For text in a card
        // that sits in a list, this returns the card.
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // With no RecyclerView above it (for example "About" in the action bar), the climb reaches
        // the window's root, so the matched view itself is returned.
        return view.getParent() instanceof RecyclerView ? view : found[0];
    }

    private static View find(View view, String text) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree, so hidden text never
        // matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The text must be equal in full, not just contained, and the first match in depth-first
        // child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The returned type comes from the caller's target through an unchecked cast inside next; a
     * wrong type fails only where the result is used.
     */
    private static <T extends Activity> T open(Activity from, View row) {
        row.performClick();
        return next(from);
    }

    @Test
    public void followUpsOfAPollAndOfASuggestion() {
        NavigationActivity home = home();
        View poll = row(home, "How is the pace of the lectures?");
        // The poll's follow-up icon has to be enabled before it can be clicked to open anything.
        assertTrue(poll.findViewById(R.id.follow_up_icon).isEnabled());
        FollowUpActivity ofPoll = open(home, poll.findViewById(R.id.follow_up_icon));
        View followUp = row(ofPoll, "Thanks for the answers: from next week I will slow down on proofs.");
        // "(2)" is the reply count that the server fixture gives this follow-up.
        assertEquals("See replies (2)", ((TextView) followUp.findViewById(R.id.see_replies)).getText().toString());

        View suggestion = row(home, "Could the slides be posted before class?");
        FollowUpActivity ofSuggestion = open(home, suggestion.findViewById(R.id.see_replies));
        row(ofSuggestion, "Good idea, the slides will be online the day before.");
        // The poll's follow-up must not appear in the suggestion's list, which shows the
        // follow-ups are kept per item.
        assertNull(find(ofSuggestion.getWindow().getDecorView(), "Thanks for the answers: from next week I will slow down on proofs."));
    }

    @Test
    public void replyToAFollowUpIsStoredAndListed() {
        NavigationActivity home = home();
        View suggestion = row(home, "Could the slides be posted before class?");
        RepliesActivity replies = replies(open(home, suggestion.findViewById(R.id.see_replies)));
        row(replies, "They are in the course folder.");

        // A screen turned while its reply is on the way leaves the reply to the server, and no
        // progress window behind.
        replies.findViewById(R.id.reply_btn).performClick();
        // getNextStartedActivity consumes the reply_btn intent, so the later open on replies sees
        // only the new start.
        ActivityController<ReplyActivity> turned = Robolectric.buildActivity(ReplyActivity.class,
                shadowOf(replies).getNextStartedActivity()).setup();
        turnWhileWaiting(turned, () -> send(turned.get().findViewById(R.id.reply), turned.get().findViewById(R.id.send_reply), "Sent while turning."));
        // After the turn, the latest dialog must be closed, so no progress window is left behind.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server still receives the message that was sent during the rotation, and it is the
        // last one stored under 162.
        assertEquals("Sent while turning.", server.getMessages(162).get(server.getMessages(162).size() - 1).get("msg").getAsString());

        ReplyActivity reply = open(replies, replies.findViewById(R.id.reply_btn));
        send(reply.findViewById(R.id.reply), reply.findViewById(R.id.send_reply), "Found them, thanks.");
        // The activity finishes only after the server has answered, so waiting on isFinishing
        // means the message is already stored.
        waitFor(reply::isFinishing);
        List<JsonObject> messages = server.getMessages(162);
        assertEquals("Found them, thanks.", messages.get(messages.size() - 1).get("msg").getAsString());
        // Robolectric does not pass a result between activities built separately, so the reply's
        // result is handed to replies by hand, as the framework would do on finish.
        shadowOf(replies).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        row(replies, "Found them, thanks.");

        // Opened again, the thread ends with the student's reply: no other reply until the teacher's.
        RepliesActivity again = replies(open(home, suggestion.findViewById(R.id.see_replies)));
        row(again, "Found them, thanks.");
        // Because the last message in the thread is the student's, the reply button is GONE.
        assertEquals(View.GONE, again.findViewById(R.id.reply_btn).getVisibility());
    }

    @Test
    public void subjectsTabOpensTheFeedAndDetailsOfOneSubject() {
        NavigationActivity home = home();
        home.findViewById(R.id.subject).performClick();
        // The subjects tab must be selected before "Calculus I" is shown in the list.
        SubjectActivity subject = open(home, row(home, "Calculus I"));

        row(subject, "How is the pace of the lectures?");
        RecyclerView list = subject.findViewById(R.id.list);
        // The unchecked cast reads the adapter's backing items, so the count covers every item and
        // not only the rows on screen.
        List<Feed> feed = ((RecyclerAdapter<Feed, ?>) list.getAdapter()).getItems();
        // All three items must belong to MAT101, so the feed shows one subject only.
        assertEquals(3, feed.size());
        for (Feed item : feed) {
            assertEquals("MAT101", item.getSubject().getCode());
        }

        // The subject's name is the bar's title, and About sits in the bar.
        assertEquals("Calculus I", subject.getSupportActionBar().getTitle().toString());
        // "About" is not inside a RecyclerView, so row returns the text view, and clicking it
        // opens the detail screen.
        SubjectDetailActivity detail = open(subject, row(subject, "About"));
        List<String> texts = texts(detail.getWindow().getDecorView());
        // The message argument prints every collected text if the header is missing.
        assertTrue(texts.toString(), texts.contains("MAT101 - Calculus I"));
        assertTrue(texts.contains("Limits, derivatives and integrals of functions of one variable."));
        assertTrue(texts.contains("Differentiate and integrate elementary functions."));
    }

    @Test
    public void dailySuggestionIsSentOncePerDay() {
        NavigationActivity home = home();
        home.findViewById(R.id.subject).performClick();
        SubjectActivity subject = open(home, row(home, "Calculus I"));
        TextView suggest = subject.findViewById(R.id.send_suggestion);
        // The button starts enabled because no suggestion has been stored for today yet.
        assertTrue(suggest.isEnabled());

        // A screen turned while its suggestion is on the way leaves it to the server.
        suggest.performClick();
        ActivityController<FeedbackActivity> turned = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(subject).getNextStartedActivity()).setup();
        turnWhileWaiting(turned, () -> send(turned.get().findViewById(R.id.suggestion), turned.get().findViewById(R.id.send_suggestion), "Sent while turning."));
        // The send made during the rotation still reached the server, bringing the count stored
        // under 11 to 2.
        assertEquals(2, server.getSuggestions(11).size());

        FeedbackActivity feedback = open(subject, suggest);
        send(feedback.findViewById(R.id.suggestion), feedback.findViewById(R.id.send_suggestion), "More worked examples, please.");
        // Finishing follows the server's reply, so the new suggestion can be read straight after.
        waitFor(feedback::isFinishing);
        List<JsonObject> suggestions = server.getSuggestions(11);
        assertEquals("More worked examples, please.", suggestions.get(suggestions.size() - 1).get("f_text").getAsString());
        shadowOf(subject).receiveResult(feedback.getIntent(), shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        // After the result comes back, the button is disabled and its label is replaced.
        assertFalse(suggest.isEnabled());
        assertEquals("Suggestion already sent today", suggest.getText().toString());
        row(subject, "More worked examples, please.");

        // The subject opened again remembers today's suggestion.
        SubjectActivity again = open(home, row(home, "Calculus I"));
        assertFalse(again.findViewById(R.id.send_suggestion).isEnabled());
    }

    @Test
    public void enrollByScannedNumberReloadsTheSubjects() throws Exception {
        allowBackCamera();
        NavigationActivity home = home();
        home.findViewById(R.id.enroll_view).performClick();
        // The fragment is added later, so it is awaited before the scan is passed to it.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SubjectBarcodeFragment") != null);
        scan(home.getSupportFragmentManager().findFragmentByTag("SubjectBarcodeFragment"), "13");

        // The toast is the first sign that enrolment succeeded; the server state is checked only
        // after it.
        waitFor(() -> "Subject added".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.isEnrolled(13));
        home.findViewById(R.id.subject).performClick();
        // Waiting for "General Physics" in the subjects tab shows the list was reloaded with the
        // new enrolment.
        row(home, "General Physics");
    }

    @Test
    public void enrollRejectsEnrolledUnknownAndNonNumbers() {
        NavigationActivity home = home();
        home.findViewById(R.id.enroll_view).performClick();
        // The preview view appears once the enroll tab's scanning fragment is shown, and only then
        // is the menu item used.
        waitFor(() -> home.findViewById(R.id.preview) != null);
        // Three failure cases in turn: a number already enrolled, a number with no subject, and a
        // value that is not a number.
        assertEquals(Arrays.asList("Enrollment failed", "You are already enrolled in this subject.", "OK"), rejection(home, "11"));
        assertEquals(Arrays.asList("Enrollment failed", "No subject has this number.", "OK"), rejection(home, "99"));
        assertEquals(Arrays.asList("Invalid code", "This code could not be used. Please try again.", "OK"), rejection(home, "PHY120"));
        // Subject 13 is still not enrolled on the server, so no rejected entry changed enrolment
        // as a side effect.
        assertFalse(server.isEnrolled(13));
    }

    @Test
    public void settingsSwitchMutesPushesPairsAnotherInstitutionAndLogsOutToPairingWhenNoneIsLeft() throws Exception {
        NavigationActivity home = home();
        ActivityController<SettingActivity> controller = settings(home);
        CompoundButton notifications = row(controller.get(), "Notifications from my subjects").findViewById(R.id.notification_switch);
        // It starts unchecked because home skipped the notification prompt.
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(Prefs.with(home).getDefaultAcceptanceForSubjectNotification());
        // Switched off again, so the push below is tested with notifications muted.
        notifications.performClick();

        // Turned off, a push received in the background posts nothing.
        controller.pause().stop();
        NotificationsManager.deliver(home, PushReceivedTest.push("A new poll in MAT101", 181));
        // There is no event to wait for when checking that nothing happens, so the test waits a
        // fixed 500 ms before it checks.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // Add pairs another institution, as the login screen does.
        SettingActivity reopened = settings(home).get();
        View cell = row(reopened, "Notifications from my subjects");
        // A new settings screen shows the switch still off, so the choice was stored and not just
        // drawn.
        assertFalse(cell.<CompoundButton>findViewById(R.id.notification_switch).isChecked());
        ExplainActivity explain = open(reopened, cell.findViewById(R.id.add_institution));
        // The code is handed straight to onValueSubmitted, without using the dialog.
        explain.onValueSubmitted("SOUTH-7350");
        waitFor(() -> shadowOf(explain).peekNextStartedActivity() != null);
        assertTrue(next(explain) instanceof AllowNotificationActivity);

        SettingActivity settings = settings(home).get();
        row(settings, "North Valley College").findViewById(R.id.logout).performClick();
        // The test waits for the institution's row to disappear, because the logout finishes
        // asynchronously.
        waitFor(() -> find(settings.getWindow().getDecorView(), "North Valley College") == null);
        assertEquals(1, Repository.getInstitutions().size());
        // Because one institution is left, no login screen is started.
        assertNull(shadowOf(settings).getNextStartedActivity());

        row(settings, "South Bay Institute").findViewById(R.id.logout).performClick();
        // The last logout removes everything at once, so there is no wait before the checks.
        assertTrue(Repository.getInstitutions().isEmpty());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Opens Settings through the home button of the navigation bar, described as Settings. */
    private static ActivityController<SettingActivity> settings(NavigationActivity home) {
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches the button by its content description, not
        // by visible text.
        ArrayList<View> button = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(button, "Settings", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first match; if no view has the description, this throws
        // IndexOutOfBoundsException.
        button.get(0).performClick();
        // Consumes the intent that Settings started, so each call builds a settings screen from
        // its own start.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Types then clears the text, which keeps Send disabled, then types the message and sends it. */
    private static void send(EditText text, View send, String message) {
        // Typing then clearing makes the field empty through a real change, so the disabled check
        // is tested after an edit and not only in the initial state.
        text.setText("x");
        text.setText("");
        assertFalse(send.isEnabled());
        text.setText(message);
        send.performClick();
    }

    private static RepliesActivity replies(FollowUpActivity followUps) {
        // Opens the replies of the suggestion's follow-up, the item that the reply test works
        // with.
        return open(followUps, row(followUps, "Good idea, the slides will be online the day before.").findViewById(R.id.see_replies));
    }

    /** Types a subject number into the enroll tab's code dialog; returns the error dialog's texts. */
    private static List<String> rejection(NavigationActivity home, String number) {
        // The code dialog is opened through the enroll tab's menu item enter_code.
        shadowOf(home).clickMenuItem(R.id.enter_code);
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.edit_dialog_value)).setText(number);
        typed.findViewById(R.id.edit_dialog_positive_button).performClick();
        Dialog[] answer = new Dialog[1];
        // Only dialogs that are still showing and have a custom title count, so the error dialog
        // closed by the previous call is not found again.
        waitFor(() -> (answer[0] = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .filter(d -> d.findViewById(R.id.custom_dialog_title) != null).findFirst().orElse(null)) != null);
        // Texts are collected before the dialog is dismissed, since dismissing it would remove it
        // from the search above.
        List<String> texts = texts(answer[0].getWindow().getDecorView());
        answer[0].findViewById(R.id.custom_dialog_positive_button).performClick();
        return texts;
    }
}
