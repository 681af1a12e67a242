/*
 * Exercises the app's RecyclerView adapters under Robolectric without launching their screens.
 * Models are parsed from JSON through Gson, and then either a single row is created and bound
 * directly, or the whole adapter is laid out in a measured RecyclerView when rows need real
 * adapter positions. Each test fills one adapter and checks its item count and view-type sequence.
 * It then reads texts, weights, progress or backgrounds from bound rows and triggers clicks to see
 * which listener, preference, repository change or started activity results. Some tests save
 * models first, and the adapter shows data from them, such as a subject name looked up through a
 * notification's s_id.
 */
package com.allara.bna_bluepulse.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.follow_up.FollowUpAdapter;
import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.allara.bna_bluepulse.feature.notification.NotificationAdapter;
import com.allara.bna_bluepulse.feature.replies.RepliesActivity;
import com.allara.bna_bluepulse.feature.replies.RepliesFragment;
import com.allara.bna_bluepulse.feature.result.ChoiceBreakDownAdapter;
import com.allara.bna_bluepulse.feature.result.RatingBreakDownAdapter;
import com.allara.bna_bluepulse.feature.result.ShortAnswerResultAdapter;
import com.allara.bna_bluepulse.feature.settings.SettingsAdapter;
import com.allara.bna_bluepulse.feature.subject.SubjectAdapter;
import com.allara.bna_bluepulse.model.Answer;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Result;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.model.SubjectDetails;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.viewutils.adapter.RecyclerAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of the screens' adapters: counts and view types per position, what a row shows, and
 * where its clicks lead.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdaptersTest {

    /**
     * Robolectric's application, shared by the helpers and tests for inflating views, reading
     * strings and reaching Prefs.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * A fresh Gson parses each string, so a test sets only the fields it names, and fields absent
     * from the JSON are not set by the parse.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Asks the adapter for the view type at the position, creates a holder for that type and binds
     * it, with no RecyclerView involved. The FrameLayout only serves as a parent for inflation.
     * Rows whose clicks depend on their adapter position go through list instead.
     */
    private View row(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Lays the adapter out in a list, so that rows know their adapter positions. */
    private RecyclerView list(RecyclerView.Adapter adapter) {
        // Measuring and laying out at a fixed 480 by 2000 pixels makes the LinearLayoutManager
        // create and bind the rows as children, so getChildAt(i) is the row at position i as long
        // as all rows fit in that height.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Collects getItemViewType for positions 0 to getItemCount minus one; an empty adapter yields
     * an empty list.
     */
    private static List<Integer> types(RecyclerView.Adapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /**
     * A missing id, or a view that is not a TextView, fails the test with an exception instead of
     * returning text.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void resultAdaptersAddRowsPerAnswerAfterTheHeader() {
        // Four responses, with counts of 3 for Yes and 1 for No, so the shares are 75% and 25%.
        Result result = json("{\"responses\":4}", Result.class);
        result.setAnswers(Arrays.asList(json("{\"text\":\"Yes\",\"current_count\":3}", Answer.class),
                json("{\"text\":\"No\",\"current_count\":1}", Answer.class)));

        ChoiceBreakDownAdapter choice = new ChoiceBreakDownAdapter(context, new Poll());
        // Before addAll the adapter has no rows at all, not even a header.
        assertEquals(0, choice.getItemCount());
        choice.addAll(result);
        // Type 1 at position 0, type 3 at position 1 (the graph row read below), and one type-4
        // row for each of the two answers, so two answers give four rows.
        assertEquals(Arrays.asList(1, 3, 4, 4), types(choice));
        ViewGroup graph = (ViewGroup) row(choice, 1);
        assertEquals(2, graph.getChildCount());
        // The first bar's layout weight is Yes's raw count, 3, rather than a percentage.
        assertEquals(3f, ((LinearLayout.LayoutParams) graph.getChildAt(0).getLayoutParams()).weight, 0);
        TextView legend = (TextView) row(choice, 3);
        // Position 3 is the second answer: 1 of 4 responses is 25%, and the legend also carries a
        // left compound drawable.
        assertEquals("No: 25%", legend.getText().toString());
        assertTrue(legend.getCompoundDrawables()[0] != null);

        ShortAnswerResultAdapter shortAnswers = new ShortAnswerResultAdapter(context, new Poll());
        shortAnswers.addAll(result);
        // Short answers have no graph row, only a header and then one row per answer, so position
        // 2 is the second answer, No.
        assertEquals(Arrays.asList(1, 2, 2), types(shortAnswers));
        assertEquals("No", ((TextView) row(shortAnswers, 2)).getText().toString());

        // A rating row bound again for a rating nobody gave shows an empty bar.
        Result ratings = json("{\"responses\":2}", Result.class);
        ratings.setAnswers(new ArrayList<>(Arrays.asList(json("{\"text\":\"5\",\"current_count\":2}", Answer.class),
                json("{\"text\":\"4\",\"current_count\":0}", Answer.class))));
        RatingBreakDownAdapter rating = new RatingBreakDownAdapter(context, new Poll());
        rating.addAll(ratings);
        // Created by hand rather than through row, so that the same holder can be bound again to
        // another position below.
        BaseViewHolder detail = rating.onCreateViewHolder(new FrameLayout(context), rating.getItemViewType(2));
        rating.onBindViewHolder(detail, 2);
        // Idles the main looper for a second so that work posted during binding runs before the
        // bar is read. Position 2 holds the rating given by both of 2 responses, so its bar
        // reaches 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgressBar bar = detail.itemView.findViewById(R.id.rating_detail_value);
        assertEquals(100, bar.getProgress());
        // Rebinding the same holder to position 3, the rating with count 0, must reset the bar to
        // 0 instead of keeping 100, and this is checked without idling the looper.
        rating.onBindViewHolder(detail, 3);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void subjectGridHasTheInstitutionHeaderThenOneCellPerSubject() {
        List<Subject> subjects = new ArrayList<>();
        for (String code : new String[]{"MAT1", "BIO2"}) {
            Subject subject = json("{\"Code\":\"" + code + "\",\"Name\":\"Name " + code + "\"}", Subject.class);
            SubjectDetails details = new SubjectDetails();
            details.setIcon("");
            subject.setDetails(details);
            subjects.add(subject);
        }
        SubjectAdapter adapter = new SubjectAdapter(context);
        adapter.setInstitution(json("{\"apiname\":\"North College\",\"username\":\"ana\"}", Institution.class));
        // Array slots let the anonymous listener record the clicked item and position, since a
        // captured local variable cannot be reassigned.
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<Subject>() {
            @Override
            public void onItemClick(View view, Subject item, int position) {
                clicked[0] = item;
                clicked[1] = position;
            }
        });
        adapter.replace(subjects);

        // One type-1 header and then one type-2 cell per subject; the header takes position 0, so
        // the two subjects sit at positions 1 and 2.
        assertEquals(Arrays.asList(1, 2, 2), types(adapter));
        RecyclerView list = list(adapter);
        // The header uses the cell's ids: the code field shows the institution's apiname and the
        // name field shows its username.
        assertEquals("North College", text(list.getChildAt(0), R.id.subject_code));
        assertEquals("ana", text(list.getChildAt(0), R.id.subject_name));
        assertEquals("Name BIO2", text(list.getChildAt(2), R.id.subject_name));
        // The third child is BIO2. The listener must get that Subject object itself together with
        // position 2, which counts the header, rather than its index 1 in the list.
        list.getChildAt(2).performClick();
        assertSame(subjects.get(1), clicked[0]);
        assertEquals(2, clicked[1]);
    }

    @Test
    public void notificationRowShowsItsSubjectAndDetailAndShadesUnviewedOnes() {
        Subject subject = json("{\"Name\":\"Chemistry\"}", Subject.class);
        // Saved so the adapter can find the subject through the notification's s_id and show its
        // name, Chemistry.
        subject.save();
        SubjectDetails details = new SubjectDetails();
        details.setIcon("");
        // The details take the subject's id so they belong to the saved subject.
        details.setId(subject.getId());
        details.save();
        NotificationAdapter adapter = new NotificationAdapter(context);
        // Only p_text is non-empty, and the detail line is expected to be that text placed into
        // the asked format string.
        adapter.addAll(json("{\"s_id\":" + subject.getId() + ",\"n_type_id\":9,\"date\":\"2020-01-01T10:00:00.000Z\","
                + "\"fu_text\":\"\",\"f_text\":\"\",\"p_text\":\"Which lab?\"}", Notification.class));

        View unviewed = row(adapter, 0);
        assertEquals("Chemistry", text(unviewed, R.id.subject_name));
        assertEquals(String.format(context.getString(R.string.notification_detail_asked_format), "Which lab?"), text(unviewed, R.id.detail));
        // A notification starts unviewed and its row has a background; after setViewed(true), a
        // freshly bound row has none.
        assertTrue(unviewed.getBackground() != null);
        adapter.getItem(0).setViewed(true);
        assertNull(row(adapter, 0).getBackground());
    }

    @Test
    public void settingsRowSwitchesNotificationsAndLogsOutToPairing() {
        // The saved institution supplies the name shown in the row, and logout must remove it.
        json("{\"apiname\":\"North College\"}", Institution.class).save();
        SettingsAdapter adapter = new SettingsAdapter(context);
        adapter.replace(Arrays.asList(new Subject(1L)));
        // The row's minimum height is expected to equal this total list space of 500.
        adapter.setTotalListSpace(500);

        View row = row(adapter, 0);
        assertEquals(1, adapter.getItemCount());
        assertEquals(500, row.getMinimumHeight());
        CompoundButton notifications = row.findViewById(R.id.notification_switch);
        // The switch starts off for subject 1. Clicking it stores acceptance in Prefs, where it is
        // read back through another Subject with the same id.
        assertEquals(false, notifications.isChecked());
        notifications.performClick();
        assertTrue(Prefs.with(context).getNotificationAcceptanceFor(new Subject(1L)));

        assertEquals("North College", text(row, R.id.institution_name));
        // Logout empties the repository's institutions and starts LoginActivity with both new-task
        // and clear-task flags, which clears the existing task's back stack.
        row.findViewById(R.id.logout).performClick();
        assertTrue(Repository.getInstitutions().isEmpty());
        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void followUpRowCountsRepliesAndOpensThemForItsPosition() {
        // FollowUpAdapter takes a fragment, so a plain Fragment is added to a set-up
        // FragmentActivity, and commitNow attaches it before the adapter is built.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        Poll poll = new Poll();
        FollowUpAdapter adapter = new FollowUpAdapter(fragment, poll);
        FollowUp followUp = json("{\"fu_text\":\"Read chapter 2\"}", FollowUp.class);
        followUp.setMessages(Arrays.asList(new Message(), new Message()));
        // Two follow-ups are added; the second, with two messages, lands at position 1.
        adapter.addAll(json("{\"fu_text\":\"First\"}", FollowUp.class), followUp);

        View second = list(adapter).getChildAt(1);
        assertEquals("Read chapter 2", text(second, R.id.detail));
        // The reply count shown is the number of messages, 2, placed into the see_replies format.
        assertEquals(String.format(context.getString(R.string.see_replies_format), 2), text(second, R.id.see_replies));
        second.findViewById(R.id.see_replies).performClick();
        // The tap starts RepliesActivity for a result from the host activity, and the extra named
        // for the position to refresh carries 1, the row's adapter position.
        Intent replies = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RepliesActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals(1, replies.getIntExtra(RepliesFragment.EXTRA_POSITION_TO_REFRESH, -1));
    }
}
