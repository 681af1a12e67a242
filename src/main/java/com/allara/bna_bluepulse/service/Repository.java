/*
 * Gathers the app's local database reads, deletes and saves behind static methods. Each query
 * passes a where clause with ? placeholders and string arguments to the model classes' find, count
 * and deleteAll helpers. Lookups that expect one row return the first match or null, while
 * getRating and getChoice assume a match exists. Subject details, preferences and statistics are
 * fetched by the subject's own id. saveResultFromPoll copies ids from matching stored rows onto
 * the new result and its answers before saving them. Both logout methods clear notification
 * preferences before deleting institutions.
 */
package com.allara.bna_bluepulse.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.model.Answer;
import com.allara.bna_bluepulse.model.Choice;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Result;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.model.SubjectDetails;
import com.allara.bna_bluepulse.model.SubjectPreferences;
import com.allara.bna_bluepulse.model.SubjectStatistics;
import com.allara.bna_bluepulse.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class Repository {

    public static Institution getInstitution(long id) {
        return Institution.findById(Institution.class, id);
    }

    public static List<Institution> getInstitutions() {
        return Institution.listAll(Institution.class);
    }

    public static Subject getSubject(long id) {
        return Subject.findById(Subject.class, id);
    }

    public static List<Subject> getSubjects() {
        return Subject.listAll(Subject.class);
    }

    public static List<Subject> getSubjects(Institution institution) {
        return Subject.find(Subject.class, "institution_id = ?", String.valueOf(institution.getId()));
    }

    public static void deleteSubjects() {
        Subject.deleteAll(Subject.class);
    }

    public static SubjectDetails getSubjectDetails(Subject subject) {
        return SubjectDetails.findById(SubjectDetails.class,subject.getId());
    }

    public static void deleteSubjectDetails() {
        SubjectDetails.deleteAll(SubjectDetails.class);
    }

    public static SubjectPreferences getSubjectPreferences(Subject subject) { return SubjectPreferences.findById(SubjectPreferences.class,subject.getId()); }

    public static void deleteSubjectPreferences() {
        SubjectPreferences.deleteAll(SubjectPreferences.class);
    }

    public static SubjectStatistics getSubjectStatistics(Subject subject) { return SubjectStatistics.findById(SubjectStatistics.class,subject.getId()); }

    public static void deleteSubjectStatistics() {
        SubjectStatistics.deleteAll(SubjectStatistics.class);
    }

    public static Poll getPoll(long id) {
        return Poll.findById(Poll.class, id);
    }

    public static Poll getPollByPollId(long poll_id) {
        List<Poll> query = Poll.find(Poll.class, "poll_id = ?", Long.toString(poll_id));

        return query.size() > 0 ? query.get(0) : null;
    }

    public static List<Poll> getPolls(Subject subject) {
        return Poll.find(Poll.class, "subject_id = ?", String.valueOf(subject.getId()));
    }

    /**
     * A null subject deletes every poll; otherwise only that subject's polls are removed.
     */
    public static void deletePolls(@Nullable Subject subject) {
        if(subject == null) {
            Poll.deleteAll(Poll.class);
        } else {
            Poll.deleteAll(Poll.class, "subject_id = ?", String.valueOf(subject.getId()));
        }
    }

    public static List<Choice> getChoices(Poll poll) {
        return Choice.find(Choice.class, "poll_id = ?", String.valueOf(poll.getId()));
    }

    public static List<Feedback> getFeedbacks(Subject subject) {
        return Feedback.find(Feedback.class,"subject_id = ?", String.valueOf(subject.getId()));
    }

    public static List<FollowUp> getInstructorFeedback(Subject subject) {
        // Only follow-ups flagged is_feedback = 1 are returned.
        return FollowUp.find(FollowUp.class, "subject_id = ? AND is_feedback = 1", String.valueOf(subject.getId()));
    }

    public static void deleteFeedbacks(@Nullable Subject subject) {
        if(subject == null) {
            Feedback.deleteAll(Feedback.class);
        } else {
            Feedback.deleteAll(Feedback.class, "subject_id = ?", String.valueOf(subject.getId()));
        }
    }

    /**
     * Counts the subject's polls that hold a non-empty choice answer or text answer; a NULL answer
     * column fails the comparison and isn't counted.
     */
    public static int getMyAnswer(Subject subject){
        return (int)Poll.count(Poll.class, "subject_id = ? AND (answer_choice <> '' OR answer_text <> '') ", new String[]{String.valueOf(subject.getId())});
    }

    public static Feedback getTodayFeedback(Subject subject) {
        // Matches creation_date with LIKE against a pattern that DateUtils builds from the current
        // date; if several feedbacks match, the first one returned is used.
        List<Feedback> query = Feedback.find(Feedback.class, "subject_id = ? AND creation_date LIKE ?", Long.toString(subject.getId()), DateUtils.getSearchDateFormat(Calendar.getInstance().getTime()));

        return query.size() > 0 ? query.get(0) : null;
    }

    public static boolean hasSendFeedBackToday(Subject subject){
        return getTodayFeedback(subject) != null;
    }
    /**
     * Throws when no choice has this id, and with duplicates the first row wins; getChoice below
     * behaves the same way.
     */
    public static int getRating(String id){
        return Choice.find(Choice.class, "choice_id = ?", id).get(0).getWeight();
    }

    public static String getChoice(String id){
        return Choice.find(Choice.class, "choice_id = ?", id).get(0).getChoice();
    }

    /**
     * Stops at the first institution whose delete fails and returns false; institutions handled
     * before it stay deleted, with their preferences cleared.
     */
    public static boolean logout(Context context) {
        for (Institution i: getInstitutions()) {
            if (!logout(context, i)) {
                return false;
            }
        }

        return true;
    }

    public static boolean logout(Context context, Institution institution){
        // Preferences are cleared before the delete, so they are gone even if the delete then
        // fails.
        Prefs.with(context).clearSubjectNotificationFor(institution);

        return institution.delete();
    }

    public static List<Answer> getAnswers(long resultId) {
        return Answer.find(Answer.class, "result_id = ?", Long.toString(resultId));
    }

    public static Result getResult(Poll poll) {
        List<Result> query = Result.find(Result.class, "poll_id = ? AND run_id = ?", Long.toString(poll.getId()), Long.toString(poll.getRunId()));

        return query.size() < 1 ? null : query.get(0);
    }

    public static List<Message> getMessages(FollowUp followUp) { return Message.find(Message.class, "follow_up_id = ?", String.valueOf(followUp.getId())); }

    /**
     * ORDER BY is appended to the where clause so rows come newest first, making index 0 the
     * latest message.
     */
    public static Message getLatestMessage(FollowUp followUp) {

        List<Message> messages = Message.find(Message.class, "follow_up_id = ? ORDER BY date DESC", String.valueOf(followUp.getId()));

        return messages.size() > 0 ? messages.get(0) : null;
    }

    public static FollowUp getFollowUp(Message message) {
        return FollowUp.findById(FollowUp.class, message.getFollowUpId());
    }

    public static Poll getPoll(Result result) {
        // Looks up the poll by its poll_id column and by the run id stored on the result; with
        // several matches the first one wins.
        List<Poll> query = Poll.find(Poll.class, "poll_id = ? AND run_id = ?", Long.toString(result.getPollId()), Long.toString(result.getRunId()));

        return query.size() < 1 ? null : query.get(0);
    }

    public static long saveResultFromPoll(Result result, Poll poll){
        // An existing result for the same poll and run lends its id, so the save below targets
        // that row instead of adding a second one.
        Result old = Repository.getResult(poll);

        if (old != null) {
            result.setId(old.getId());
        }

        result.associate(poll);
        // The id returned here is what the method hands back, whether the row was new or reused.
        long id = result.save();

        for (Answer a : result.getAnswers()) {
            a.associate(result);

            // Answers are matched on choice id and answer id together across all results, not just
            // this one, and a match lends its id so the save targets that row.
            List<Answer> query = Answer.find(Answer.class, "choice_id = ? AND answer_id = ?", Long.toString(a.getChoiceId()), Long.toString(a.getAnswerId()));
            if (query.size() >= 1) {
                a.setId(query.get(0).getId());
            }

            a.save();
        }

        return id;
    }
}
