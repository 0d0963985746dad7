/*
 * Declares the content, politics, agreement, collection, integral and account endpoints as a
 * Retrofit interface, relative to the base URL set in DataInvokeUtil. Each call emits its reply as
 * a JSONObject; getContentList alone wraps it in Response.
 */
package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ZiMeiTiApi {
    @GET("api/navigate/second")
    Observable<JSONObject> getSecondNav(@Query("id") String id, @Query("type") int type);

    /**
     * Same path as getContentList2. The Response wrapper adds the HTTP status and headers, and a
     * non-2xx reply arrives as a Response rather than as an error.
     */
    @GET("api/content/list")
    Observable<Response<JSONObject>> getContentList(@Query("navigate_id") String navId, @Query("page") int page, @Query("perPage") int pageSize, @Query("platform") String platform);

    /**
     * Body only; an HTTP error status arrives through onError instead.
     */
    @GET("api/content/list")
    Observable<JSONObject> getContentList2(@Query("navigate_id") String navId, @Query("page") int page, @Query("perPage") int pageSize, @Query("platform") String platform);

    /**
     * Each map entry becomes one form field; Retrofit rejects a null key or value with
     * IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("api/politics/clear")
    Observable<JSONObject> clearPolitics(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/politics/delete")
    Observable<JSONObject> deletePolitics(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/politics/add")
    Observable<JSONObject> addPolitics(@FieldMap Map<String, Object> map);

    @GET("api/appointment/list")
    Observable<JSONObject> getAppointmentList(@Query("user_id") String userid, @Query("type") int type, @Query("article_id") String articleId, @Query("page") int page, @Query("perPage") int perPage);

    @GET("api/agreement/privacy")
    Observable<JSONObject> getPrivacyPolicy();

    @GET("api/agreement/logoff")
    Observable<JSONObject> getLogoutIllustrate();

    @GET("api/agreement/declared")
    Observable<JSONObject> getDeclared();

    @GET("api/collection/list")
    Observable<JSONObject> getCollectionList(@Query("user_id") String userid, @Query("keyword") String keyword, @Query("page") int page, @Query("perPage") int perPage, @Query("type_id") String typeId);

    /**
     * Mixes placements: user_id goes into the query string, while the map entries go into the form
     * body.
     */
    @FormUrlEncoded
    @POST("api/collection/delete")
    Observable<JSONObject> deleteCollectionMuti(@Query("user_id") String userid, @FieldMap Map<String, Object> params);

    @GET("api/integral/sign_status")
    Observable<JSONObject> integralSignStatus(@Query("date") String date, @Query("user_id") String userid, @Query("platform") String platform);

    @FormUrlEncoded
    @POST("api/integral/sign")
    Observable<JSONObject> integral(@Field("type") int type, @Field("token") String token, @Field("user_id") String userid, @Field("platform") String platform);

    @GET("api/integral/task")
    Observable<JSONObject> integraltask(@Query("token") String token, @Query("user_id") String userid, @Query("username") String username, @Query("platform") String platform);

    @FormUrlEncoded
    @POST("api/integral/add")
    Observable<JSONObject> addIntegral(@Field("action") int action, @Field("user_id") String userid, @Field("token") String token, @Field("value") String value);

    @GET("api/integral/record")
    Observable<JSONObject> integralRecord(@Query("user_id") String userid, @Query("page") int page);

    @GET("api/integral/rule")
    Observable<JSONObject> integralRule();

    @GET("api/user/invite")
    Observable<JSONObject> inviteInfo(@Query("user_id") String userid);

    /**
     * Posts the id and token as form fields; like every method here, its reply needs the
     * JSONObject converter.
     */
    @FormUrlEncoded
    @POST("api/user/logoff")
    Observable<JSONObject> logoffAccount(@Field("user_id") String userid, @Field("token") String token);
}
