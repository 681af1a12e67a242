/*
 * Drives the feed screens end to end against the server kept by ServerTestBase. Each test pairs
 * institution codes and may edit the server's seeded JSON lists before the feed loads, then taps
 * through NavigationActivity, feed rows, and the answer, result and notification screens. The
 * helpers share state across calls. pairAll keeps the last pairing screen in allow, showFeed
 * clicks its allow button and fills navigation and feed, and answer keeps the started intent in
 * request so that a result can later be handed back. Rows are found by widget id and scrolled into
 * view, and asynchronous loads are awaited with waitFor rather than with fixed delays.
 */
package com.allara.bna_bluepulse.feature.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.ServerTestBase;
import com.allara.bna_bluepulse.feature.NavigationActivity;
import com.allara.bna_bluepulse.feature.answer.AnswerActivity;
import com.allara.bna_bluepulse.feature.follow_up.FollowUpActivity;
import com.allara.bna_bluepulse.feature.follow_up.FollowUpsFragment;
import com.allara.bna_bluepulse.feature.notification.NotificationsActivity;
import com.allara.bna_bluepulse.feature.result.ChoiceBreakDownAdapter;
import com.allara.bna_bluepulse.feature.result.ChoiceWinnerAdapter;
import com.allara.bna_bluepulse.feature.result.RatingBreakDownAdapter;
import com.allara.bna_bluepulse.feature.result.RatingWinnerAdapter;
import com.allara.bna_bluepulse.feature.result.ResultActivity;
import com.allara.bna_bluepulse.feature.result.ShortAnswerResultAdapter;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.service.Repository;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The feed, answering polls, their results and the notifications, driven from pairing against
 * the API stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest extends ServerTestBase {

    /**
     * Filled by showFeed: the screen opened after the allow step, and its feed fragment, which is
     * found under the class's simple name as its tag.
     */
    private NavigationActivity navigation;
    private FeedFragment feed;
    /**
     * Intent of the last screen started for a result, kept so that the screen's result can be
     * delivered back with receiveResult.
     */
    private Intent request;
    /**
     * Screen returned by the last pair call; showFeed clicks its allow button, so pairAll must run
     * before showFeed.
     */
    private Activity allow;

    /** Pairs each code, allows notifications and opens the feed tab. */
    private void open(String... codes) {
        pairAll(codes);
        showFeed();
    }

    private void pairAll(String... codes) {
        // Running total of enrolled subjects over all codes paired so far; the repository must
        // hold the whole total, not just the latest institution's subjects.
        int subjects = 0;
        for (String code : codes) {
            allow = pair(code);
            // paired is a separate local that is never reassigned, so the lambda below can read it
            // while subjects keeps growing.
            int paired = subjects += seed(code, "enrolled").size();
            // The subjects are saved after the next screen opens.
            waitFor(() -> Repository.getSubjects().size() == paired);
        }
    }

    private void showFeed() {
        allow.findViewById(R.id.allow_btn).performClick();
        navigation = next(allow);
        feed = (FeedFragment) navigation.getSupportFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
    }

    private void waitForItems(int count) {
        // Polls the feed adapter until its count is exactly the expected number, so a load that
        // overshoots the count keeps the wait going instead of passing.
        waitFor(() -> feed.getAdapter().getItemCount() == count);
    }

    /** The shown row of the feed item with this widget id. */
    private View row(long widgetId) {
        List<Feed> items = feed.getAdapter().getItems();
        // Takes the first position whose widget id matches; getAsInt throws if no feed item has
        // that id.
        int position = IntStream.range(0, items.size()).filter(i -> items.get(i).getWidgetId() == widgetId).findFirst().getAsInt();
        // A row off screen has no view holder until layout runs after the scroll, so the wait
        // below is needed before the holder is read.
        feed.getList().scrollToPosition(position);
        waitFor(() -> feed.getList().findViewHolderForAdapterPosition(position) != null);
        return feed.getList().findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private JsonArray seed(String code, String list) {
        // The tests below change what the server serves by editing this array before the feed
        // requests it.
        return server.getInstitution(code).getAsJsonArray(list);
    }

    /** Taps the poll's answer button and starts the answer screen it asks for. */
    private AnswerActivity answer(long pollId) {
        row(pollId).findViewById(R.id.poll_answer_btn).performClick();
        // The intent is stored in request before the screen starts, so a test can later deliver
        // that screen's result to navigation.
        return start(request = shadowOf(navigation).getNextStartedActivityForResult().intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedPagesEveryInstitutionsPollsAndSuggestionsWithBannerAndBadge() {
        // The field is static, so it is reset here to keep a value left by an earlier test from
        // carrying into this one.
        FeedFragment.hasShowMessage = false;
        pairAll("NORTH-4821", "SOUTH-7350");
        // 100 more suggestions make North's feed two pages of 100.
        JsonObject suggestion = seed("NORTH-4821", "suggestions").get(0).getAsJsonObject();
        for (int i = 0; i < 100; i++) {
            JsonObject copy = suggestion.deepCopy();
            // Each copy gets its own f_id, from 3000 to 3099, so the hundred copies are kept as
            // distinct items.
            copy.addProperty("f_id", 3000 + i);
            seed("NORTH-4821", "suggestions").add(copy);
        }
        showFeed();
        // 107 items in all, and 102 of them are expected to have view type -1, while types 1, 2
        // and 3 must each occur at least once.
        waitForItems(107);

        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 107; i++) types.add(feed.getAdapter().getItemViewType(i));
        assertEquals(102, types.stream().filter(t -> t == -1).count());
        assertTrue(types.contains(1) && types.contains(2) && types.contains(3));
        // Rows are located by widget id rather than position, since the assertions do not rely on
        // the order in which the feed lists its items.
        assertTrue(texts(row(101)).contains("Choose an answer"));
        assertTrue(texts(row(104)).contains("You chose The revolutions of 1848"));
        assertTrue(texts(row(105)).contains("BIO110 - Cell Biology"));
        assertTrue(texts(row(152)).contains("A glossary of the lab terms would help."));
        assertTrue(texts(row(151)).contains(String.format(navigation.getString(R.string.see_replies_format), 1)));

        // ENG305 at South Bay is taught by the student: the instructor banner shows.
        assertTrue(shown(feed.message));
        TextView badge = navigation.findViewById(R.id.notification_count);
        // The badge is awaited on its own before its text is read, because it is not expected to
        // be ready when the feed's items arrive.
        waitFor(() -> shown(badge));
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void emptyFeedShowsEmptyViewUntilPullToRefreshBringsAPoll() {
        pairAll("NORTH-4821");
        JsonArray polls = seed("NORTH-4821", "polls");
        // The first poll is set aside and the rest are dropped, and with the first suggestion also
        // removed, the first load shows the empty view.
        JsonObject poll = polls.remove(0).getAsJsonObject();
        while (polls.size() > 0) polls.remove(0);
        seed("NORTH-4821", "suggestions").remove(0);
        showFeed();
        View error = feed.getView().findViewById(R.id.error_view);
        waitFor(() -> shown(error));
        assertEquals("No polls yet", ((TextView) error.findViewById(R.id.error_title)).getText().toString());
        assertEquals("Refresh", ((TextView) error.findViewById(R.id.retry_btn)).getText().toString());

        polls.add(poll);
        SwipeRefreshLayout refresh = feed.getView().findViewById(R.id.refresh);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read reflectively and called just as a pull gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitForItems(1);
        assertFalse(shown(error));
        // The single item back is the poll that was set aside and restored, with widget id 101.
        assertTrue(texts(row(101)).contains("How is the pace of the lectures?"));
    }

    @Test
    public void unreachableServerShowsErrorAndRetryLoadsTheFeed() throws Exception {
        pairAll("NORTH-4821");
        // Read before stopping, so the server can come back on the same port the app is already
        // using.
        int port = Integer.getInteger("bna.test.port");
        server.stop();
        showFeed();
        View error = feed.getView().findViewById(R.id.error_view);
        waitFor(() -> shown(error));
        assertEquals("The feed could not be loaded", ((TextView) error.findViewById(R.id.error_title)).getText().toString());
        // The load ended before the menu existed: the bell is enabled all the same.
        assertTrue(((View) navigation.findViewById(R.id.notification_count).getParent()).isEnabled());
        // A failed load leaves the adapter empty rather than holding partial items.
        assertEquals(0, feed.getAdapter().getItemCount());

        server.start(port);
        // Retry reloads from the restarted server, and the five North items replace the error
        // view.
        error.findViewById(R.id.retry_btn).performClick();
        waitForItems(5);
        assertFalse(shown(error));
    }

    @Test
    public void answeringAChoicePollStoresItAndUpdatesItsFeedRow() {
        open("NORTH-4821");
        waitForItems(5);
        AnswerActivity answer = answer(101);
        ViewGroup choices = answer.findViewById(R.id.choices_container);
        View send = answer.findViewById(R.id.send_answer);
        // Send stays disabled until a choice is picked.
        assertFalse(send.isEnabled());
        for (int i = 0; i < choices.getChildCount(); i++) {
            // Choices are matched by their text, so the test does not depend on their order in the
            // container.
            if (texts(choices.getChildAt(i)).contains("Just right")) choices.getChildAt(i).performClick();
        }
        send.performClick();
        waitFor(answer::isFinishing);

        JsonObject stored = server.getAnswer(501);
        // The server stores the picked choice's id as a string and an empty textanswer for a
        // choice poll.
        assertEquals("1012", stored.get("choiceid").getAsString());
        assertEquals("", stored.get("textanswer").getAsString());
        // The repository's copy of poll 101 holds the same choice id.
        assertEquals("1012", Repository.getPoll(101).getAnswer());
        // The " Answered question" broadcast updates the row, then the screen's result arrives.
        waitFor(() -> texts(row(101)).contains("You chose Just right"));
        // Hands the answer screen's result back to navigation through the intent kept in request;
        // the row must read the same afterwards.
        shadowOf(navigation).receiveResult(request, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertTrue(texts(row(101)).contains("You chose Just right"));
        assertFalse(shown(row(101).findViewById(R.id.poll_answer_btn)));
    }

    @Test
    public void ratingAndShortAnswersAreSentAndAnEmptyOrUnsentOneIsHeldBack() {
        open("NORTH-4821");
        waitForItems(5);
        // A screen turned while its answer is on the way leaves the answer to the server.
        row(102).findViewById(R.id.poll_answer_btn).performClick();
        // Built with a controller rather than through start, so turnWhileWaiting can recreate the
        // screen while the request is in flight.
        ActivityController<AnswerActivity> turned = Robolectric.buildActivity(AnswerActivity.class,
                shadowOf(navigation).getNextStartedActivityForResult().intent).setup();
        ((RatingBar) turned.get().findViewById(R.id.rating)).setRating(3);
        turnWhileWaiting(turned, () -> turned.get().findViewById(R.id.send_answer).performClick());
        // The answer sent before the turn still reaches the server: the rating of 3 is stored as
        // choiceid 1023.
        assertEquals("1023", server.getAnswer(502).get("choiceid").getAsString());

        // Answering the same poll again replaces the stored choice, so the rating of 4 becomes
        // 1024.
        AnswerActivity rating = answer(102);
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        rating.findViewById(R.id.send_answer).performClick();
        waitFor(rating::isFinishing);
        assertEquals("1024", server.getAnswer(502).get("choiceid").getAsString());

        AnswerActivity text = answer(103);
        View send = text.findViewById(R.id.send_answer);
        EditText field = text.findViewById(R.id.short_answer);
        // Send stays disabled while the short answer field is empty.
        assertFalse(send.isEnabled());
        field.setText("More worked examples");
        assertTrue(send.isEnabled());
        // Back with an unsent answer asks first; Cancel keeps the screen.
        text.onBackPressed();
        assertFalse(text.isFinishing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("Discard your unsent answer?"));
        dialog.findViewById(R.id.custom_dialog_negative_button).performClick();
        assertFalse(text.isFinishing());
        send.performClick();
        waitFor(text::isFinishing);
        // After Cancel, the same screen can still send; the text arrives at the server and in the
        // repository's copy of poll 103.
        assertEquals("More worked examples", server.getAnswer(503).get("textanswer").getAsString());
        assertEquals("More worked examples", Repository.getPoll(103).getAnswer());
    }

    @Test
    public void resultsUseTheAdapterOfTheirPollTypeAndSharingFormat() {
        open("NORTH-4821", "SOUTH-7350");
        waitForItems(7);
        // Each row pairs a widget id with the adapter class its result screen must use and a text
        // that must appear once that list loads.
        Object[][] expected = {
                {101L, ChoiceBreakDownAdapter.class, "Just right: 67%"},
                {102L, RatingBreakDownAdapter.class, "Average: 4 stars"},
                {103L, ShortAnswerResultAdapter.class, "Shorter readings"},
                {104L, ChoiceWinnerAdapter.class, "Your answer The revolutions of 1848 won!"},
                {105L, RatingWinnerAdapter.class, "3 responses"}};
        for (Object[] poll : expected) {
            View icon = row((Long) poll[0]).findViewById(R.id.result_icon);
            if (shown(icon)) {
                icon.performClick();
            } else { // short text polls have no result icon
                ResultActivity.start(navigation, (Poll) feed.getAdapter().getItems().stream()
                        .filter(f -> f.getWidgetId() == (Long) poll[0]).findFirst().get());
            }
            // Whichever path opened it, the result screen is taken from the next started activity,
            // and its first fragment holds the list.
            ResultActivity result = start(shadowOf(navigation).getNextStartedActivity());
            Fragment fragment = result.getSupportFragmentManager().getFragments().get(0);
            RecyclerView list = fragment.getView().findViewById(R.id.list);
            assertEquals(poll[1], list.getAdapter().getClass());
            // Results load after the screen opens, so the text is awaited rather than checked at
            // once.
            waitFor(() -> texts(list).contains(poll[2]));
        }
    }

    @Test
    public void resultsOfAnExpiredPollTheStudentDidNotAnswerShowTheWinner() {
        // Removing answer from the fourth seeded North poll, which is then opened as widget 104,
        // leaves the student with no answer.
        seed("NORTH-4821", "polls").get(3).getAsJsonObject().remove("answer");
        open("NORTH-4821");
        waitForItems(5);
        row(104).findViewById(R.id.result_icon).performClick();
        ResultActivity result = start(shadowOf(navigation).getNextStartedActivity());
        View list = result.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("The most chosen answer was The revolutions of 1848."));
    }

    @Test
    public void notificationsAreMarkedViewedAndTappingOneOpensItsFeedItem() {
        open("SOUTH-7350");
        waitForItems(2);
        TextView badge = navigation.findViewById(R.id.notification_count);
        waitFor(() -> shown(badge));
        assertEquals("1", badge.getText().toString());

        ((View) badge.getParent()).performClick();
        // Tapping the bell hides the badge at once, before the notifications screen is even built.
        assertFalse(shown(badge));
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class,
                request = shadowOf(navigation).getNextStartedActivityForResult().intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("3 new: How clear was the lab briefing?"));
        // Once the list shows, notification 184 is expected to be marked as viewed at the server.
        waitFor(() -> server.isViewed(184));

        // Turned before the tapped item's answer arrives, the screen is tapped again.
        turnWhileWaiting(screen, () -> list.getChildAt(0).performClick());
        NotificationsActivity notifications = screen.get();
        RecyclerView turned = notifications.findViewById(R.id.list);
        // The recreated screen has its own list, which is awaited and tapped again.
        waitFor(() -> turned.getChildCount() == 1);
        turned.getChildAt(0).performClick();
        waitFor(notifications::isFinishing);
        // The notifications screen's result goes back to navigation through request, and
        // navigation then starts a screen of its own, which is awaited before it is read.
        shadowOf(navigation).receiveResult(request, shadowOf(notifications).getResultCode(), shadowOf(notifications).getResultIntent());
        waitFor(() -> shadowOf(navigation).peekNextStartedActivity() != null);
        Intent opened = shadowOf(navigation).getNextStartedActivity();
        assertEquals(FollowUpActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped notification opens FollowUpActivity for feed item 105, passed as a parcelable
        // extra.
        assertEquals(105, ((Feed) opened.getParcelableExtra(FollowUpsFragment.EXTRA_FEED)).getWidgetId());
    }
}
