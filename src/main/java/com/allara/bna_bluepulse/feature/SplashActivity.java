/*
 * Picks the launch screen: login when no institutions are stored, navigation otherwise. It then
 * finishes at once, so the splash never stays on the back stack.
 */
package com.allara.bna_bluepulse.feature;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.allara.bna_bluepulse.service.Repository;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Repository.getInstitutions().isEmpty()) {
            LoginActivity.start(this, false);
        } else {
            NavigationActivity.start(this, false);
        }
        finish();
    }
}
