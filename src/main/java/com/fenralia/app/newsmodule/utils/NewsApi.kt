/*
 * Declares the news-side HTTP endpoints as a Retrofit interface whose calls each emit one parsed
 * JSONObject. The companion builds a Retrofit for a host key read from app_config.json and exposes
 * one lazily created NewsApi on the "api" host, which the rest of the module calls directly.
 */
package com.fenralia.app.newsmodule.utils

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.JSONObjectConverterFactory
import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** News-side endpoints (navigation, history, likes, comments) on the "api" host of app_config.json. */
interface NewsApi {
    @GET("api/navigate/list")
    fun getNavigate(@Query("parent_id") parentId: String?): Observable<JSONObject>

    @FormUrlEncoded
    @POST("api/history/add")
    fun addHistory(@Field("user_id") userId: String, @Field("source") source: Int, @Field("source_id") sourceId: Long, @Field("type") type: String?,
                   @Field("title") title: String?, @Field("summary") summary: String?, @Field("url") url: String?, @Field("logo") logo: String?): Observable<JSONObject>

    @FormUrlEncoded
    @POST("api/like/action")
    fun likeAction(@Field("user_id") userId: String, @Field("vote_code") voteCode: String, @Field("type") type: Int): Observable<JSONObject>

    @GET("api/like/status")
    fun likeStatus(@Query("user_id") userId: String, @Query("ids") ids: String, @Query("type") type: Int): Observable<JSONObject>

    @GET("api/comment/list")
    fun commentList(@Query("article_id") articleId: Long, @Query("type") type: Int, @Query("page") page: Int, @Query("perPage") perPage: Int): Observable<JSONObject>

    @FormUrlEncoded
    @POST("api/comment/add")
    fun addComment(@Field("user_id") userId: String, @Field("nickname") nickname: String?, @Field("article_id") articleId: Long, @Field("type") type: Int, @Field("content") content: String): Observable<JSONObject>

    @GET("api/spider/attention_status")
    fun attentionStatus(@Query("user_id") userId: String, @Query("spider_id") spiderId: String): Observable<JSONObject>

    @FormUrlEncoded
    @POST("api/spider/attention")
    fun attention(@Field("user_id") userId: String, @Field("spider_id") spiderId: String): Observable<JSONObject>

    companion object {
        // The base URL is read once, when the Retrofit is built. JSONObjectConverterFactory is
        // added first so it parses JSONObject replies; any other return type falls through to
        // Gson, because Retrofit asks converter factories in the order they were added.
        fun retrofit(hostKey: String): Retrofit = Retrofit.Builder()
            .baseUrl(AppFactoryGlobalConfig.getSetting(null, hostKey))
            .addConverterFactory(JSONObjectConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        // Built on first use and reused after that, so a later AppFactoryGlobalConfig.set of "api"
        // does not move these calls to a new host.
        val api: NewsApi by lazy { retrofit("api").create(NewsApi::class.java) }
    }
}
