/*
 * Loads subjects either for the one institution given to the constructor or for every institution
 * from getInstitutions. Each subject is then enriched with server-side preferences, statistics,
 * details and icon. Per institution, a server load requests the subject list, a preferences list
 * and a statistics list, then makes a details call and an icon call per subject, checking
 * cancellation before each. Any failure nulls the whole result and sets GENERIC. Saving writes
 * subjects and their attached preference, statistics and detail records in one transaction. The
 * four tables are cleared first only when no single institution was given.
 */
package com.allara.bna_bluepulse.service.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.os.OperationCanceledException;
import android.util.Log;

import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.model.SubjectDetails;
import com.allara.bna_bluepulse.model.SubjectPreferences;
import com.allara.bna_bluepulse.model.SubjectStatistics;
import com.allara.bna_bluepulse.model.dto.SubjectDetailsIcon;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.utils.Misc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubjectsLoader extends DataLoader<Subject> {

    private static final String TAG = SubjectsLoader.class.getSimpleName();

    /**
     * Null with the context-only constructor, which makes every load and save cover all
     * institutions.
     */
    private Institution institution;

    public SubjectsLoader(Context context) {
        super(context);
    }

    public SubjectsLoader(Context context, Institution institution) {
        super(context);
        this.institution = institution;
    }

    @Override
    public List<Subject> doLocalInBackground() {
        List<Subject> subjects = new ArrayList<>();
        // Reads subjects already held under the institution; no network is involved in the local
        // path.
        if (institution != null) {
            subjects.addAll(institution.getSubjects());
        } else {
            for (Institution institution : getInstitutions()) {
                subjects.addAll(institution.getSubjects());
            }
        }
        if (subjects.isEmpty()) {
            setError(ErrorType.EMPTY);
        }
        return subjects;
    }

    @Override
    public List<Subject> doServerInBackground() {
        List<Subject> subjects = null;
        if (Misc.isNetworkAvailable(getContext())) {
            subjects = loadFromServer();
        } else {
            setError(ErrorType.NETWORK);
        }
        // A network error leaves subjects null, so only a successful fetch that found nothing
        // becomes EMPTY.
        if (subjects != null && subjects.isEmpty() && getError() == ErrorType.NONE) {
            setError(ErrorType.EMPTY);
        }
        return subjects;
    }

    private List<Subject> loadFromServer() {
        List<Subject> subjects = null;
        try {
            subjects = new ArrayList<>();
            if (institution != null) {
                subjects.addAll(loadSubjectsFromServer(institution));
                // Preferences and statistics must follow the subject list, because they are
                // attached by matching ids against subjects already in the list.
                loadPreferencesFromServer(institution, subjects);
                loadStatisticsFromServer(institution, subjects);
                for (Subject subject : subjects) {
                    loadDetailsFromServer(subject);
                }
            } else {
                for (Institution institution : getInstitutions()) {
                    subjects.addAll(loadSubjectsFromServer(institution));
                    loadPreferencesFromServer(institution, subjects);
                    loadStatisticsFromServer(institution, subjects);
                    for (Subject subject : subjects) {
                        loadDetailsFromServer(subject);
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "loadFromServer failed", ex);
            setError(ErrorType.GENERIC);
            subjects = null;
        }

        return subjects;
    }

    private List<Subject> loadSubjectsFromServer(Institution institution) throws IOException {
        // Cancellation is checked before each request group; the exception is caught in
        // loadFromServer and ends the load with GENERIC and null.
        if (isCancelled()) throw new OperationCanceledException();
        List<Subject> subjects = executeCall(APIWrapper.
                getService(institution).getSubjects());
        for (Subject subject : subjects) {
            // Both the institution id and the object are set: the id for storage, and the object
            // because loadDetailsFromServer picks its service from it.
            subject.setInstitutionId(institution.getId());
            subject.setInstitution(institution);
        }
        return subjects;
    }

    private void loadPreferencesFromServer(Institution institution,
                                           List<Subject> subjects) throws IOException {
        if (isCancelled()) throw new OperationCanceledException();
        List<SubjectPreferences> preferences = executeCall(APIWrapper.
                getService(institution).getSubjectsPreferences());

        // Nested scan comparing ids with equals, so 20 preferences against 20 subjects is 400
        // comparisons. A preference with no matching subject is ignored, and a subject with no
        // match is left untouched.
        for (SubjectPreferences preference : preferences) {
            for (Subject subject : subjects) {
                if (subject.getId().equals(preference.getId())) {
                    subject.setPreferences(preference);
                }
            }
        }
    }

    private void loadStatisticsFromServer(Institution institution,
                                          List<Subject> subjects) throws IOException {
        if (isCancelled()) throw new OperationCanceledException();
        List<SubjectStatistics> statistics = executeCall(APIWrapper.
                getService(institution).getSubjectsStatistics());

        // Same id matching as for preferences; unmatched statistics are ignored.
        for (SubjectStatistics statistic : statistics) {
            for (Subject subject : subjects) {
                if (subject.getId().equals(statistic.getId())) {
                    subject.setStatistics(statistic);
                }
            }
        }
    }

    /**
     * Load details from server
     *
     * @param subject A subject
     * @throws IOException
     */
    private void loadDetailsFromServer(Subject subject) throws IOException {
        // Two requests per subject, so N subjects cost 2N calls. The icon data and colour are
        // copied onto the details before they are attached, and a null response from either call
        // throws and fails the whole load.
        if (isCancelled()) throw new OperationCanceledException();
        SubjectDetails details = executeCall(APIWrapper.
                getService(subject.getInstitution()).getSubjectDetails(subject.getId()));
        SubjectDetailsIcon subjectDetailsIcon = executeCall(APIWrapper.
                getService(subject.getInstitution()).getSubjectIcon(subject.getId()));
        details.setIcon(subjectDetailsIcon.getIconData64());
        details.setIconColor(subjectDetailsIcon.getIconColor());
        subject.setDetails(details);
    }

    @Override
    protected void doSaveInBackground(List<Subject> data) {
        if (data != null) {
            SQLiteDatabase sqliteDatabase = getSugarDataBase();
            if (sqliteDatabase != null) {
                try {
                    sqliteDatabase.beginTransaction();
                    //Delete entities objects
                    if (institution == null) {
                        Repository.deleteSubjects();
                        Repository.deleteSubjectDetails();
                        Repository.deleteSubjectPreferences();
                        Repository.deleteSubjectStatistics();
                    }
                    for (Subject subject : data) {
                        subject.save();
                        //Save subject related details objects.
                        if (subject.getPreferences() != null) subject.getPreferences().save();
                        if (subject.getStatistics() != null) subject.getStatistics().save();
                        if (subject.getDetails() != null) subject.getDetails().save();
                    }
                    sqliteDatabase.setTransactionSuccessful();
                } catch (Exception ex) {
                    Log.e(TAG, "doSaveInBackground failed", ex);
                } finally {
                    // Rolls back unless setTransactionSuccessful ran; a save error is only logged,
                    // not reported through setError.
                    sqliteDatabase.endTransaction();
                }
            }
        }
    }
}
