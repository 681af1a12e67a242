/*
 * Base for screens that fetch one piece of follow data for a feed and show it in a pull-to-refresh
 * list with an error panel. Subclasses supply the call to run, handle the loaded body, and rebuild
 * their view from saved state. The feed comes from the arguments or, after recreation, from saved
 * state, and it is saved again on every state save. A fresh view starts a load with the spinner
 * showing. A retry tap or a swipe hides the error and loads again, and an error response or a
 * failure replaces the list with the error panel.
 */
package com.allara.bna_bluepulse.feature.result;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.service.api.APIService;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.viewutils.ViewHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FollowActionFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String EXTRA_FEED = "feed";
    protected static final String KEY_FOLLOW_DATA = "follow data";

    @BindView(R.id.list) protected RecyclerView list;
    @BindView(R.id.refresh) protected SwipeRefreshLayout refresh;

    @BindView(R.id.error_view) protected ViewGroup errorView;
    @BindView(R.id.error_icon) protected ImageView errorIcon;
    @BindView(R.id.error_title) protected TextView errorTitle;
    @BindView(R.id.error_text) protected TextView errorMessage;
    @BindView(R.id.retry_btn) protected Button retryBtn;

    /**
     * Stays null until getFeed reads it from the arguments or onCreate restores it.
     */
    private Feed feed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the feed comes from saved state, so getFeed does not need the
            // arguments.
            feed = savedInstanceState.getParcelable(EXTRA_FEED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.snippet_recyclerview_error_handle, container, false);
    }

    /**
     * Subclasses override this to add a decoration; the default null adds none.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        if (getItemDecoration() != null) {
            list.addItemDecoration(getItemDecoration());
        }

        ViewHelper.setPadding(view, getResources().getDimensionPixelOffset(R.dimen.small_space));
        hideError();
        refresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary),
                ContextCompat.getColor(getContext(), R.color.colorPrimaryLight),
                ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        refresh.setOnRefreshListener(this);
        // On recreation no request is made. The error texts are prepared, the subclass rebuilds
        // its view from the bundle, and a new request waits for a refresh or a retry.
        if (savedInstanceState != null) {
            setError(R.string.error_result_title, R.string.error_result_detail, R.drawable.vc_error_generic, R.string.error_refresh);
            viewReinitialisation(savedInstanceState);
        } else {
            // Posted to the view's queue, so the spinner and the load start once the view is
            // attached.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(true);
                    load();
                }
            });
        }
    }

    protected Feed getFeed() {
        if (feed == null) {
            feed = getArguments().getParcelable(EXTRA_FEED);
        }
        return feed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // getFeed fills the field from the arguments if needed, so the feed is saved even if
        // nothing has read it yet.
        outState.putParcelable(EXTRA_FEED, getFeed());
        super.onSaveInstanceState(outState);
    }

    protected void showError() {
        refresh.setRefreshing(false);
        list.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        list.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Only sets the texts and the icon; the panel becomes visible only through showError.
     */
    protected void setError(@StringRes int title, @StringRes int text, @DrawableRes int icon, @StringRes int retry) {
        errorTitle.setText(title);
        errorMessage.setText(text);
        errorIcon.setImageResource(icon);
        retryBtn.setText(retry);
    }

    protected void load() {
        // The service is chosen by the feed subject's institution, and when the subclass returns
        // null, no request is made.
        Call<T> followActionCall = getFollowsAction(APIWrapper.getService(getFeed().getSubject().getInstitution()));

        if (followActionCall != null) {
            followActionCall.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // On an error response or a failure, the error panel replaces the list and
                    // showError stops the refresh indicator.
                    if (response.isSuccessful()) {
                        refresh.setRefreshing(false);
                        onFollowActionLoaded(response.body());
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    showError();
                }
            });
        }
    }

    /**
     * Shared by the retry button and the swipe gesture. The error is hidden before loading, so a
     * success shows the list again.
     */
    @OnClick(R.id.retry_btn)
    public void refresh() {
        hideError();
        refresh.setRefreshing(true);
        load();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Returns the call to enqueue against the given service, or null to skip the request.
     */
    protected abstract Call<T> getFollowsAction(APIService apiService);

    /**
     * Runs after the spinner stops, with the body of a successful response.
     */
    protected abstract void onFollowActionLoaded(T data);

    /**
     * Called instead of load when the view is recreated with saved state, and receives that saved
     * bundle.
     */
    protected abstract void viewReinitialisation(Bundle savedInstanceState);

}
