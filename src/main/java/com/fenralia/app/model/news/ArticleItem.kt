package com.fenralia.app.model.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import org.json.JSONObject

class ArticleItem : Parcelable {
    var id: Long = 0
    var title: String? = null
    var summary: String? = null
    var content: String? = null
    var url: String? = null
    var shareUrl: String? = null
    var logo: String? = null
    var image: String? = null
    var type = 0
    var isLinkNews = false
    var parentId: String? = null
    var appCustomParams: String? = null
    var virtualHitCount: Long = 0
    var showReadingCountFlag: String? = null
    var movie: Movie? = null
    var liveStatus = 0
    private var is_support = 0
    var supportCount = 0
    var showSwitch: ShowSwitch = ShowSwitch()
    var referName: String? = null
    var author: String? = null
    var spider: String? = null
    var prop4: String? = null
    var publishdate: String? = null
    var publishdate_format: String? = null
    var publishTimeStamp: Long = 0
    var hitCount_format: String? = null
    private var is_comment: String? = "1"
    var interactionCount = 0
    var commentCount = 0
    var commentCount_format: String? = null
    @Transient var orginDataObject: JSONObject? = null
    private var json: String? = null

    class Movie(var startTime: String? = null)

    fun setIsSupport(v: Int) { is_support = v }
    fun getIsSupport() = is_support
    fun getIsComment() = is_comment
    fun getShowreadingcountflag(): Int = showReadingCountFlag?.toIntOrNull() ?: 0

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) { json = orginDataObject?.toString(); dest.writeString(Gson().toJson(this)) }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleItem> {
            override fun createFromParcel(p: Parcel): ArticleItem = Gson().fromJson(p.readString(), ArticleItem::class.java).also { it.orginDataObject = it.json?.let(::JSONObject) }
            override fun newArray(size: Int) = arrayOfNulls<ArticleItem>(size)
        }

        @JvmStatic fun parse(json: JSONObject): ArticleItem =
            Gson().fromJson(json.toString(), ArticleItem::class.java).also { it.orginDataObject = json; if (it.showSwitch == null) it.showSwitch = ShowSwitch() }
    }
}
