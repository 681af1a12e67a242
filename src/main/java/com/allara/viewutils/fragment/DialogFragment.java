package com.allara.viewutils.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import com.allara.viewutils.EventManager;
import com.allara.viewutils.ViewHelper;

/**
 * Same lifecycle handling and listener lookup as BaseFragment, for dialogs. It has no
 * child-fragment helpers.
 */
public abstract class DialogFragment extends AppCompatDialogFragment {

    private EventManager eventManager = new EventManager();

    /**
     * Keeps getArguments() non-null for subclasses.
     */
    public DialogFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    /**
     * @return Return {@link EventManager} for this fragment.
     */
    public EventManager getEventManager() {
        return eventManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        eventManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        eventManager.suspend();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Suspends before state is saved, not only in onPause, matching BaseFragment.
        eventManager.suspend();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventManager.clear();
    }

    /**
     * Get listener of specified class for this fragment.<br/>
     * <br/>
     * <i>
     * Listener lookups order:<br/>
     * 1. This fragment (if implements specified class)<br/>
     * 2. Target fragment<br/>
     * 3. Parent fragment<br/>
     * 4. Top parent fragment<br/>
     * 5. Activity (if implements specified class)<br/>
     * </i>
     *
     * @param clazz Event (listener) class.
     * @return Return event (listener) instance or null if event is not set.
     */
    @Nullable
    protected <T> T getListener(Class<T> clazz) {
        // Same lookup order as BaseFragment. A null target, parent or activity fails isInstance
        // and is skipped.
        if (clazz.isInstance(this)) {
            return (T) this;
        }

        if (clazz.isInstance(getTargetFragment())) {
            return (T) getTargetFragment();
        }

        if (clazz.isInstance(getParentFragment())) {
            return (T) getParentFragment();
        }

        if (clazz.isInstance(getTopParent())) {
            return (T) getTopParent();
        }

        if (clazz.isInstance(getActivity())) {
            return (T) getActivity();
        }

        return null;
    }

    /**
     * Get parent fragment which doesn't have "parent" fragment.
     *
     * @return Top parent fragment or null if absent.
     */
    @Nullable
    protected Fragment getTopParent() {
        // Reuses BaseFragment's walk, so both classes resolve the top parent the same way.
        return BaseFragment.getTopMostParent(getParentFragment());
    }

    /**
     * Find view in specified container.
     *
     * @param id Id of view.
     * @return View.
     * @see ViewHelper#findView(View, int)
     */
    protected <T extends View> T findView(@NonNull View container, @IdRes int id) {
        return ViewHelper.findView(container, id);
    }
}
