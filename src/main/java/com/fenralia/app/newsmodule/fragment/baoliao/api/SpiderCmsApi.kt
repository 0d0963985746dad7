package com.fenralia.app.newsmodule.fragment.baoliao.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData
import com.fenralia.app.newsmodule.utils.NewsApi
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/** Spider CMS (the "spider" host of app_config.json): image upload. */
object SpiderCmsApi {
    interface ISpiderCmsApi {
        @Multipart
        @POST("api/spider/upload_images")
        fun uploadImages(@PartMap params: HashMap<String, RequestBody>, @Part files: List<MultipartBody.Part>, @Query("tenantid") tenantId: String): Call<PoliticsSubmitImageReturnData?>
    }

    private var api: ISpiderCmsApi? = null

    @JvmStatic
    fun getSpiderCmsApi(context: Context): ISpiderCmsApi {
        AppFactoryGlobalConfig.init(context)
        // Callbacks on the main thread, as Retrofit gives them on Android (the form's callbacks touch views and toast).
        return api ?: NewsApi.retrofit("spider").newBuilder().callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build()
            .create(ISpiderCmsApi::class.java).also { api = it }
    }
}
