/*
 * Shows the feed of polls as a refreshable list, together with a notification badge in the options
 * menu and a short instructor message that slides in from the top. Each server load of the feed
 * also reloads notifications from the server, and the badge is otherwise refreshed from local
 * storage when the page becomes visible. A widget or notification can name one feed entry through
 * widgetId: after each load the list is searched for it, and if it is missing the notification is
 * fetched from the server instead. A local broadcast marks polls answered elsewhere, and activity
 * results handle answers returning from a poll and notification choices.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.allara.bna_bluepulse.Constants;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.answer.AnswerFragment;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.feature.answer.AnswerFragment;
import com.allara.bna_bluepulse.feature.notification.NotificationsActivity;
import com.allara.bna_bluepulse.feature.subject.SubjectActivity;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.model.Role;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.FeedLoader;
import com.allara.bna_bluepulse.service.loader.NotificationLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class FeedFragment extends DataFragment<Feed, FeedAdapter> {

    public static final String EXTRA_SUBJECT = "subject";

    //broadcast receiver to intercept the answered polls
    private BroadcastReceiver answeredQuestionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the poll id extra passes -1 to the adapter.
            getAdapter().pollIdhasBeenAnswered(intent.getLongExtra(Constants.Broadcast.ANSWERED_QUESTION_EXTRA_POLL_ID, -1));
        }
    };

    /**
     * Id of a feed entry to scroll to; -1 means none. It is reset to -1 once the entry is found,
     * or once the server lookup has been started, so later loads do not repeat the search.
     */
    private long widgetId;
    /**
     * Set only from a notification-detail result; until then it holds 0, so openDetail opens
     * nothing.
     */
    private int feedType;

    @BindView(R.id.root)
    ViewGroup root;

    private int tempNotificationCount = 0;  //last known count of unviewed notifications

    /**
     * Becomes true once the menu is built a second time and is never cleared, so every later menu
     * creation reloads notifications from the server.
     */
    private boolean preLoadNotificationFlag = false;

    /**
     * True from onCreate until the first menu build or the first load; a menu built while it is
     * true starts with the notification item disabled.
     */
    private boolean notificationButtonFlag = false;

    private TextView notificationCountText;

    private NotificationLoader notificationLoader;

    private View notificationItem;

    /**
     * Static, so the instructor check in onLoaded runs at most once per process across every
     * FeedFragment instance.
     */
    public static boolean hasShowMessage;

    View message;

    protected Subject subject;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; a missing feed id leaves -1 (nothing to show) and
        // a missing subject leaves null.
        widgetId = getArguments().getLong(Constants.Result.FEED_ID_TO_SHOW, -1);
        subject = getArguments().getParcelable(EXTRA_SUBJECT);

        setHasOptionsMenu(true);

        notificationButtonFlag = true;
    }

    @Override
    public void onStart() {
        //listener to receive answered polls, kept until onDestroy; removed first so that a start
        //after a stop does not register it twice
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(answeredQuestionReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(answeredQuestionReceiver,
                new IntentFilter(Constants.Broadcast.ANSWERED_QUESTION));
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(answeredQuestionReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            updateNotificationCount();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // loadNotifications uses notificationLoader without a null check, so it is created before
        // super.onViewCreated to exist for any server load started during that call.
        notificationLoader = new NotificationLoader(getContext());  //setup local db counter to update notification

        super.onViewCreated(view, savedInstanceState);

        // The message view is inflated into root and added on top of the list; showMessage moves
        // it into view.
        message = LayoutInflater.from(getContext()).inflate(R.layout.snippet_message, root, false);
        root.addView(message);

        TextView text = findView(message, R.id.text);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String startMessage = getString(R.string.message_instructor_start);
        builder.append(startMessage).append(" ").append(getString(R.string.message_instructor));

        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils
                .load(getContext().getAssets(), getString(R.string.font_bold)));
        // Bold covers only the opening text: with a 10-character start message, characters 0 to 9
        // are bold and the space and the rest are not.
        builder.setSpan(typefaceSpan, 0, startMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Italic covers the whole text, including the bold part.
        builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onDestroyView() {
        // Stops any pending notification load so its listener does not touch views after they are
        // gone.
        if (notificationLoader != null)
            notificationLoader.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inside SubjectActivity no notification menu is built, so notificationItem and
        // notificationCountText stay null and every badge update does nothing.
        if (getActivity() instanceof SubjectActivity)
            return;
        //setup the notification menu
        inflater.inflate(R.menu.notification_menu, menu);

        notificationItem = menu.findItem(R.id.notification).getActionView();

        if (notificationCountText != null)  //check to know if you have already update the notification
            preLoadNotificationFlag = true;

        notificationCountText = findView(notificationItem, R.id.notification_count);

        // A count loaded before this menu existed is shown now.
        updateNotificationCount(getFormattedNotification(tempNotificationCount));
        //if I already have an old fragment don't loose count
        if (preLoadNotificationFlag) {
            loadNotifications();
        }
        notificationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list counts as seeing it, so the badge is cleared before
                // NotificationsActivity starts.
                tempNotificationCount = 0;
                updateNotificationCount(getFormattedNotification(tempNotificationCount));
                NotificationsActivity.startForResult(FeedFragment.this);
            }
        });


        //toast to check show the voice when you hold the notification buttom
        notificationItem.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(final View view) {
                final int[] screenPos = new int[2];
                final Rect displayFrame = new Rect();
                notificationItem.getLocationOnScreen(screenPos);
                notificationItem.getWindowVisibleDisplayFrame(displayFrame);
                final Context context = FeedFragment.this.getContext();
                final int width = notificationItem.getWidth();
                final int height = notificationItem.getHeight();
                // Vertical centre of the icon on screen, compared below with the visible frame
                // height to choose top or bottom placement.
                final int midy = screenPos[1] + height / 2;
                int referenceX = screenPos[0] + width / 2;
                if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                    final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    // With GravityCompat.END in a left-to-right layout the x offset is measured
                    // from the right edge: on a 1080-pixel-wide screen an icon centred at x=1000
                    // gives an offset of 80.
                    referenceX = screenWidth - referenceX; // mirror
                }
                Toast cheatSheet = Toast.makeText(context, menu.findItem(R.id.notification).getTitle(), Toast.LENGTH_SHORT);
                if (midy < displayFrame.height()) {
                    // Show along the top; follow action buttons
                    cheatSheet.setGravity(Gravity.TOP | GravityCompat.END, referenceX,
                            screenPos[1] + height - displayFrame.top);
                } else {
                    // Show along the bottom center
                    cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                }
                cheatSheet.show();
                return true;
            }
        });


        //check if you are loading data and the fragment restart
        if (notificationButtonFlag) {

            // Stays disabled until onLoaded enables it.
            notificationItem.setEnabled(false); //you disable the click of the menu's item

            notificationButtonFlag = false;
        }

    }

    @Override
    protected boolean isRefreshEnable() {
        return true;
    }

    @Override
    protected FeedAdapter createAdapter() {
        return new FeedAdapter(FeedFragment.this);
    }

    @Override
    protected void initRecyclerView(RecyclerView list, FeedAdapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected DataLoader<Feed> createLoader() {
        // The loader gets the subject from the arguments, which is null when none was passed.
        return new FeedLoader(getContext(), subject);
    }

    @Override
    protected boolean canLoadLocal() {
        return false;
    }

    @Override
    protected void serverLoad() {
        // Each server feed load also pulls notifications from the server, so the badge follows a
        // refresh.
        super.serverLoad();

        loadNotifications(); //updating also the notifications count
    }

    private void showMessage() {

        // The view starts a full height above its place and slides down to 0; after 5000 ms it
        // slides back up, keeping VISIBLE but off its place.
        message.setTranslationY(-message.getHeight());
        message.setVisibility(View.VISIBLE);
        message.animate().translationY(0);

        getEventManager().postDelayed(new Runnable() {
            @Override
            public void run() {
                message.animate().translationY(-message.getHeight());
            }
        }, 5000);
    }

    @Override
    protected void onLoaded(List<Feed> feeds) {
        super.onLoaded(feeds);

        if (!hasShowMessage) {
            hasShowMessage = true;

            // The message is shown once if any subject in the repository has the instructor role;
            // the break stops after the first match.
            for (Subject subject : Repository.getSubjects()) {
                if (subject.getRole() == Role.INSTRUCTOR) {
                    showMessage();
                    break;
                }
            }
        }

        // Pairs with the disable done in onCreateOptionsMenu; a menu created after this load is
        // not disabled.
        notificationButtonFlag = false;
        if (notificationItem != null) { //enable notification button once data has been loaded
            notificationItem.setEnabled(true);
        }


        if (widgetId != -1) {//there is a feed from the widget
            // scrollTo also resets widgetId on a match.
            int position = scrollTo(widgetId);
            if (position >= 0)//the feed is there, open the detail
                openDetail(position);
            else {//check the notification on the server
                long notificationId = getArguments().getLong(Constants.Result.NOTIFICATION_ID, -1);

                // The lookup uses the first institution in the repository, so that list must not
                // be empty here.
                APIWrapper.getService(Repository.getInstitutions().get(0)).getNotification(notificationId).enqueue(new Callback<Notification>() {
                    @Override
                    public void onResponse(Call<Notification> call, Response<Notification> response) {
                        // A failed response, an empty body or a student-role notification all go
                        // to onFailure with a null throwable, so each ends in the error toast.
                        if (response.isSuccessful() && response.body() != null && response.body().getRole() != Role.STUDENT)
                            showMessage();
                        else
                            onFailure(call, null);
                    }

                    @Override
                    public void onFailure(Call<Notification> call, Throwable t) {
                        // A screen left meanwhile can show nothing.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), getString(R.string.error_generic_detail), Toast.LENGTH_SHORT).show();
                    }
                });
                // Reset right after enqueueing, so a load finishing before the response arrives
                // does not start a second lookup.
                widgetId = -1;
            }
        }

    }

    private void loadNotifications() {  //load notifications an update the counter in the menu

        notificationLoader.executeServer(new DataLoader.Listener<Notification>() {
            @Override
            public void onLoaded(List<Notification> data) {
                // This load is saved only after its listener, so a local read could miss it.
                if (data != null)
                    showNotificationCount(data);
                else
                    updateNotificationCount();
            }
        });
    }

    //method to update the notification counter
    public void updateNotificationCount() {
        // Does nothing before onViewCreated has created the loader.
        if (notificationLoader != null)
            notificationLoader.executeLocal(new DataLoader.Listener<Notification>() {
                @Override
                public void onLoaded(List<Notification> data) {
                    showNotificationCount(data);
                }
            });
    }

    /**
     * Counts only notifications not yet viewed; the count is kept in tempNotificationCount so a
     * menu built later can show it.
     */
    private void showNotificationCount(List<Notification> data) {
        int count = 0;
        for (Notification notification : data) {
            if (!notification.isViewed())
                count++;
        }

        updateNotificationCount(getFormattedNotification(count));

        tempNotificationCount = count;
    }

    public void updateNotificationCount(@Nullable String notification) {  //decouple the update of the counter form the local loading
        if (notificationCountText != null) {

            // A null label hides the badge, which is how a count of 0 appears.
            notificationCountText.setVisibility(notification == null ? View.GONE : View.VISIBLE);

            notificationCountText.setText(notification);

            // Only "99+" has three characters, since counts up to 99 give at most two, so only it
            // gets the long background.
            notificationCountText.setBackgroundResource(notification != null && notification.length() == 3 ? R.drawable.notification_background_long :
                    R.drawable.notification_background_short);

        }
    }

    private String getFormattedNotification(int count) {
        // 0 gives null (badge hidden), 7 gives "7", 150 gives "99+".
        return count == 0 ? null : (count <= 99 ? Integer.toString(count) : "99+");
    }

    /**
     * Resource ids for the empty and error states, returned to the base class on request.
     */
    @Override
    protected int getEmptyTitle() {
        return R.string.no_poll;
    }

    @Override
    protected int getEmptyText() {
        return R.string.no_poll_text;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.vc_feed;
    }

    @Override
    protected int getErrorTitle() {
        return R.string.error_feed;
    }

    @Override
    protected int getErrorToast() {
        return R.string.error_feed_toast;
    }

    /**
     * Linear search over the adapter items; the first entry whose widget id matches is scrolled
     * to, widgetId is reset and its index returned, otherwise -1.
     */
    private int scrollTo(long targetWidgetId) {
        //scroll to the corresponding view id
        for (int i = 0; i < getAdapter().getItems().size(); i++) {
            if (getAdapter().getItem(i).getWidgetId() == targetWidgetId) {
                getList().scrollToPosition(i);
                widgetId = -1;
                return i;
            }
        }
        return -1;
    }

    //only polls are opened
    private boolean openDetail(int position) {
        boolean hasOpen = false;
        switch (feedType) {

            case 7:
                getAdapter().setPositionToBeOpen(position);
                hasOpen = true;
                break;
        }
        return hasOpen;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This if governs only the switch. super.onActivityResult still runs for every result
        // except the early returns in case NOTIFICATION_DETAIL.
        if (resultCode == Activity.RESULT_OK)

            switch (requestCode) {

                case Constants.Request.ANSWER_REQUEST:
                    // A missing position extra gives 0, the first item.
                    getAdapter().hasBeenAnswered(data.getIntExtra(AnswerFragment.EXTRA_POSITION, 0));
                    break;

                case Constants.Request.NOTIFICATION_DETAIL:
                    widgetId = data.getLongExtra(Constants.Result.FEED_ID_TO_SHOW, -1);
                    feedType = data.getIntExtra(Constants.Result.FEED_TYPE_TO_SHOW, -1);
                    // The widget id is checked before the type, so a valid id with a missing type
                    // (-1) is still scrolled to but not opened.
                    if (widgetId == -1) {//there is something wrong
                        Toast.makeText(getContext(), getString(R.string.error_generic_detail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int position = scrollTo(widgetId);
                    if (position >= 0) {
                        openDetail(position);
                        return;
                    }
                    // The entry is not in the current list, so widgetId stays set and the onLoaded
                    // widget path looks for it again after the next load.
                    retry();

                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
