/*
 * Holds RegisterBarcodeFragment in the framed layout and acts as its BarcodeReaderListener; when
 * the fragment reports an institution, this screen opens AllowNotificationActivity.
 */
package com.allara.bna_bluepulse.feature.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.feature.barcode.RegisterBarcodeFragment;
import com.allara.bna_bluepulse.model.Institution;

/**
 * Pairs by scanning a code; once the institution is found the notification prompt follows.
 */
public class RegisterActivity extends BaseActivity implements RegisterBarcodeFragment.BarcodeReaderListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_framed);

        // The fragment receives this intent's extras, which start never sets, so they may be null.
        findOrCreateFragment(RegisterBarcodeFragment.class, getIntent().getExtras(), "register", R.id.root);
    }

    @Override
    public void onInstitutionFound(Institution result) {
        // The institution itself is not used here, and this screen is not finished, so it stays in
        // the back stack behind the notification prompt.
        AllowNotificationActivity.start(this);
    }
}
