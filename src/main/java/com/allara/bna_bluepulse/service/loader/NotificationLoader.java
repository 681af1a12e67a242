/*
 * Fetches notifications for the DataLoader base class. It reads the cached rows from the local
 * Sugar store, or pages through every institution's notification endpoint. Saving replaces the
 * whole table with the given list. Outcomes are reported through setError rather than thrown:
 * EMPTY when no rows come back, NETWORK when offline, and GENERIC with a null list when any server
 * call fails.
 */
package com.allara.bna_bluepulse.service.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.os.OperationCanceledException;
import android.util.Log;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.model.Role;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.utils.Misc;

import java.util.ArrayList;
import java.util.List;

public class NotificationLoader extends DataLoader<Notification> {

    private static final String TAG = FeedLoader.class.getSimpleName();

    /**
     * Expected server page size; a page shorter than this ends paging for the current institution.
     */
    private static final int ITEM_PER_PAGE = 25;

    public NotificationLoader(Context context) {
        super(context);
    }

    @Override
    protected List<Notification> doLocalInBackground() {
        List<Notification> notifications = Notification.listAll(Notification.class);
        // An empty cache is flagged EMPTY, but the empty list is still returned rather than null.
        if (notifications.isEmpty()) setError(ErrorType.EMPTY);
        return notifications;
    }

    @Override
    public List<Notification> doServerInBackground() {
        List<Notification> notifications = null;
        if (Misc.isNetworkAvailable(getContext())) {
            notifications = loadFromServer();
        } else {
            setError(ErrorType.NETWORK);
        }
        // EMPTY is set only for a successful fetch with zero rows; a NETWORK or GENERIC error
        // already recorded is kept, and a null result leaves the error as it is.
        if (notifications != null && notifications.isEmpty() && getError() == ErrorType.NONE) {
            setError(ErrorType.EMPTY);
        }
        return notifications;
    }

    private List<Notification> loadFromServer() {
        List<Notification> notifications = null;
        try {
            notifications = new ArrayList<>();

            for (Institution institution : getInstitutions()) {
                int page = 1;
                boolean isComplete = false;
                // Pages start at 1. For example, pages of 25, 25 and then 7 items mean three calls
                // and 57 notifications. A last page of exactly 25 costs one more request that
                // returns zero items.
                while (!isComplete) {
                    // Checked before each page request so a cancelled load stops between calls;
                    // the exception is caught below and ends in GENERIC with a null result.
                    if (isCancelled()) throw new OperationCanceledException();

                    List<Notification> partialNotification = executeCall(APIWrapper.
                            getService(institution).getNotification(page, Constants.NOTIFICATION_STATUS_ALL));
                    isComplete = partialNotification.size() < ITEM_PER_PAGE;
                    page++;
                    notifications.addAll(partialNotification);
                }
            }

            final int size = notifications.size();
            // Runs backwards so removing index i does not shift the indices still to be visited;
            // INSTRUCTOR notifications are dropped only after all pages are collected.
            for (int i = (size - 1); i >= 0; i--) {
                if (notifications.get(i).getRole() == Role.INSTRUCTOR) {
                    notifications.remove(i);
                }
            }

        } catch (Exception ex) {
            // Any failure, cancellation included, discards the partially built list.
            Log.e(TAG, "loadFromServer failed", ex);
            setError(ErrorType.GENERIC);
            notifications = null;
        }

        return notifications;
    }

    @Override
    protected void doSaveInBackground(List<Notification> data) {
        if (data != null) {
            SQLiteDatabase sqliteDatabase = getSugarDataBase();
            if (sqliteDatabase != null) {
                try {
                    // The delete and the inserts share one transaction; endTransaction in finally
                    // rolls back unless setTransactionSuccessful was reached, so a failed save
                    // keeps the previous rows.
                    sqliteDatabase.beginTransaction();
                    Notification.deleteAll(Notification.class);
                    for (Notification notification : data) {
                        notification.save();
                    }
                    sqliteDatabase.setTransactionSuccessful();
                } catch (Exception ex) {
                    Log.e(TAG, "doSaveInBackground failed", ex);
                } finally {
                    sqliteDatabase.endTransaction();
                }
            }
        }
    }
}
