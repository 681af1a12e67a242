/*
 * Base class for loaders that run a subclass's local load, server load and save steps on
 * AsyncTask's thread pool, and deliver the results on the main thread through Listener. A server
 * result goes to the listener first and is then saved by executeSave. Subclasses report problems
 * through setError from the background thread, and onPostExecute reads that error afterwards.
 * cancel raises a flag that subclasses poll to throw OperationCanceledException, and it cancels
 * any running tasks.
 */
package com.allara.bna_bluepulse.service.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.os.OperationCanceledException;

import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.service.Repository;
import com.orm.SugarContext;
import com.orm.SugarDb;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class DataLoader<T> {
	private Context context;
	private boolean isCancelled;
	/**
	 * One field shared by local and server runs. Both execute methods reset it to NONE, so running
	 * them at once lets one overwrite the other's error.
	 */
	private ErrorType error = ErrorType.NONE;
	private AsyncTask<Void, Void, List<T>> localTask, serverTask;
	private AsyncTask<Void, Void, Void> saveTask;

	/**
	 * Loaded once per loader, so institutions added or deleted later are not seen by this loader.
	 */
	private List<Institution> institutions;

	public DataLoader(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public ErrorType getError() {
		return error;
	}

	protected void setError(ErrorType error) {
		this.error = error;
	}

	protected List<Institution> getInstitutions() {
		if (institutions == null) {
			institutions = Repository.getInstitutions();
		}
		return institutions;
	}

	/**
	 * Blocks the calling thread. A non-2xx status throws IllegalStateException rather than
	 * IOException, and a successful response may still return a null body.
	 */
	protected <I> I executeCall(Call<I> call) throws IOException {
		Response<I> response = call.execute();

		if (!response.isSuccessful()) {
			throw new IllegalStateException("Call isn't successful");
		}

		return response.body();
	}

	/**
	 * If the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
	 * listener is not called at all.
	 */
	public final void executeLocal(Listener<T> listener) {
		setError(ErrorType.NONE);
		localTask = new AsyncTask<Void, Void, List<T>>() {
			@Override
			protected List<T> doInBackground(Void... params) {
				List<T> result = null;
				try {
					result = doLocalInBackground();
				} catch (OperationCanceledException ignore) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<T> result) {
				localTask = null;
				if (listener != null) {
					listener.onLoaded(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void executeServer(Listener<T> listener) {
		setError(ErrorType.NONE);
		serverTask = new AsyncTask<Void, Void, List<T>>() {
			@Override
			protected List<T> doInBackground(Void... params) {
				List<T> result = null;
				try {
					result = doServerInBackground();
				} catch (OperationCanceledException ignore) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<T> result) {
				serverTask = null;
				// A GENERIC error with no institutions left, for instance after the interceptor
				// deleted the last one, opens login instead of notifying the listener. In every
				// other case the listener runs and the result, possibly null, is saved, so
				// doSaveInBackground must accept null.
				if (getError() == ErrorType.GENERIC) {
					if (Repository.getInstitutions().isEmpty()) {
						LoginActivity.start(getContext(), true);
					} else if (listener != null) {
						listener.onLoaded(result);
						executeSave(result);
					}
				} else if (listener != null) {
					listener.onLoaded(result);
					executeSave(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs on the same pool, so it can overlap with a later load started on this loader.
	 */
	public final void executeSave(final List<T> data) {
		saveTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				doSaveInBackground(data);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				saveTask = null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected abstract List<T> doLocalInBackground();

	protected abstract List<T> doServerInBackground();

	protected abstract void doSaveInBackground(List<T> data);

	/**
	 * isCancelled is never reset, so after cancel every later load that polls it stops at once.
	 */
	public void cancel() {
		isCancelled = true;
		setError(ErrorType.CANCEL);
		if (localTask != null) {
			localTask.cancel(true);
		}
		if (serverTask != null) {
			serverTask.cancel(true);
		}
		if (saveTask != null) {
			saveTask.cancel(true);
		}
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	public interface Listener<T> {
		void onLoaded(List<T> data);
	}

	/**
	 * Reaches Sugar's database through the private getSugarDb method by reflection. Any failure
	 * returns null, and callers must check for that.
	 */
	protected static SQLiteDatabase getSugarDataBase() {
		SugarContext sugar = SugarContext.getSugarContext();
		SQLiteDatabase database = null;
		try {
			Method method = sugar.getClass().getDeclaredMethod("getSugarDb");
			method.setAccessible(true);
			SugarDb sugarDB = (SugarDb) method.invoke(sugar);
			database = sugarDB.getDB();
		} catch (Exception ignore) {
		}
		return database;
	}
}
