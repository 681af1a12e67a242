/*
 * Robolectric tests of shared building blocks: RecyclerAdapter notifications and click reporting,
 * the sorted adapter behind a header, DateUtils parsing and wording, Role and PollType lookups,
 * EventManager queueing, Prefs background tracking and notification choice, and
 * ViewHelper.onLayout. Two minimal adapter subclasses, Rows and SortedRows, give the adapter tests
 * real items. layOut lays a RecyclerView out at 480 by 800 so it creates child rows to click.
 */
package com.allara.bna_bluepulse.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.answer.ShortTextAnswerFragment;
import com.allara.bna_bluepulse.feature.result.ChoiceBreakDownAdapter;
import com.allara.bna_bluepulse.feature.result.ChoiceWinnerAdapter;
import com.allara.bna_bluepulse.feature.result.ShortAnswerResultAdapter;
import com.allara.bna_bluepulse.feature.settings.SettingActivity;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.PollType;
import com.allara.bna_bluepulse.model.Role;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.utils.DateUtils;
import com.allara.viewutils.EventManager;
import com.allara.viewutils.ViewHelper;
import com.allara.viewutils.adapter.RecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The rules the screens rest on: the list adapters, dates, roles and poll kinds, the event
 * manager, and the preferences the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * The Robolectric application, used as the Context for adapters, views and Prefs in every
     * test.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Binds each string to a bare TextView, so a row's text and position are easy to check.
     */
    private static class Rows extends RecyclerAdapter<String, RecyclerView.ViewHolder> {
        Rows(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
            // The base call comes after the text is set and installs the click forwarding; without
            // it the clicks list would stay empty.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Orders integers naturally behind one header row. onCreateViewHolder throws because this
     * adapter is never attached to a list; its test only reads items and counts.
     */
    private static class SortedRows extends SortedRecyclerAdapter<Integer, RecyclerView.ViewHolder> {
        SortedRows(Context context, Integer... items) {
            // The constructor's items go through the base's sorting, since the test expects 30 and
            // 10 back as 10 then 30.
            super(context, items);
        }

        @Override
        public int compare(Integer first, Integer second) {
            return first.compareTo(second);
        }

        @Override
        protected int getHeaderCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A RecyclerView only creates child rows during layout, so each check lays it out again at a
     * fixed 480 by 800 before reading getChildAt.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static Date minus(long millis) {
        // A negative amount gives a time in the future, which the time-left checks rely on.
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void recyclerAdapterNotifiesListChangesAndReportsTheClickedRowsItem() {
        final List<String> changes = new ArrayList<>();
        final List<Object> clicks = new ArrayList<>();
        Rows rows = new Rows(context);
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("changed");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start + "+" + count);
            }
        });
        rows.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String item, int position) {
                clicks.add(item);
                clicks.add(position);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(rows);

        // The varargs addAll goes through the list overload, giving one insertion of 2 items at 0.
        rows.addAll("a", "b");
        rows.addAll(Collections.singletonList("c"));
        // The third child shows "c" at position 2, and the click reports both.
        layOut(list).getChildAt(2).performClick();
        rows.replace(Arrays.asList("x", "y"));
        layOut(list).getChildAt(1).performClick();
        rows.clear();

        // replace and clear each send one full change rather than ranges.
        assertEquals(Arrays.asList("inserted 0+2", "inserted 2+1", "changed", "changed"), changes);
        assertEquals(Arrays.<Object>asList("c", 2, "y", 1), clicks);
        assertTrue(rows.isEmpty());
        // After clear, layout creates no rows at all.
        assertEquals(0, layOut(list).getChildCount());
    }

    @Test
    public void sortedAdapterKeepsItsItemsInOrderBehindItsHeader() {
        // 30 and 10 from the constructor are sorted, and the 20 added later lands between them
        // instead of at the end.
        SortedRows rows = new SortedRows(context, 30, 10);
        rows.addAll(Collections.singletonList(20));
        assertEquals(Arrays.asList(10, 20, 30), rows.getItems());
        // Three items plus the one header row.
        assertEquals(4, rows.getItemCount());
        // Position 1 maps to the first item because position 0 is the header.
        assertEquals(10, (int) rows.getItem(1));

        rows.replace(Arrays.asList(9, 4));
        // replace sorts as well: 9 and 4 come back as 4 and 9.
        assertEquals(Arrays.asList(4, 9), rows.getItems());
    }

    @Test
    public void datesAreReadFromTheServerAndWordedForTheUser() {
        // The expected instant is built in UTC with seconds and milliseconds cleared. Both server
        // strings, with and without the trailing Z, must therefore read as UTC.
        Calendar march22 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        march22.clear();
        march22.set(2021, Calendar.MARCH, 22, 10, 15);
        assertEquals(march22.getTime(), DateUtils.getDateFromServerString("2021-03-22T10:15:00.000Z"));
        assertEquals(march22.getTime(), DateUtils.getDateFromServerString("2021-03-22T10:15:00.000"));
        // A day/month/year string is not the server format and gives null.
        assertNull(DateUtils.getDateFromServerString("22/03/2021"));

        Calendar local = Calendar.getInstance();
        local.set(2021, Calendar.MARCH, 22, 18, 0);
        // The search form is the local date followed by a % sign.
        assertEquals("2021-03-22%", DateUtils.getSearchDateFormat(local.getTime()));
        // The detail form begins with the month name and an ordinal day; the text after the dash
        // is not checked.
        assertTrue(DateUtils.getDetailFormattedDate(context, local.getTime()).startsWith("March 22nd 2021 - "));

        // Units in milliseconds for the time wording checks below.
        long minute = 60000, hour = 60 * minute, day = 24 * hour;
        // 20 seconds ago is worded as now.
        assertEquals(context.getString(R.string.time_format_now), DateUtils.getFormattedTimeSince(context, minus(20000), R.string.poll_publish_date_format));
        // With a format resource the result is the ago phrase; with null, as below, only the bare
        // duration comes back.
        assertEquals("1 minute ago", DateUtils.getFormattedTimeSince(context, minus(minute + 5000), R.string.poll_publish_date_format));
        assertEquals("3 hours", DateUtils.getFormattedTimeSince(context, minus(3 * hour + 5000), null));
        assertEquals("2 days", DateUtils.getFormattedTimeSince(context, minus(2 * day + 5000), null));
        // 15 days are worded in weeks, as 2 weeks.
        assertEquals("2 weeks", DateUtils.getFormattedTimeSince(context, minus(15 * day), null));

        // 2 days and an hour ahead reads as 2 days.
        assertEquals("2 days", DateUtils.getFormattedTimeLeft(context, minus(-2 * day - hour), null));
        // Under a day, more than an hour ahead reads as hours:minutes without padding: 125 minutes
        // and 30 seconds gives 2:5.
        assertEquals("2:5", DateUtils.getFormattedTimeLeft(context, minus(-125 * minute - 30000), null));
        // Under an hour the minutes are worded out: 10 minutes and 30 seconds reads as 10 minutes.
        assertEquals("10 minutes", DateUtils.getFormattedTimeLeft(context, minus(-10 * minute - 30000), null));
        // 40 days ahead gives an empty text.
        assertEquals("", DateUtils.getFormattedTimeLeft(context, minus(-40 * day), null));
    }

    @Test
    public void rolesAndPollKindsComeFromTheServersNamesAndIds() {
        // The server's role name Admin maps to INSTRUCTOR and student to STUDENT, while an unknown
        // name gives null.
        assertEquals(Role.INSTRUCTOR, Role.findByName("Admin"));
        assertEquals(Role.STUDENT, Role.findByName("student"));
        assertNull(Role.findByName("guest"));

        // Type id 3 is short text with its own answer fragment; id 6 matches no type, so both the
        // lookup and the view holder give null.
        assertEquals(PollType.SHORT_TEXT, PollType.findById(3));
        assertEquals(ShortTextAnswerFragment.class, PollType.findById(3).getAnswerFragment());
        assertNull(PollType.findById(6));
        assertNull(PollType.getViewHolder(6, context, new FrameLayout(context)));

        // The result adapter depends on both the type id and the sharing format: type 1 gives the
        // breakdown or the winner by format, type 3 gives short answer results, and nosharing
        // gives none.
        assertTrue(poll(1, "sharebreakdown").getResultAdapter(context) instanceof ChoiceBreakDownAdapter);
        assertTrue(poll(1, "sharewinner").getResultAdapter(context) instanceof ChoiceWinnerAdapter);
        assertTrue(poll(3, "sharewinner").getResultAdapter(context) instanceof ShortAnswerResultAdapter);
        assertNull(poll(2, "nosharing").getResultAdapter(context));
    }

    private static Poll poll(int type, String format) {
        // Parsed through the app's own Gson, so p_id and p_s_format fill the poll as a server
        // answer would; the type id is set afterwards.
        Poll poll = APIWrapper.GSON.fromJson("{\"p_id\":1,\"p_s_format\":\"" + format + "\"}", Poll.class);
        poll.setPollTypeId(type);
        return poll;
    }

    @Test
    public void eventManagerHoldsEventsUntilTheirTagRunsAndWhileSuspended() {
        final List<String> ran = new ArrayList<>();
        EventManager events = new EventManager();
        // Events posted under tag 1 wait until that tag is run.
        events.postEvent(1, () -> ran.add("a"));
        events.postEvent(1, () -> ran.add("b"));
        // An event posted under tags 1 and 2 runs only once both tags have run.
        events.postEvent(() -> ran.add("both"), 1, 2);
        assertEquals(Collections.emptyList(), ran);

        events.runEvents(1);
        // Running tag 1 runs its own events, latest first: b before a. The two-tag event still
        // waits for tag 2.
        assertEquals(Arrays.asList("b", "a"), ran);
        events.runEvents(2);
        // Running tag 2 releases the two-tag event. Tag 1 has already run, so c runs as soon as it
        // is posted.
        events.postEvent(1, () -> ran.add("c"));
        assertEquals(Arrays.asList("b", "a", "both", "c"), ran);

        // suspend holds every newly posted event, and resume runs them.
        events.suspend();
        events.postEvent(1, () -> ran.add("d"));
        assertEquals(4, ran.size());
        events.resume();
        assertEquals("d", ran.get(4));

        // suspendEvents holds only tag 1's new events until that tag is run again.
        events.suspendEvents(1);
        events.postEvent(1, () -> ran.add("e"));
        assertEquals(5, ran.size());
        events.runEvents(1);
        assertEquals("e", ran.get(5));
    }

    @Test
    public void prefsRecordGoingToTheBackgroundAndTheNotificationChoice() {
        // Screens started by earlier tests in this JVM are still counted.
        ReflectionHelpers.setStaticField(BaseActivity.class, "started", 0);
        // The same Prefs is then read for both the background flag and the notification choices.
        Prefs prefs = Prefs.with(context);
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        first.pause();
        // The second screen starts before the first stops, as when one screen opens another, so
        // the started count never drops to zero.
        ActivityController<SettingActivity> second = Robolectric.buildActivity(SettingActivity.class).setup();
        first.stop();
        assertFalse("moving between screens is no trip to the background", prefs.wentToBackground());
        // Stopping the last started screen records the trip to the background.
        second.pause().stop();
        assertTrue(prefs.wentToBackground());
        // After coming back, the flag reads false again, as the assertion message says.
        second.restart().resume();
        assertFalse("the list refreshes once on return", prefs.wentToBackground());

        // The default starts off, and storing a true choice for one subject turns the default on.
        assertFalse(prefs.getDefaultAcceptanceForSubjectNotification());
        prefs.setNotificationAcceptanceFor(new Subject(11L), true);
        assertTrue(prefs.getDefaultAcceptanceForSubjectNotification());
        // A subject's own choice wins over the default; the others follow the default.
        prefs.setNotificationAcceptanceFor(new Subject(12L), false);
        assertFalse(prefs.getNotificationAcceptanceFor(new Subject(12L)));
        assertTrue(prefs.getNotificationAcceptanceFor(new Subject(13L)));
    }

    @Test
    public void layoutRunnerRunsOnceEveryViewIsLaidOutAMissingViewCountingAsLaidOut() {
        View laidOut = new View(context);
        // measure and layout give the view its laid-out state before onLayout checks it.
        laidOut.measure(0, 0);
        laidOut.layout(0, 0, 10, 10);
        // A one-element array lets the lambda count. A single run means onLayout ran right away,
        // with the null view counted as laid out.
        int[] runs = {0};
        ViewHelper.onLayout(() -> runs[0]++, laidOut, null);
        assertEquals(1, runs[0]);
    }
}
