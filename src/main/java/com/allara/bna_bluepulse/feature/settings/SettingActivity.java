/*
 * Opens a plain screen whose snippet_framed layout holds SettingsFragment in its root container.
 */
package com.allara.bna_bluepulse.feature.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;

/**
 * {@link BaseActivity} for {@link SettingsFragment} screen.
 */
public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_framed);

        // start adds no extras, so getExtras may be null, and the fragment then receives null as
        // its arguments.
        findOrCreateFragment(SettingsFragment.class, getIntent().getExtras(), "settings", R.id.root);
    }
}
