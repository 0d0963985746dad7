package com.fenralia.app.newsmodule.fragment.baoliao

import com.google.gson.Gson
import io.reactivex.ObservableTransformer
import org.json.JSONObject

object TransUtils {
    private val gson = Gson()

    /** Maps a JSON reply onto the given model class. */
    @JvmStatic
    fun <T> fastJSonTransform(cls: Class<T>): ObservableTransformer<JSONObject, T> =
        ObservableTransformer { up -> up.map { gson.fromJson(it.toString(), cls) } }
}
