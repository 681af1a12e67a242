package com.allara.bna_bluepulse.feature.login;

import android.content.Context;
import android.content.Intent;

/**
 * The screen of a user with no institution: the pairing screen of {@link ExplainActivity}.
 */
public class LoginActivity extends ExplainActivity {

    /**
     * With clearTop set, NEW_TASK | CLEAR_TASK drops every activity already in the task.
     */
    public static void start(Context context, boolean clearTop) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }
}
