/*
 * Opens a plain screen whose snippet_framed layout holds AllowNotificationFragment in its root
 * container.
 */
package com.allara.bna_bluepulse.feature.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;

/**
 * {@link BaseActivity} for {@link AllowNotificationFragment} screen.
 */
public class AllowNotificationActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AllowNotificationActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_framed);

        // start adds no extras, so getExtras may be null, and the fragment then receives null as
        // its arguments.
        findOrCreateFragment(AllowNotificationFragment.class, getIntent().getExtras(), "allowNotification", R.id.root);
    }
}
