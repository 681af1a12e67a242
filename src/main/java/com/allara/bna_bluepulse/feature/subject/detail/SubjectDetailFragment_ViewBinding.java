/*
 * Connects SubjectDetailFragment's annotated view fields to views found in a source view and later
 * clears them. The constructor looks up each field's view by id and stores it on the target;
 * unbind nulls the same fields and drops the target reference.
 */
package com.allara.bna_bluepulse.feature.subject.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class SubjectDetailFragment_ViewBinding implements Unbinder {
    private SubjectDetailFragment target;

    @UiThread
    public SubjectDetailFragment_ViewBinding(SubjectDetailFragment target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view is not of the given class, and the
        // quoted field name labels that failure.
        target.aboutTitle = Utils.findRequiredViewAsType(source, R.id.subject_about_title, "field 'aboutTitle'", TextView.class);
        target.course_name = Utils.findRequiredViewAsType(source, R.id.subject_about_course_name, "field 'course_name'", TextView.class);
        target.about = Utils.findRequiredViewAsType(source, R.id.subject_about, "field 'about'", TextView.class);
        target.objectiveTitle = Utils.findRequiredViewAsType(source, R.id.subject_objective_title, "field 'objectiveTitle'", TextView.class);
        target.objective = Utils.findRequiredViewAsType(source, R.id.subject_objective, "field 'objective'", TextView.class);
        target.header_subject_name = Utils.findRequiredViewAsType(source, R.id.header_subject_name, "field 'header_subject_name'", TextView.class);
        target.header_publish_date = Utils.findRequiredViewAsType(source, R.id.header_publish_date, "field 'header_publish_date'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.subject_icon, "field 'icon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubjectDetailFragment target = this.target;
        // unbind works once: the target reference is cleared first, so a repeat call finds null
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the fragment itself lives on.
        target.aboutTitle = null;
        target.course_name = null;
        target.about = null;
        target.objectiveTitle = null;
        target.objective = null;
        target.header_subject_name = null;
        target.header_publish_date = null;
        target.icon = null;
    }
}
