/*
 * Base list screen that loads Parcelable items through a DataLoader and shows them in a
 * RecyclerView, with loading, error or empty, and swipe-refresh views around it. onViewCreated
 * creates the adapter and loader, then either restores saved items or calls load, which runs a
 * local load and then a server load. Each load result goes to onLoaded, which reads the loader's
 * error state, updates the error and loading views, and diffs the new items into the adapter. The
 * isLoading flag is shared by the load callbacks and onLoaded so that an empty result arriving
 * before the server answers isn't shown as final. Subclasses supply the loader, the adapter and
 * the list setup, and can override the can*, get*Empty* and error hooks.
 */
package com.allara.bna_bluepulse.core;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.notification.NotificationAdapter;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.ErrorType;
import com.allara.viewutils.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Item must be Parcelable so the adapter's items can be put in the saved-state Bundle.
 */
public abstract class DataFragment<Item extends Parcelable, Adapter extends RecyclerAdapter<Item, ? extends BaseViewHolder>> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key for the adapter items written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String KEY_ITEMS = "items";

    /**
     * 15 * 1000 * 60 = 900000 ms, 15 minutes. onResume reloads from the server once more than this
     * has passed since lastLoaded.
     */
    private static final int INTERVAL = 15 * 1000 * 60;

    private Adapter adapter;
    private DataLoader<Item> loader;
    /**
     * Epoch milliseconds at which the last server load started. It starts at 0, so the first
     * onResume of a new instance always refreshes, because 0 + 900000 is less than the current
     * time.
     */
    private long lastLoaded;

    @BindView(R.id.error_view)
    ViewGroup errorView;

    @BindView(R.id.error_icon)
    ImageView errorIcon;

    @BindView(R.id.error_title)
    TextView errorTitle;

    @BindView(R.id.error_text)
    TextView errorText;

    @BindView(R.id.retry_btn)
    protected Button errorRetry;

    @BindView(R.id.loading_view)
    ViewGroup loadingView;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    @BindView(R.id.list)
    RecyclerView list;

    /**
     * True while a local or server load is pending. The delayed spinner check and onLoaded both
     * read it.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.snippet_recyclerview_error_handle, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the list's item animator is a SimpleItemAnimator. Change animations are
        // turned off because the diff in onLoaded reports every matched item as changed.
        list.setAdapter(adapter = createAdapter());
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        initRecyclerView(list, adapter);
        // The list stays hidden until hideError makes it visible.
        list.setVisibility(View.GONE);
        refresh.setEnabled(isRefreshEnable());
        refresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary), ContextCompat.getColor(getContext(), R.color.colorPrimaryLight), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        refresh.setOnRefreshListener(this);

        loader = createLoader();
        // Restore path: the error view is filled with the empty-state strings first, then the
        // saved items are shown. No load runs here; the server refresh comes from onResume, since
        // lastLoaded is 0 in the new instance.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ITEMS)) {
            setError(getEmptyTitle(), getEmptyText(), getEmptyIcon(), getEmptyBtnText());
            onLoaded(savedInstanceState.<Item>getParcelableArrayList(KEY_ITEMS));
        } else {
            load();
            // The loading view only appears if, after 200 ms, a load is still pending and nothing
            // is listed. A local load that finishes sooner never shows it. The null check covers a
            // view that was unbound in the meantime.
            getEventManager().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null && isLoading && adapter.isEmpty()) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes when the data is stale or when Prefs says the app went to the background. The
        // flag is cleared first, so it triggers only one refresh.
        if (lastLoaded + INTERVAL < new Date().getTime() || Prefs.with(getContext()).wentToBackground()) {
            Prefs.with(getContext()).updateWentToBackground(false);
            forceRefresh();
        }
    }

    public void forceRefresh() {
        // The swipe spinner is shown only when swipe-refresh is enabled. serverLoad still does
        // nothing if canLoadServer is false.
        if (isRefreshEnable()) {
            refresh.setRefreshing(true);
        }
        serverLoad();
    }

    public void refreshView() {
        list.smoothScrollToPosition(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty list is saved. An empty one leads to a full load() after recreation.
        if (adapter != null && !adapter.isEmpty()) {
            outState.putParcelableArrayList(KEY_ITEMS, new ArrayList<>(adapter.getItems()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Clears isLoading so the delayed loading-view check stays inactive, and cancels the
        // loader while the views are going away.
        isLoading = false;
        if (loader != null) {
            loader.cancel();
        }
        super.onDestroyView();
    }

    protected boolean isRefreshEnable() {
        return false;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public RecyclerView getList() {
        return list;
    }

    public DataLoader<Item> getLoader() {
        // Created lazily because onLoaded and setError call getLoader, which may happen before
        // onViewCreated assigns the field.
        if (loader == null) {
            loader = createLoader();
        }
        return loader;
    }

    /**
     * Local data first, then the server. If canLoadLocal is false, it goes straight to the server.
     */
    protected void load() {
        if (canLoadLocal()) {
            isLoading = true;
            getLoader().executeLocal(new DataLoader.Listener<Item>() {
                @Override
                public void onLoaded(List<Item> items) {
                    // isLoading stays true when a server load will follow. onLoaded then treats
                    // the local result as provisional and keeps the error view hidden.
                    if (!canLoadServer()) {
                        isLoading = false;
                    }
                    DataFragment.this.onLoaded(items);
                    serverLoad();
                }
            });
        } else {
            serverLoad();
        }
    }

    protected void serverLoad() {
        if (canLoadServer()) {
            // Stamped when the request starts, not when it completes, so the 15-minute window
            // counts from the request.
            lastLoaded = new Date().getTime();
            isLoading = true;
            getLoader().executeServer(new DataLoader.Listener<Item>() {
                @Override
                public void onLoaded(List<Item> items) {
                    isLoading = false;
                    DataFragment.this.onLoaded(items);
                }
            });
        }
    }

    protected boolean canLoadLocal() {
        return true;
    }

    protected boolean canLoadServer() {
        return true;
    }

    protected void onLoaded(final List<Item> items) {
        // Error text is shown for every error except EMPTY when canShowEmptyView is false. An
        // error without its own text falls back to the subclass empty strings. The button reads
        // "refresh" for EMPTY and "retry" for any other error.
        ErrorType error = getLoader().getError();
        if (error != ErrorType.NONE && (error != ErrorType.EMPTY || canShowEmptyView())) {
            setError(
                    !error.hasText() ? getEmptyTitle() : error.getTitle(),
                    !error.hasText() ? getEmptyText() : error.getText(),
                    !error.hasText() ? getEmptyIcon() : error.getIcon(),
                    getLoader().getError() == ErrorType.EMPTY ? getEmptyBtnText() : R.string.error_retry
            );
        }
        // The loading view stays visible only when a load is pending, the items are null and there
        // is no error. For example, a local load that returns null with no error while the server
        // load is still running leaves the spinner up.
        if ((!isLoading || items != null || getLoader().getError() != ErrorType.NONE) && loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (refresh != null && isRefreshEnable()) {
            refresh.setRefreshing(false);
        }
        // Clears the list when the result is an empty list, or when it is null with an error and
        // nothing is listed. notifyItemRangeRemoved runs before clear so it still uses the old
        // count. For example, an empty local result with a server load pending has isLoading true,
        // so it takes the else branch and the empty list stays visible.
        if (items == null && error != ErrorType.NONE && adapter.isEmpty() || (items != null && items.isEmpty())) {
            adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
            adapter.clear();
            if (!isLoading && (error != ErrorType.EMPTY || canShowEmptyView())) {
                showError();
            } else {
                hideError();
                adapter.notifyDataSetChanged();
            }
        } else if (items != null && !items.isEmpty()) {
            hideError();
            final int headerCount;
            // A sorted adapter gets the new items in its own order, and its header rows offset
            // every item position in the diff.
            if (adapter instanceof SortedRecyclerAdapter) {
                Collections.sort(items, (SortedRecyclerAdapter) adapter);
                headerCount = ((SortedRecyclerAdapter) adapter).getHeaderCount();
            } else {
                headerCount = 0;
            }
            // For notification lists, entries whose subject is null are left out of what the
            // adapter holds, and so of the diff.
            final List<Item> newItems;
            // Only the first element is checked to decide whether the whole list is treated as
            // notifications.
            if (items.get(0) instanceof Notification && adapter instanceof NotificationAdapter) {
                final List<Notification> notifications = new ArrayList<>();
                for (final Notification notification : (List<Notification>) items) {
                    if (notification.getSubject() != null) {
                        notifications.add(notification);
                    }
                }
                newItems = (List<Item>) notifications;
            } else {
                newItems = items;
            }
            // Header rows match only the same position, and items match by equals. For example,
            // with headerCount 1, old [A,B] and new [B,C], both sizes are 3, 0 matches 0, and old
            // 2 (B) matches new 1 (B). The diff is computed here, before replace, because it reads
            // adapter.getItems() as the old list.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return adapter.getItems().size() + headerCount;
                }

                @Override
                public int getNewListSize() {
                    return newItems.size() + headerCount;
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    if (oldItemPosition < headerCount || newItemPosition < headerCount) {
                        return oldItemPosition == newItemPosition;
                    } else {
                        return adapter.getItems().get(oldItemPosition - headerCount).equals(newItems.get(newItemPosition - headerCount));
                    }
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return false;
                }
            });
            adapter.replace(newItems);
            result.dispatchUpdatesTo(adapter);
        } else if (items == null && error != ErrorType.NONE && getErrorToast() != 0) {
            if (getContext() != null) {
                Toast.makeText(getContext(), getErrorToast(), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Retry shows the loading view right away and reruns the whole local-then-server sequence.
     */
    @OnClick(R.id.retry_btn)
    protected void retry() {
        hideError();

        loadingView.setVisibility(View.VISIBLE);
        load();
    }

    /**
     * A swipe refresh goes to the server only, without a local load.
     */
    @Override
    public void onRefresh() {
        hideError();
        serverLoad();
    }

    /**
     * For the resource hooks below, 0 means "none", and setError then leaves that view's current
     * content as it is.
     */
    protected boolean canShowEmptyView() {
        return true;
    }

    @StringRes
    protected int getEmptyTitle() {
        return 0;
    }

    @StringRes
    protected int getEmptyText() {
        return 0;
    }

    @DrawableRes
    protected int getEmptyIcon() {
        return 0;
    }

    @StringRes
    protected int getEmptyBtnText() {
        return R.string.error_refresh;
    }

    @StringRes
    protected int getErrorTitle() {
        return 0;
    }

    @StringRes
    protected int getErrorToast() {
        return 0;
    }

    /**
     * For GENERIC and CANCEL errors, a non-zero getErrorTitle overrides titleId. Unlike the other
     * ids, buttonId is always applied, so it must be a real string resource, since
     * TextView.setText(int) cannot resolve 0.
     */
    protected void setError(@StringRes int titleId, @StringRes int textId, @DrawableRes int iconId, @StringRes int buttonId) {
        ErrorType error = getLoader().getError();
        if (error == ErrorType.GENERIC || error == ErrorType.CANCEL) {
            if (getErrorTitle() != 0) {
                if (errorTitle != null) {
                    errorTitle.setText(getErrorTitle());
                }
            } else if (titleId != 0 && errorTitle != null) {
                errorTitle.setText(titleId);
            }
        } else if (titleId != 0 && errorTitle != null) {
            errorTitle.setText(titleId);
        }
        if (textId != 0 && errorText != null) {
            errorText.setText(textId);
        }
        if (iconId != 0 && errorIcon != null) {
            errorIcon.setImageResource(iconId);
        }
        if (errorRetry != null) {
            errorRetry.setText(buttonId);
        }
    }

    /**
     * The null checks allow calls after the view bindings have been cleared.
     */
    protected void showError() {
        if (list != null) {
            list.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideError() {
        if (list != null) {
            list.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onViewCreated, and from getLoader whenever the field is still null.
     */
    protected abstract DataLoader<Item> createLoader();

    protected abstract Adapter createAdapter();

    protected abstract void initRecyclerView(RecyclerView view, Adapter adapter);

}
