/*
 * Shows the notification list in a DataFragment fed by a NotificationLoader, with this fragment as
 * the adapter's click listener. Each time data arrives, onLoaded hands it to the base class and
 * then, on a background AsyncTask, tells every institution's API to mark all notifications viewed.
 * Tapping a row marks that notification viewed, saves it and asks the first institution's API for
 * its widget id. The callback puts the feed id and type into the hosting activity's result and
 * finishes it, so the screen that opened it for result can show that feed.
 */
package com.allara.bna_bluepulse.feature.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.model.dto.NotificationWidgetId;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.NotificationLoader;
import com.allara.viewutils.adapter.RecyclerAdapter;
import com.allara.viewutils.ui.DividerItemDecoration;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends DataFragment<Notification, NotificationAdapter> implements RecyclerAdapter.OnItemClickListener<Notification> {
	private static final String TAG = NotificationsFragment.class.getSimpleName();

	@Override
	protected NotificationAdapter createAdapter() {
		NotificationAdapter adapter = new NotificationAdapter( getContext() );
		// Clicks on rows come back to onItemClick below.
		adapter.setOnItemClickListener( this );
		return adapter;
	}

	@Override
	protected void initRecyclerView( RecyclerView list, NotificationAdapter adapter ) {
		list.setLayoutManager( new LinearLayoutManager( getContext() ) );
		list.addItemDecoration( new DividerItemDecoration( ContextCompat.getDrawable( getContext(), R.drawable.small_divider ) ) );
		// Only top padding is set, so the first row is spaced from the top of the list; the
		// divider drawable separates the rows.
		list.setPadding( 0, getResources().getDimensionPixelOffset( R.dimen.small_space ), 0, 0 );
	}

	@Override
	protected DataLoader<Notification> createLoader() {
		return new NotificationLoader( getContext() );
	}

	@Override
	protected int getEmptyTitle() {
		return R.string.notification_empty_title;
	}

	@Override
	protected int getEmptyText() {
		return R.string.notification_empty_detail;
	}

	@Override
	protected int getEmptyIcon() {
		return R.drawable.vc_notification_big;
	}

	private void setAllNotificationViewed() {
		// Runs off the main thread because each call uses the blocking execute(); an IOException
		// from one institution is logged and the loop goes on to the next, so one failure does not
		// stop the rest.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground( Void... params ) {
				for ( Institution institution : Repository.getInstitutions() ) {
					try {
						APIWrapper.getService( institution ).setAllNotificationViewed().execute();
					}
					catch ( IOException e ) {
						Log.e( TAG, "setAllNotificationViewed failed", e );
					}
				}

				return null;
			}

		}.execute();
	}

	private void showNotification( final Notification notification ) {
		// The widget id lookup uses only the first institution, so at least one must be present.
		Institution institution = Repository.getInstitutions().get( 0 );
		// enqueue keeps the request off the main thread and calls onResponse or onFailure later.
		APIWrapper.getService( institution ).getNotificationWidgetId( notification.getId() ).enqueue( new Callback<NotificationWidgetId>() {
			@Override
			public void onResponse( Call<NotificationWidgetId> call, Response<NotificationWidgetId> response ) {
				// A screen left meanwhile has no activity to return the result to.
				if ( !isAdded() ) {
					return;
				}
				Intent intent = new Intent();
				// An unsuccessful response still returns RESULT_OK with the feed type, only
				// without FEED_ID_TO_SHOW.
				if ( response.isSuccessful() ) {
					intent.putExtra( Constants.Result.FEED_ID_TO_SHOW, response.body().getWidget_id() );
				}
				intent.putExtra( Constants.Result.FEED_TYPE_TO_SHOW, notification.getTypeId() );
				getActivity().setResult( Activity.RESULT_OK, intent );
				getActivity().finish();
			}

			@Override
			public void onFailure( Call<NotificationWidgetId> call, Throwable t ) {
				// On failure the screen stays open and no result is set.
				Log.e( TAG, t.getMessage(), t );
			}
		} );
	}

	@Override
	protected void onLoaded( List<Notification> data ) {
		// Marking all as viewed follows every load, so it runs again whenever the loader delivers
		// data.
		super.onLoaded( data );
		setAllNotificationViewed();
	}

	@Override
	public void onItemClick( View view, Notification notification, int position ) {
		// The viewed flag is saved locally before the request, so it holds even if the widget
		// lookup fails.
		notification.setViewed( true );
		notification.save();
		showNotification( notification );
	}
	
}
