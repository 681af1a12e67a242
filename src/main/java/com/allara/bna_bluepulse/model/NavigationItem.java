/*
 * Defines the fixed set of navigation destinations. Each pairs a view id, a title string, an icon
 * drawable and the fragment class shown when that destination is selected.
 */
package com.allara.bna_bluepulse.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.barcode.SubjectBarcodeFragment;
import com.allara.bna_bluepulse.feature.feed.FeedFragment;
import com.allara.bna_bluepulse.feature.subject.SubjectFragment;
import com.allara.viewutils.fragment.BaseFragment;

public enum NavigationItem{

    FEED(R.id.feed, R.string.navigation_feed, R.drawable.vc_feed, FeedFragment.class),
    SUBJECTS(R.id.subject, R.string.navigation_subjects, R.drawable.vc_subjects, SubjectFragment.class),
    ENROLL(R.id.enroll_view, R.string.navigation_enroll, R.drawable.vc_enroll, SubjectBarcodeFragment.class);

    @IdRes
    private int id;
    private int titleId;
    private int iconId;
    /**
     * Holds the class rather than an instance, so a fragment must be created from it.
     */
    private Class<? extends BaseFragment> navigationClass;

    /**
     * All three ints are resource ids, not resolved text or images, so getText returns a string id
     * rather than a String and needs a Context to resolve.
     */
    NavigationItem(@IdRes int id, @StringRes int titleId, @DrawableRes int iconId, Class<? extends BaseFragment>
            navigationClass) {
        this.id = id;
        this.titleId = titleId;
        this.iconId = iconId;
        this.navigationClass = navigationClass;
    }

    public int getId() {
        return id;
    }

    public int getText() {
        return titleId;
    }

    public int getIcon() {
        return iconId;
    }

    public Class<? extends BaseFragment> getNavigationClass() {
        return navigationClass;
    }
}
