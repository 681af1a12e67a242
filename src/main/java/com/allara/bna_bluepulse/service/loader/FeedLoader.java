/*
 * Loads feed items only from the server, and the local step returns null. It serves either one
 * subject's institution or every stored institution, paging through each, and sets NETWORK,
 * GENERIC or EMPTY to describe the outcome. Saving replaces the stored polls and feedbacks for the
 * subject (or for null) inside one SQLite transaction, then writes each item along with its
 * choices or messages.
 */
package com.allara.bna_bluepulse.service.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.os.OperationCanceledException;
import android.support.v4.util.Pair;
import android.util.Log;

import com.allara.bna_bluepulse.model.Choice;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.utils.Misc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FeedLoader extends DataLoader<Feed> {
	private static final String TAG = FeedLoader.class.getSimpleName();

	/**
	 * Serves both as the requested page size and as the threshold that ends paging.
	 */
	private static final int ITEM_PER_PAGE = 100;
	/**
	 * Null means the feed of all institutions is loaded.
	 */
	private Subject subject;

	public FeedLoader(Context context, @Nullable Subject subject) {
		super(context);
		this.subject = subject;
	}

	@Override
	protected List<Feed> doLocalInBackground() {
		return null;
	}

	@Override
	public List<Feed> doServerInBackground() {
		List<Feed> result = null;

		if (Misc.isNetworkAvailable(getContext())) {
			result = loadFromServer();
		} else {
			setError(ErrorType.NETWORK);
		}

		// EMPTY is set only for a load that finished cleanly with zero items, while a null result
		// keeps its NETWORK or GENERIC error.
		if (result != null && result.isEmpty() && getError() == ErrorType.NONE) {
			setError(ErrorType.EMPTY);
		}

		return result;
	}

	private List<Feed> loadFromServer() {
		try {
			List<Feed> result = new ArrayList<>();

			if (subject != null) {
				result.addAll(loadFromServer(subject.getInstitution(), subject));
			} else {
				for (Institution institution : getInstitutions()) {
					result.addAll(loadFromServer(institution, null));
				}
			}

			return result;
		} catch (Exception e) {
			Log.e(TAG, "loadFromServer failed", e);
			setError(ErrorType.GENERIC);
		}
		return null;
	}

	private List<Feed> loadFromServer(@NonNull Institution institution, @Nullable Subject subject) throws IOException {
		List<Feed> result = new ArrayList<>();
		boolean isComplete = false;
		int page = 1;

		// Example with 250 items: pages 1 and 2 report 100 and page 3 reports 50 (below 100), so
		// paging stops after three calls. With exactly 200 items, page 3 reports 0.
		while (!isComplete) {
			if (isCancelled()) {
				throw new OperationCanceledException();
			}

			Call<Pair<Integer, List<Feed>>> feedCall;

			if (subject != null) {
				feedCall = APIWrapper.getService(institution).getSubjectFeed(subject.getId(), ITEM_PER_PAGE, page);
			} else {
				feedCall = APIWrapper.getService(institution).getFeed(ITEM_PER_PAGE, page);
			}

			Pair<Integer, List<Feed>> feeds = executeCall(feedCall);
			// A null Pair body throws NullPointerException here, and the outer catch handles it.
			result.addAll(feeds.second);
			isComplete = feeds.first < ITEM_PER_PAGE;
			page++;
		}

		return result;
	}

	@Override
	protected void doSaveInBackground(List<Feed> data) {
		if (data != null) {
			SQLiteDatabase database = getSugarDataBase();
			if (database != null) {
				// Deletion and inserts share one transaction. Any exception skips
				// setTransactionSuccessful, so endTransaction rolls it back rather than commits
				// it.
				try {
					database.beginTransaction();
					Repository.deletePolls(subject);
					Repository.deleteFeedbacks(subject);
					for (Feed feed : data) {
						feed.save();
						// Only the Poll and FollowUp subtypes have child rows, so other feed types
						// save just the item itself.
						if (feed instanceof Poll) {
							for (Choice choice : ((Poll) feed).getChoices()) {
								choice.save();
							}
						} else if (feed instanceof FollowUp) {
							for (Message msg : ((FollowUp) feed).getMessages()) {
								msg.save();
							}
						}
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(TAG, "doSaveInBackground failed", e);
				} finally {
					database.endTransaction();
				}
			}
		}
	}
}
