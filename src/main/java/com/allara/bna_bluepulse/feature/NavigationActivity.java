/*
 * Builds one clickable row for each NavigationItem in the navigation container, then shows one
 * fragment per item in the root container. The other fragments stay hidden rather than removed.
 * The shared state is activeItem: it is restored from the saved state, decides which row is
 * selected and which fragment is shown, and is written back on save. onCreate also sets up
 * push-notification handling and starts registration. The home button opens settings, and a
 * subject found by the barcode reader switches the screen to FEED.
 */
package com.allara.bna_bluepulse.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.feature.barcode.SubjectBarcodeFragment;
import com.allara.bna_bluepulse.feature.settings.SettingActivity;
import com.allara.bna_bluepulse.model.NavigationItem;
import com.allara.bna_bluepulse.notification.NotificationHandler;
import com.allara.bna_bluepulse.notification.RegistrationIntentService;
import com.allara.viewutils.ViewHelper;
import com.allara.viewutils.fragment.BaseFragment;
import com.microsoft.windowsazure.notifications.NotificationsManager;

/**
 * The activity responsible for the navigation view.
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener,
        SubjectBarcodeFragment.BarcodeReaderListener {

    /**
     * Bundle key for the active item, so a recreated activity reopens on the same tab.
     */
    private static final String KEY_ITEM = "item";
    private static final String TAG = NavigationActivity.class.getSimpleName();
    @BindView(R.id.navigation) ViewGroup navigation;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Set in onCreate before any tab switch, so onTabSelected normally finds the previous item
     * here and hides its fragment.
     */
    private NavigationItem activeItem;

    /**
     * With clearTop, NEW_TASK|CLEAR_TASK replaces the whole task, so Back cannot return to the
     * caller's screens; without it, the screen is pushed on top.
     */
    public static void start(Context context, boolean clearTop) {
        Intent intent = new Intent(context, NavigationActivity.class);
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Register for push notification and set the override class

        NotificationsManager.handleNotifications(this, Constants.Notification.SENDER_ID, NotificationHandler.class);
        // The NotificationHandler class is handed over before the layout is built; the hub
        // registration itself runs in a separate service.
        registerWithNotificationHubs();

        setContentView(R.layout.navigation);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the item comes from the bundle, and the fragments come back through the
        // fragment manager, which is why the tab switch at the end is skipped.
        if (savedInstanceState != null) {
            activeItem = (NavigationItem) savedInstanceState.getSerializable(KEY_ITEM);

        } else {
            // With no saved state, the first enum constant is the default tab.
            activeItem = NavigationItem.values()[0];
        }

        setTitle(activeItem.getText());

        // Rows are added in enum order, so a row's index in navigation equals its item's ordinal;
        // onClick depends on this as long as nothing else is added to the container.
        for (NavigationItem item : NavigationItem.values()) {
            View view = LayoutInflater.from(this).inflate(R.layout.navigation_item, navigation, false);

            // The row id is the item id, which lets onTabSelected find the row again through
            // ViewHelper.findView.
            view.setId(item.getId());
            navigation.addView(view);

            view.setSelected(activeItem == item);
            view.setOnClickListener(this);

            ImageView icon = findView(view, R.id.icon);
            icon.setImageResource(item.getIcon());

            TextView text = findView(view, R.id.text);
            text.setText(item.getText());
        }

        // Runs on first creation only, and passes any intent extras along so a newly created FEED
        // fragment can receive them as arguments.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null) {
                onTabSelected(activeItem, getIntent().getExtras());
            } else {
                onTabSelected(activeItem);
            }
        }
    }

    private void registerWithNotificationHubs() {
        startService(new Intent(this, RegistrationIntentService.class));
    }

    /**
     * Display-home-as-up is enabled in onCreate, so this button opens settings instead of
     * navigating up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            SettingActivity.start(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_ITEM, activeItem);
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked row back to its item by position, e.g. the third row gives values()[2].
        NavigationItem selectedItem = NavigationItem.values()[navigation.indexOfChild(view)];

        // Clicking the tab that is already active refreshes its content instead of switching.
        if (selectedItem != activeItem) {
            onTabSelected(selectedItem);
        } else {
            onTabReSelected(selectedItem);
        }
    }

    /**
     * The optional bundle is used at most once: only its first element, only for FEED, and only
     * when that fragment is being created. For example, onTabSelected(FEED, extras) with no FEED
     * fragment yet gives the new fragment those extras; if the fragment already exists, they are
     * ignored.
     */
    public void onTabSelected(@NonNull NavigationItem item, Bundle... bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out );

        // Every row is cleared and then the chosen one is set, so exactly one row ends up
        // selected.
        for (int i = 0; i < navigation.getChildCount(); i++) {
            navigation.getChildAt(i).setSelected(false);
        }

        ViewHelper.findView(navigation, item.getId()).setSelected(true);

        // The previous fragment is hidden, not removed, so it keeps its state. Fragments are found
        // by their class's simple name, so two items sharing a class would share one fragment.
        if (activeItem != null) {
            Fragment fragment = findFragment(activeItem.getNavigationClass().getSimpleName());

            if (fragment != null) {
                transaction.hide(fragment);
            }
        }

        activeItem = item;
        setTitle(item.getText());

        Class<? extends BaseFragment> fragmentClass = item.getNavigationClass();
        Fragment fragment = findFragment(fragmentClass.getSimpleName());

        // A DataFragment that already exists is force-refreshed each time its tab is shown again.
        if (fragment instanceof DataFragment) {
            ((DataFragment) fragment).forceRefresh();
        }

        if (fragment != null) {
            transaction.show(fragment);
        } else {
            // newInstance needs an accessible no-argument constructor; if it fails, the error is
            // logged, nothing is added, and the hide above is still committed.
            try {
                Fragment fragment_new = fragmentClass.newInstance();

                // Check Argument Bundle
                if (activeItem.equals(NavigationItem.FEED) && bundle.length != 0) {
                    // FEED is the only item that takes the passed bundle as arguments.
                    fragment_new.setArguments(bundle[0]);
                }

                // The tag is the class's simple name, the same key findFragment uses on later
                // switches.
                transaction.add(R.id.root, fragment_new, fragmentClass.getSimpleName());
            } catch (Exception exception) {
                Log.e(TAG, String.format("Fragment class '%s' not instanciable!", fragmentClass.getSimpleName()), exception);
            }
        }

        transaction.commit();
    }

    /**
     * Asks the active DataFragment to refresh its view. The item check repeats onClick's test for
     * callers that do not come through onClick.
     */
    public void onTabReSelected(NavigationItem item) {
        if (item == activeItem) {
            Class<? extends BaseFragment> fragmentClass = item.getNavigationClass();

            BaseFragment fragment = findFragment(fragmentClass.getSimpleName());

            if (fragment != null && fragment instanceof DataFragment) {
                ((DataFragment) fragment).refreshView();
            }
        }
    }

    @Override
    public void onSubjectFound() {

        // If FEED is already active, onTabSelected still runs: it hides and re-shows the same FEED
        // fragment and force-refreshes it, so the new subject appears.
        Toast.makeText(this, R.string.subject_added_successfully, Toast.LENGTH_SHORT).show();
        onTabSelected(NavigationItem.FEED);
    }
}
