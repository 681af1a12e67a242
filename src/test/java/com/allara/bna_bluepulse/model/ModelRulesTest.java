/*
 * Checks the model classes without the test server. Records are built from JSON through
 * APIWrapper.GSON, round-tripped through a Parcel, stored with save() and read back through
 * Repository's static queries. Polls need their choices linked and given ids by hand, and subjects
 * must be saved before anything that looks up a subject name. The tests cover parcel round trips,
 * equality by stored id, and the Repository's lookups, including the check for a suggestion sent
 * today.
 */
package com.allara.bna_bluepulse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The model members as the screens use them: read from the API's JSON, carried between screens
 * in parcels, stored by Sugar and found again by the Repository's queries.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Two choices with ids 1011 and 1012 and weights 1 and 2; the lookups by "1012" expect "Just
     * right" and rating 2.
     */
    private static final String CHOICES = "[{\"choice_id\":1011,\"text\":\"Too fast\",\"weight\":1},"
            + "{\"choice_id\":1012,\"text\":\"Just right\",\"weight\":2}]";

    /**
     * Writes the item and rewinds to position 0 before reading; without the rewind, the creator
     * would read from the end of the written data.
     */
    private static <T extends Parcelable> T parcel(T item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /** A feed poll as the feed page gives it, with its choices linked as FeedSerializer links them. */
    private static Poll poll(long pollId, long runId, long subjectId, String choices) {
        // The question text is built as "Poll " plus the poll id, so poll 101 is stored as "Poll
        // 101".
        Poll poll = APIWrapper.GSON.fromJson("{\"p_id\":" + pollId + ",\"r_id\":" + runId + ",\"s_id\":" + subjectId
                + ",\"p_text\":\"Poll " + pollId + "\",\"p_s_format\":\"sharebreakdown\",\"choices\":" + choices + "}", Poll.class);
        for (Choice choice : poll.getChoices()) {
            // Each choice gets a back-reference to its poll and a stored id equal to its
            // choice_id, so the lookups by "1012" below find the stored choice.
            choice.setPoll(poll);
            choice.setId(choice.getChoiceId());
        }
        return poll;
    }

    private static Subject subject(long id, String name) {
        Subject subject = APIWrapper.GSON.fromJson("{\"ID\":" + id + ",\"Name\":\"" + name + "\"}", Subject.class);
        // Saved straight away, so later suggestions with this s_id can resolve the subject's name.
        subject.save();
        return subject;
    }

    private static Feedback suggestion(long id, long subjectId, Calendar date) {
        // Milliseconds and the zone offset are kept in the string, so parsing it returns exactly
        // the same instant; the test compares getTimeInMillis.
        String created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date.getTime());
        return APIWrapper.GSON.fromJson("{\"f_id\":" + id + ",\"s_id\":" + subjectId + ",\"f_text\":\"Suggestion " + id
                + "\",\"f_date\":\"" + created + "\",\"fu_total\":1}", Feedback.class);
    }

    @Test
    public void parcelsCarryThePollIdItsChoicesAndTheSuggestion() {
        subject(11, "Calculus I");
        Poll copy = parcel(poll(101, 501, 11, CHOICES), Poll.CREATOR);
        // The copy made by the parcel is saved, so the stored poll shows what a parcel carries.
        copy.save();
        for (Choice choice : copy.getChoices()) {
            choice.save();
        }

        Poll stored = Repository.getPollByPollId(101);
        assertEquals("Poll 101", stored.getQuestion());
        assertEquals(501, stored.getRunId());
        // Two choices come back, so the parcel carried the choices along with the poll.
        assertEquals(2, Repository.getChoices(stored).size());
        assertEquals("Just right", Repository.getChoice("1012"));
        assertEquals(2, Repository.getRating("1012"));

        Calendar now = Calendar.getInstance();
        Feedback feedback = parcel(suggestion(151, 11, now), Feedback.CREATOR);
        assertEquals(151L, (long) feedback.getId());
        assertEquals("Suggestion 151", feedback.getText());
        assertEquals(1, feedback.getFollowUpCount());
        // The instant must survive the JSON and parcel round trip to the millisecond.
        assertEquals(now.getTimeInMillis(), feedback.getCreationDate().getTime());
        // The name comes from subject 11, saved at the start of the test.
        assertEquals("Calculus I", feedback.getSubjectName());

        Answer answer = parcel(APIWrapper.GSON.fromJson("{\"choice_id\":0,\"answer_id\":42}", Answer.class), Answer.CREATOR);
        // Only answer_id is checked; it must come through the parcel as the server id.
        assertEquals(42L, (long) answer.getServerId());
    }

    @Test
    public void recordsAreEqualByTheirStoredIdAndOneNotStoredEqualsNone() {
        subject(11, "Calculus I");
        poll(101, 501, 11, CHOICES).save();
        Poll stored = Repository.getPollByPollId(101);
        Poll again = Repository.getPollByPollId(101);
        // Two separate reads of the same stored row must be equal and give the same hash.
        assertTrue(stored.equals(again));
        assertEquals(stored.hashCode(), again.hashCode());
        // A poll that was never saved is not equal to a saved one.
        assertFalse(stored.equals(new Poll()));

        Institution institution = new Institution();
        institution.save();
        // A new, unsaved Institution is not equal to a saved one.
        assertFalse(institution.equals(new Institution()));
    }

    @Test
    public void repositoryFindsPollsChoicesResultsAndSuggestions() {
        Subject calculus = subject(11, "Calculus I");
        Subject history = subject(12, "Modern History");
        Poll pace = poll(101, 501, 11, CHOICES);
        Poll essay = poll(104, 504, 12, "[{\"choice_id\":1041,\"text\":\"1848\",\"weight\":1}]");
        for (Poll poll : new Poll[]{pace, essay}) {
            poll.save();
            for (Choice choice : poll.getChoices()) {
                choice.save();
            }
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Today's suggestion is for subject 11 and yesterday's for subject 12, so each subject
        // shows one side of the check for a suggestion sent today.
        suggestion(151, 11, Calendar.getInstance()).save();
        suggestion(152, 12, yesterday).save();

        assertEquals("Poll 104", Repository.getPollByPollId(104).getQuestion());
        // 501 is a run id, not a poll id, so the lookup by poll id returns nothing.
        assertNull(Repository.getPollByPollId(501));
        assertEquals(1, Repository.getChoices(Repository.getPoll(104)).size());

        Result result = new Result();
        // The result needs an answer list even when it is empty.
        result.setAnswers(new java.util.ArrayList<Answer>());
        Repository.saveResultFromPoll(result, pace);
        assertEquals("Poll 101", Repository.getResult(pace).getPoll().getQuestion());
        // Only pace has a result, so the lookup for essay returns null.
        assertNull(Repository.getResult(essay));

        // getFeedbacks still returns yesterday's suggestion; only the "today" checks leave it out.
        assertEquals(1, Repository.getFeedbacks(history).size());
        assertEquals("Suggestion 151", Repository.getTodayFeedback(calculus).getText());
        assertTrue(Repository.hasSendFeedBackToday(calculus));
        assertFalse("yesterday's suggestion does not count", Repository.hasSendFeedBackToday(history));
    }
}
