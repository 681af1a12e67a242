package com.allara.bna_bluepulse.feature.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;

/**
 * {@link BaseActivity} for {@link NotificationsFragment} screen.
 */

public class NotificationsActivity extends BaseActivity {

	/**
	 * Opens this screen from a fragment with request code NOTIFICATION_DETAIL, so that
	 * fragment's onActivityResult receives the feed picked from a notification.
	 */
	public static void startForResult( Fragment fragment ) {
		Intent intent = new Intent( fragment.getContext(), NotificationsActivity.class );
		fragment.startActivityForResult( intent, Constants.Request.NOTIFICATION_DETAIL );
	}

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.snippet_framed );

		// The intent extras are handed on to the fragment, which is found or created under the
		// "notifications" tag inside R.id.root.
		findOrCreateFragment( NotificationsFragment.class, getIntent().getExtras(), "notifications", R.id.root );
	}
}
