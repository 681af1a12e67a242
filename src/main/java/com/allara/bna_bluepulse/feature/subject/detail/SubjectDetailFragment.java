/*
 * Shows one subject's details: a header with its icon and a "code - name" title, plus about and
 * objectives texts under bold titles. The subject comes from the fragment arguments under
 * EXTRA_SUBJECT and is cached on first read by getSubject. onViewCreated checks it first and
 * closes the host activity when it is absent, then fills the sections.
 */
package com.allara.bna_bluepulse.feature.subject.detail;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.model.Subject;

import java.util.Locale;

public class SubjectDetailFragment extends BaseFragment {
    protected static final String EXTRA_SUBJECT = "subject";

    @BindView(R.id.subject_about_title)
    TextView aboutTitle;

    @BindView(R.id.subject_about_course_name)
    TextView course_name;

    @BindView(R.id.subject_about)
    TextView about;

    @BindView(R.id.subject_objective_title)
    TextView objectiveTitle;

    @BindView(R.id.subject_objective)
    TextView objective;

    @BindView(R.id.header_subject_name)
    TextView header_subject_name;

    @BindView(R.id.header_publish_date)
    TextView header_publish_date;

    @BindView(R.id.subject_icon)
    ImageView icon;

    private Subject subject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subject_detail_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call must precede the setters, because setCourseName reads the subject field
        // directly and only getSubject fills it.
        if (getSubject() == null) {
            getActivity().finish();
            return;
        }

        setCourseName();
        setAbout();
        setObjective();
    }

    private void setCourseName() {
        icon.setImageBitmap(subject.getDetails().getIcon());
        // For code "ABC" and name "Intro" the header reads "ABC - Intro".
        header_subject_name.setText(String.format(Locale.getDefault(), "%s - %s", getSubject().getCode(), getSubject().getName()));
        course_name.setTypeface(null, Typeface.BOLD);
    }

    private void setAbout() {
        String subjectAbout = getSubject().getDetails().getAbout();
        aboutTitle.setTypeface(null, Typeface.BOLD);

        // An empty about text is replaced by a placeholder string so the section is never blank.
        about.setText(subjectAbout.isEmpty() ? getContext().getString(R.string.about_this_course_empty) : subjectAbout);
    }

    private void setObjective() {
        String subjectObjective = getSubject().getDetails().getObjectives();
        objectiveTitle.setTypeface(null, Typeface.BOLD);
        objective.setText(subjectObjective.isEmpty() ? getContext().getString(R.string.about_course_objective_empty) : subjectObjective);
    }

    public Subject getSubject() {
        // Arguments are read only while nothing is cached, so later calls return the same object;
        // with no arguments the result stays null.
        if (subject == null && getArguments() != null) {
            subject = getArguments().getParcelable(EXTRA_SUBJECT);
        }
        return subject;
    }
}
