package com.allara.viewutils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

@SuppressWarnings("unchecked, unused")
public class ViewHelper {


    protected ViewHelper() {

    }

    /**
     * Removes the listener with the method available on the running SDK version
     */
    @SuppressWarnings("deprecation")
    public static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists from API 16. If it throws, the deprecated name is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                observer.removeOnGlobalLayoutListener(listener);
            } catch (Exception ex) {
                ex.printStackTrace();
                observer.removeGlobalOnLayoutListener(listener);
            }
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    public static void onLayout(final Runnable runner, final View... views) {
        onLayout(runner, true, views);
    }

    /**
     * Runs runner when every non-null view has been laid out, and null views count as ready. With
     * removeListeners false the listeners stay, so runner can run again on later layouts.
     */
    public static void onLayout(final Runnable runner, final boolean removeListeners, final View... views) {
        // One flag per view, shared by every listener; runner runs only when all flags are set.
        final boolean[] areCalculated = new boolean[views.length];
        viewLoop:
        for (int i = 0; i < views.length; i++) {
            final int pos = i;
            final View view = views[pos];
            if (view == null) {
                // A null view is ready at once; when it is the last one missing, the runner runs.
                areCalculated[pos] = true;
                for (boolean isCalculated : areCalculated) {
                    if (!isCalculated) {
                        continue viewLoop;
                    }
                }
                runner.run();
            } else {
                // A listener is needed while layout is still pending, and always when listeners
                // are kept to catch later layouts.
                if (view.isLayoutRequested() || !removeListeners) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (!(runner instanceof CancellableRunnable) || !((CancellableRunnable) runner).isCancelled()) {
                                if (removeListeners) {
                                    // The listener removes itself first, so it fires only once per
                                    // view.
                                    removeLayoutListener(view.getViewTreeObserver(), this);
                                }
                                areCalculated[pos] = true;
                                for (boolean isCalculated : areCalculated) {
                                    if (!isCalculated) {
                                        return;
                                    }
                                }
                                runner.run();
                            } else {
                                // A cancelled runner drops the listener even when listeners are
                                // kept; this is how persistent listeners end.
                                removeLayoutListener(view.getViewTreeObserver(), this);
                            }
                        }
                    });
                }
                // A view that is already laid out is ready now. If any flag is still unset, the
                // loop moves on to the next view instead of running.
                if (!view.isLayoutRequested()) {
                    areCalculated[pos] = true;
                    for (boolean isCalculated : areCalculated) {
                        if (!isCalculated) {
                            continue viewLoop;
                        }
                    }
                    runner.run();
                }
            }
        }
    }

    /**
     * When these views change size it'll trigger the code
     *
     * @param runner
     * @param views
     */
    public static void onLayoutChanged(final Runnable runner, final View... views) {
        // Width and height are stored in pairs: view i uses sizes[2i] and sizes[2i+1], so view 1
        // sits at [2] and [3]. All start at 0, so the first nonzero size counts as a change.
        final int[] sizes = new int[views.length * 2];
        // Listeners are kept, so every later layout is compared against the stored sizes.
        onLayout(new CancellableRunnable() {
            @Override
            public void run() {
                // Cancelling the wrapper makes each listener remove itself on its next layout
                // pass.
                if (runner instanceof CancellableRunnable && ((CancellableRunnable) runner).isCancelled()) {
                    cancel();
                } else {
                    boolean hasChanged = false;
                    for (int i = 0; i < views.length; i++) {
                        View view = views[i];
                        if (view != null) {
                            // Sizes keep being updated for every view after a change is found, so
                            // the next comparison uses current values.
                            if (!hasChanged && (view.getWidth() != sizes[i * 2] || view.getHeight() != sizes[i * 2 + 1])) {
                                hasChanged = true;
                            }
                            sizes[i * 2] = view.getWidth();
                            sizes[i * 2 + 1] = view.getHeight();
                        }
                    }
                    if (hasChanged) {
                        runner.run();
                    }
                }
            }
        }, false, views);
    }

    /**
     * Sets the same padding on all four sides
     */
    public static void setPadding(View view, int padding){
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Maintains left and right padding while modifying top and bottom
     * @see View#setPadding(int, int, int, int)
     * @param view
     * @param padding
     */
    public static void setPaddingVertical(View view, int padding){
        view.setPadding(
                view.getPaddingLeft(),
                padding,
                view.getPaddingRight(),
                padding);
    }

    /**
     * Modifies Left and right padding while maintaining top and bottom
     * @param view
     * @param padding
     */
    public static void setPaddingHorizontal(View view, int padding){
        view.setPadding(
                padding,
                view.getPaddingTop(),
                padding,
                view.getPaddingBottom());
    }

    /**
     * Maintains all padding values except top
     * @see View#setPadding(int, int, int, int)
     * @param view
     * @param paddingTop
     */
    public static void setPaddingTop(View view, int paddingTop) {
        view.setPadding(
                view.getPaddingLeft(),
                paddingTop,
                view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /**
     * Maintains all padding values except left
     * @see View#setPadding(int, int, int, int)
     * @param view
     * @param paddingLeft
     */
    public static void setPaddingLeft(View view, int paddingLeft) {
        view.setPadding(
                paddingLeft,
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /**
     * Maintains all padding values except right
     * @see View#setPadding(int, int, int, int)
     * @param view
     * @param paddingRight
     */
    public static void setPaddingRight(View view, int paddingRight) {
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                paddingRight,
                view.getPaddingBottom());
    }

    /**
     * Maintains all padding values except bottom
     * @see View#setPadding(int, int, int, int)
     * @param view
     * @param paddingBottom
     */
    public static void setPaddingBottom(View view, int paddingBottom) {
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                paddingBottom);
    }

    /**
     * Set left drawable
     * @param drawableLeft
     */
    public static void setDrawableLeft(TextView view, Drawable drawableLeft) {
        // Only this side is set; the other three are cleared to null.
        view.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    /**
     * Set top drawable
     * @param drawableTop
     */
    public static void setDrawableTop(TextView view, Drawable drawableTop) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
    }

    /**
     * Set right drawable
     * @param drawableRight
     */
    public static void setDrawableRight(TextView view, Drawable drawableRight) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
    }
    /**
     * Set bottom drawable
     * @param drawableBottom
     */
    public static void setDrawableBottom(TextView view, Drawable drawableBottom) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
    }


    /**
     * Set left drawable
     * @param idLeft
     */
    @SuppressWarnings("deprecation")
    public static void setDrawableLeft(TextView view, @DrawableRes int idLeft) {
        // A 0 id means no drawable, so the other three sides are cleared.
        view.setCompoundDrawablesWithIntrinsicBounds(idLeft,0,0,0);
    }

    /**
     * Set top drawable
     * @param idTop
     */
    @SuppressWarnings("deprecation")
    public static void setDrawableTop(TextView view, @DrawableRes int idTop) {
        view.setCompoundDrawablesWithIntrinsicBounds(0,idTop,0,0);
    }

    /**
     * Set right drawable
     * @param idRight
     */
    @SuppressWarnings("deprecation")
    public static void setDrawableRight(TextView view, @DrawableRes int idRight) {
        view.setCompoundDrawablesWithIntrinsicBounds(0,0,idRight,0);
    }

    /**
     * Set bottom drawable
     * @param idBottom
     */
    @SuppressWarnings("deprecation")
    public static void setDrawableBottom(TextView view, @DrawableRes int idBottom) {
        view.setCompoundDrawablesWithIntrinsicBounds(0,0,0,idBottom);
    }

    /**
     * Based on the SDK Version builds calls the correct set background method
     * @param view
     * @param background
     */
    public static void setBackground(View view, Drawable background){
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            view.setBackground(background);
        }else{
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * find view on main view
     *
     * @param id
     * @param <T>
     * @return
     */
    public static <T extends View> T findView(View view, @IdRes int id) {
        // This cast is unchecked: a view of another type fails with ClassCastException where the
        // result is assigned.
        return (T) view.findViewById(id);
    }

    /**
     * find view on activity
     *
     * @param activity
     * @param id
     * @param <T>
     * @return
     */
    public static <T extends View> T findView(Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }


    /**
     * Search or creates fragment running the transaction
     *
     * @param mgr
     * @param <T>
     * @return
     */
    public static <T extends Fragment> T findOrCreateFragment(FragmentManager mgr, Class<T> clazz, String tag, @IdRes int containerId) {
        return findOrCreateFragment(mgr, clazz, null, tag, containerId);
    }

    /**
     * Search or creates fragment running the transaction
     *
     * @param mgr
     * @return
     */
    public static <T extends Fragment> T findOrCreateFragment(FragmentManager mgr, Class<T> clazz, Bundle args, String tag, @IdRes int containerId) {
        FragmentTransaction transaction = mgr.beginTransaction();
        T fragment = findOrCreateFragment(mgr, transaction, clazz, args, tag, containerId);
        // This is committed even when the fragment was found, in which case the transaction is
        // empty.
        transaction.commit();
        return fragment;
    }


    /**
     * Search or creates fragment with the included transaction, do not forget to run the transaction
     *
     * @param mgr
     * @param transaction
     * @return
     */
    public static <T extends Fragment> T findOrCreateFragment(FragmentManager mgr, FragmentTransaction transaction, Class<T> clazz, String tag, @IdRes int containerId) {
        return findOrCreateFragment(mgr, transaction, clazz, null, tag, containerId);
    }

    /**
     * Search or creates fragment with the included transaction, do not forget to run the transaction
     *
     * @param mgr
     * @param transaction
     * @return
     */
    public static <T extends Fragment> T findOrCreateFragment(FragmentManager mgr, FragmentTransaction transaction, Class<T> clazz, Bundle args, String tag, @IdRes int containerId) {
        // An existing fragment with this tag is returned without adding anything to the
        // transaction.
        T fragment = findFragment(mgr, tag);
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor.
                fragment = clazz.newInstance();
                if (args != null) {
                    fragment.setArguments(args);
                }
                // A container id of 0 adds the fragment without a view container.
                if (containerId != 0) {
                    transaction.add(containerId, fragment, tag);
                } else {
                    transaction.add(fragment, tag);
                }
            } catch (Exception e) {
                // If instantiation fails, the error is logged and null is returned.
                Log.e("findOrCreateFragment", "Fragment could not be instanciate", e);
            }
        }
        return fragment;
    }


    public static <T extends Fragment> T findFragment(FragmentManager mgr, @IdRes int id) {
        return (T) mgr.findFragmentById(id);
    }

    public static <T extends Fragment> T findFragment(FragmentManager mgr, String tag) {
        return (T) mgr.findFragmentByTag(tag);
    }

}
