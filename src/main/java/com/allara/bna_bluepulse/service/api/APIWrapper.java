/*
 * Builds, caches and authenticates the Retrofit services. Each Institution gets one service from a
 * static map, backed by an OkHttp client whose interceptor is an APIWrapper holding that
 * institution. The interceptor adds the current token and, on a 401, renews it through a lazily
 * built pairing service that has no interceptor, then retries once. Every service shares GSON for
 * its JSON mapping. Renewal writes the new token onto the same Institution object the interceptor
 * reads, so later requests pick it up without rebuilding the service.
 */
package com.allara.bna_bluepulse.service.api;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.util.Log;

import com.allara.bna_bluepulse.BuildConfig;
import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Result;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.model.SubjectDetails;
import com.allara.bna_bluepulse.model.SubjectPreferences;
import com.allara.bna_bluepulse.model.SubjectStatistics;
import com.allara.bna_bluepulse.service.serializer.FeedSerializer;
import com.allara.bna_bluepulse.service.serializer.FollowUpSerializer;
import com.allara.bna_bluepulse.service.serializer.InstitutionSerializer;
import com.allara.bna_bluepulse.service.serializer.ResultSerializer;
import com.allara.bna_bluepulse.service.serializer.SubjectStatisticsSerializer;
import com.allara.bna_bluepulse.service.serializer.SugarSerializer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIWrapper implements Interceptor {
	/**
	 * Lookup uses Institution's equals and hashCode, and entries are never removed here, so a
	 * service lives as long as the class.
	 */
	private static final Map<Institution, APIService> API_SERVICES = new HashMap<>();

	/**
	 * UPPER_CAMEL_CASE maps a field such as apiUrl to the JSON name "ApiUrl". The TypeToken
	 * registration matches only Pair<Integer, List<Feed>>, not other Pair types.
	 */
	public static final Gson GSON = new GsonBuilder()
	        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
	        .registerTypeAdapter(Institution.class, new InstitutionSerializer())
	        .registerTypeAdapter(Subject.class, new SugarSerializer(Subject.class))
	        .registerTypeAdapter(SubjectDetails.class, new SugarSerializer(SubjectDetails.class, "subjectID"))
	        .registerTypeAdapter(SubjectPreferences.class, new SugarSerializer(SubjectPreferences.class))
	        .registerTypeAdapter(SubjectStatistics.class, new SubjectStatisticsSerializer())
	        .registerTypeAdapter(new TypeToken<Pair<Integer, List<Feed>>>() {
	        }.getType(), new FeedSerializer())
	        .registerTypeAdapter(FollowUp.class, new FollowUpSerializer())
	        .registerTypeAdapter(Result.class, new ResultSerializer())
	        .registerTypeAdapter(Poll.class, new SugarSerializer(Poll.class, "p_id"))
	        .registerTypeAdapter(Message.class, new SugarSerializer(Message.class, "msg_id"))
	        .registerTypeAdapter(Feedback.class, new SugarSerializer(Feedback.class, "f_id"))
	        .registerTypeAdapter(Notification.class, new SugarSerializer(Notification.class, "n_id"))
	        .create();

	private Institution institution;

	/**
	 * The first call for an institution builds its client and service. Every later call returns
	 * that same instance, along with the Institution object it captured.
	 */
	public static APIService getService(Institution institution) {
		APIService service;
		if (API_SERVICES.containsKey(institution)) {
			service = API_SERVICES.get(institution);
		} else {
			service = getRetrofit(institution).create(APIService.class);
			API_SERVICES.put(institution, service);
		}
		return service;
	}

	private static Retrofit getRetrofit(Institution institution) {
		// Only the connect timeout is set (5 seconds), so read and write timeouts keep OkHttp's
		// defaults.
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new APIWrapper(institution))
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
				.build();
		return getRetrofit(institution.getApiUrl(), client);
	}

	private static Retrofit getRetrofit(String baseUrl, OkHttpClient client) {
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create(GSON));

		// Only getParingService passes null, so the pairing calls get a client with the same
		// connect timeout but no token interceptor.
		if (client != null) {
			builder.client(client);
		} else {
			OkHttpClient default_client = new OkHttpClient.Builder()
					.connectTimeout(5000L, TimeUnit.MILLISECONDS)
					.build();
			builder.client(default_client);
		}

		return builder.build();
	}

	private static APIService PARING_SERVICE;

	private static APIService getParingService() {
		if (PARING_SERVICE == null) {
			// Built once. A JVM system property "bna.pairing.endpoint", when set, overrides the
			// endpoint compiled into BuildConfig.
			PARING_SERVICE = getRetrofit(System.getProperty("bna.pairing.endpoint", BuildConfig.PARING_API_ENDPOINT), null).create(APIService.class);
		}
		return PARING_SERVICE;
	}

	public static Call<Institution> sendParing(Context context, String paringCode) {
		// The device is identified by ANDROID_ID.
		return getParingService().sendParing(BuildConfig.API_APP_KEY, paringCode, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), Constants.DEVICE_TYPE);
	}

	/**
	 * Sends the institution's current token and pairing code. The caller stores the renewed token
	 * itself, as intercept does.
	 */
	public static Call<Institution> refreshParing(Institution institution) {
		return getParingService().refreshParing(BuildConfig.API_APP_KEY, institution.getToken(), institution.getPairingCode());
	}

	private APIWrapper(Institution institution) {
		this.institution = institution;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// addHeader appends a "token" header to each outgoing request. The retry below uses
		// header(), which replaces any existing value.
		Request request = chain.request().newBuilder().addHeader("token", institution.getToken()).build();
		Response response =  chain.proceed(request);

		// Renewal flow on a 401. If renewal answers 400, the institution is deleted. Any other
		// renewal failure returns the original 401. A successful renewal saves the new token and
		// retries once, and a second 401 also deletes the institution.
		if (response.code() == 401) {
			retrofit2.Response<Institution> renewalResponse = refreshParing(institution).execute();

			// A 400 on renewal deletes the institution, and the caller receives the renewal
			// response, with its error body, instead of the original 401.
			if (renewalResponse.code() == 400) {
				institution.delete();
				response.close();
				// Retrofit's raw response has no readable body, so the renewal's error body is
				// attached to build what the caller reads.
				response = renewalResponse.raw().newBuilder().body(renewalResponse.errorBody()).build();
				return response;
			}

			if (!renewalResponse.isSuccessful()) {
				// For example, a 500 from renewal leaves the original 401 as the result, still
				// open for the caller to read.
				return response;
			}

			// A successful renewal is expected to carry a body with the new token. The token is
			// saved before the retry so it persists even if the retry fails.
			institution.setToken(renewalResponse.body().getToken());
			institution.save();

			request = request.newBuilder().header("token", institution.getToken()).build();
			// The first response is closed before proceeding again so its connection and body are
			// released.
			response.close();
			response = chain.proceed(request);

			// The caller still receives this 401, but the institution no longer exists.
			if (response.code() == 401) {
				institution.delete();
			}
		}

		Log.d("API CALL", response.request().url().toString());


		return response;
	}
}
