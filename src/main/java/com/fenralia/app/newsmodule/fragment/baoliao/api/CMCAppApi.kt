/*
 * Retrofit service for read statistics: a GET to api/statistics/read with an id and a type, built
 * against the "api" host.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api

import android.content.Context
import com.fenralia.app.newsmodule.utils.NewsApi
import com.fenralia.app.quanzi.model.Read
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** App statistics on the "api" host: counting and reading an article's reads. */
interface CMCAppApi {
    @GET("api/statistics/read")
    fun sysreadStatisticsCMS(@Query("id") id: String, @Query("type") type: String): Call<Read>

    companion object {
        private var api: CMCAppApi? = null

        @JvmStatic
        fun getCmcAppApi(context: Context): CMCAppApi {
            AppFactoryGlobalConfig.init(context)
            // Config is initialised on every call, but the service is created on the first call
            // and reused after that.
            return api ?: NewsApi.retrofit("api").create(CMCAppApi::class.java).also { api = it }
        }
    }
}
