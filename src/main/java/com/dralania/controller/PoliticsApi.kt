/*
 * Declares the two politics endpoints as a Retrofit service and builds one shared instance. Calls
 * return RxJava 2 Observables, and Gson turns each JSON reply into its result model. The request
 * paths are relative to the "api" setting.
 */
package com.dralania.controller

import com.dralania.model.detail.PoliticsDetailResult
import com.dralania.model.list.PoliticListListResult
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The politics mailbox endpoints on the news server (host "api" of app_config.json). */
interface PoliticsApi {
    /**
     * Retrofit leaves out any query parameter passed as null, so a null authorId, navId or title
     * is simply not sent.
     */
    @GET("politics/list")
    fun getList(
        @Query("operationStatus") operationStatus: String, @Query("pageNumber") pageNumber: Int,
        @Query("orderField") orderField: String, @Query("authorId") authorId: String?,
        @Query("navId") navId: String?, @Query("title") title: String?, @Query("type") type: Int
    ): Observable<PoliticListListResult>

    @GET("politics/detail")
    fun getDetail(@Query("id") id: Long, @Query("userId") userId: String, @Query("navId") navId: String): Observable<PoliticsDetailResult>

    companion object {
        // The service is built on first access and then reused; Retrofit requires that base URL to
        // end with a slash.
        val api: PoliticsApi by lazy {
            Retrofit.Builder().baseUrl(AppFactoryGlobalConfig.getSetting(null, "api"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(PoliticsApi::class.java)
        }
    }
}
