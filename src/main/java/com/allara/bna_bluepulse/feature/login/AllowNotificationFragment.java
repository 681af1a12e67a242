/*
 * Asks the user once whether subject notifications should be on by default. Each of the two
 * buttons writes its answer to Prefs and then opens NavigationActivity. The click handlers are
 * wired by the matching _ViewBinding class through the button ids.
 */
package com.allara.bna_bluepulse.feature.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.NavigationActivity;

public class AllowNotificationFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.allow_notification, container, false);
    }

    @OnClick(R.id.allow_btn)
    public void allow() {

        Prefs.with(getContext()).setDefaultAcceptanceSubjectNotification(true);
        // The preference is written before navigating, so the next screen already reads the chosen
        // default.
        openNextActivity();
    }

    @OnClick(R.id.skip_button)
    public void skip() {

        Prefs.with(getContext()).setDefaultAcceptanceSubjectNotification(false);
        openNextActivity();
    }

    private void openNextActivity() {

        // Both choices lead to the same screen; only the stored preference differs.
        NavigationActivity.start(getContext(), true);
    }
}
