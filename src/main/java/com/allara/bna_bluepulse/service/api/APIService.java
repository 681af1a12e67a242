/*
 * Retrofit endpoint declarations for the app's server API, with one method per call: each returns
 * a Call that does no network work until it is executed or enqueued. APIWrapper builds one
 * implementation per Institution, whose client adds that institution's token to every request, and
 * a separate pairing implementation without that interceptor for the two pairing calls. Because
 * every path starts with "/", Retrofit resolves it against the host root of the base URL and drops
 * any path part of that URL.
 */
package com.allara.bna_bluepulse.service.api;

import android.support.v4.util.Pair;

import com.allara.bna_bluepulse.feature.answer.AnswerFragment;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.model.Result;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.model.SubjectDetails;
import com.allara.bna_bluepulse.model.SubjectPreferences;
import com.allara.bna_bluepulse.model.SubjectStatistics;
import com.allara.bna_bluepulse.model.dto.InstitutionIcon;
import com.allara.bna_bluepulse.model.dto.NotificationWidgetId;
import com.allara.bna_bluepulse.model.dto.SubjectDetailsIcon;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Pages through the combined feed, starting at pageNumber 1 in FeedLoader. The Pair is built
     * by the adapter registered for exactly this type in APIWrapper.GSON, and FeedLoader stops
     * requesting pages once the first element is below itemPerPage.
     */
    @GET("/api/v1/subjects/feed")
    Call<Pair<Integer, List<Feed>>> getFeed(@Query("itemPerPage") int itemPerPage, @Query("pageNumber") int pageNumber);

    /**
     * Same paging contract as getFeed, limited to the subject whose id fills the path.
     */
    @GET("/api/v1/subjects/{id}/feed")
    Call<Pair<Integer, List<Feed>>> getSubjectFeed(@Path("id") long subjectId, @Query("itemPerPage") int itemPerPage, @Query("pageNumber") int pageNumber);

    @GET("/api/v1/subjects")
    Call<List<Subject>> getSubjects();

    @GET("/api/v1/subjects/{id}/details")
    Call<SubjectDetails> getSubjectDetails(@Path("id") long subjectId);

    @GET("/api/v1/subjects/{id}/icon")
    Call<SubjectDetailsIcon> getSubjectIcon(@Path("id") long subjectId);

    @GET("/api/v1/subjects/statistics")
    Call<List<SubjectStatistics>> getSubjectsStatistics();

    @GET("/api/v1/subjects/preferences")
    Call<List<SubjectPreferences>> getSubjectsPreferences();

    @GET("/api/v1/institution/settings")
    Call<InstitutionIcon> getInstitutionIcon();

    /**
     * Despite the plural name, this returns a single FollowUp for the given follow-up id.
     */
    @GET("/api/v1/followUps/{id}/message")
    Call<FollowUp> getMessages(@Path("id") long followUpId);

    /**
     * Void means only the status code matters and no body is parsed.
     */
    @PUT("/api/v1/notifications/viewed")
    Call<Void> setAllNotificationViewed();

    /**
     * Marks one notification as viewed, and the server answers with a notification list rather
     * than an empty body.
     */
    @PUT("/api/v1/notifications/{notificationId}/viewed")
    Call<List<Notification>> setNotificationViewed(@Path("notificationId") long notificationId);

    /**
     * Overloaded with the paged form below, and Java picks the overload by its parameter types:
     * one long selects this one.
     */
    @GET("/api/v1/notifications/{id}")
    Call<Notification> getNotification(@Path("id") long notificationId);

    /**
     * status is sent as given, and a null String is left out of the query by Retrofit.
     */
    @GET("/api/v1/notifications")
    Call<List<Notification>> getNotification(@Query("pageNumber") int pageNumber, @Query("status") String status);

    @GET("/api/v1/notifications/{notificationId}/feed")
    Call<NotificationWidgetId> getNotificationWidgetId(@Path("notificationId") long notificationId);

    /**
     * Used only through the pairing service, so the request carries no token header, only appkey,
     * and the device id and type sit in the path.
     */
    @GET("/api/v1/trusted/proxy/pairingcode/{code}/{deviceId}/{deviceType}")
    Call<Institution> sendParing(@Header("appkey") String appKey, @Path("code") String code, @Path("deviceId") String deviceId, @Path("deviceType") int deviceType);


    /**
     * Renews a token by sending both the app key and the current, rejected token as headers.
     * APIWrapper.intercept calls this synchronously when a request answers 401.
     */
    @GET("/api/v1/trusted/proxy/pairingcode/{code}/token/renew")
    Call<Institution> refreshParing(@Header("appkey") String appKey, @Header("token") String token, @Path("code") String code);

    @GET("/api/v1/subjects/polls/{pollId}/runs/{runId}/results")
    Call<Result> getResults(@Path("pollId") long pollId, @Path("runId") long runId);

    @GET("/api/v1/subjects/{subjectId}/polls/{pollId}/followUp")
    Call<List<FollowUp>> getFollowUpForPoll(@Path("subjectId") long subjectId, @Path("pollId") long pollId);

    @GET("/api/v1/subjects/{subjectId}/feedbacks/{feedbackId}/followUp")
    Call<List<FollowUp>> getFollowUpForFeedBack(@Path("subjectId") long subjectId,@Path("feedbackId") long feedbackId);

    @POST("/api/v1/subjects/{id}/feedbacks")
    Call<Feedback.FeedbackResponse> postFeedback(@Path("id") long subjectId, @Body Feedback.FeedbackPoll feedbackPoll);

    @POST("/api/v1/followUps/{followUpId}/messages/user")
    Call<Message> postMessage(@Path("followUpId") long followUpId, @Body Message.MessagePoll messagePoll);

    /**
     * The body type is nested in a UI fragment class, and its serialized shape is set by that
     * class.
     */
    @POST("/api/v1/subjects/{subjectId}/runs/{runId}/responses")
    Call<Void> postPoll(@Path("subjectId") long subjectID, @Path("runId") long runId, @Body AnswerFragment.PollBody responses);

    /**
     * Enrolling sends no body, and success is judged only by the status code.
     */
    @POST("/api/v1/subjects/{subjectID}/enroll")
    Call<Void> enroll(@Path("subjectID") long subjectID);

}
