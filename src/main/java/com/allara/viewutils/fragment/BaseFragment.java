package com.allara.viewutils.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.allara.viewutils.EventManager;
import com.allara.viewutils.ViewHelper;

/**
 * Ties an EventManager to the fragment lifecycle: resumed in onResume, suspended in onPause and
 * before state is saved, cleared in onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    private EventManager eventManager = new EventManager();

    /**
     * Guarantees getArguments() is non-null, so subclasses can put values into the bundle without
     * a null check.
     */
    public BaseFragment() {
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
        // Suspended before state is saved as well as in onPause, so events are held from the
        // moment state is captured.
        eventManager.suspend();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy so that no registered event outlives the fragment.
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
        // isInstance(null) is false, so a missing target, parent or activity is skipped. Each cast
        // is guarded by its isInstance check. A fragment that implements the listener itself
        // always wins over its target, parents and activity.
        if (clazz.isInstance(this)) {
            return (T) this;
        }

        if (clazz.isInstance(getTargetFragment())) {
            return (T) getTargetFragment();
        }

        if (clazz.isInstance(getParentFragment())) {
            return (T) getParentFragment();
        }

        // When the parent has no parent of its own, this checks the same object as the step above.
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
        // Null when this fragment has no parent. When the parent has no parent, the parent itself
        // is returned.
        return getTopMostParent(getParentFragment());
    }

    /**
     * Package-private and static so DialogFragment shares the same walk. Example: for the chain A
     * > B > this, getTopMostParent(B) returns A. A null node returns null.
     */
    static Fragment getTopMostParent(Fragment node) {
        return (node != null && node.getParentFragment() != null)
                ? getTopMostParent(node.getParentFragment()) : node;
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

    /**
     * Find or create if not exists fragment.
     *
     * @param fragmentClass Fragment class.
     * @param tag           Fragment tag.
     * @param containerId   Parent (container) view id.
     * @return Fragment.
     * @see ViewHelper#findOrCreateFragment(FragmentManager, Class, String, int)
     */
    protected <T extends Fragment> T findOrCreateFragment(Class<T> fragmentClass,
            String tag, @IdRes int containerId) {
        // Uses the child fragment manager, so containerId must be a view inside this fragment's
        // layout.
        return ViewHelper.findOrCreateFragment(getChildFragmentManager(), fragmentClass, tag, containerId);
    }

    /**
     * Find or create if not exists fragment.
     *
     * @param fragmentClass Fragment class.
     * @param args          Fragment arguments.
     * @param tag           Fragment tag.
     * @param containerId   Parent (container) view id.
     * @return Fragment.
     * @see ViewHelper#findOrCreateFragment(FragmentManager, Class, Bundle, String, int)
     */
    protected <T extends Fragment> T findOrCreateFragment(Class<T> fragmentClass,
            Bundle args, String tag, @IdRes int containerId) {
        return ViewHelper.findOrCreateFragment(getChildFragmentManager(), fragmentClass, args, tag, containerId);
    }

    /**
     * Get fragment in specified container from fragment manager.
     *
     * @param containerId Container id.
     * @return Fragment.
     * @see ViewHelper#findFragment(FragmentManager, int)
     */
    @Nullable
    protected <T extends Fragment> T findFragment(@IdRes int containerId) {
        return ViewHelper.findFragment(getChildFragmentManager(), containerId);
    }

    /**
     * Get fragment from fragment manager by it's tag.
     *
     * @param tag Fragment tag.
     * @return Fragment.
     * @see ViewHelper#findFragment(FragmentManager, String)
     */
    @Nullable
    protected <T extends Fragment> T findFragment(String tag) {
        return ViewHelper.findFragment(getChildFragmentManager(), tag);
    }
}
