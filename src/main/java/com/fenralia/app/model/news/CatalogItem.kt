package com.fenralia.app.model.news

import android.os.Parcel
import android.os.Parcelable
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.google.gson.Gson
import org.json.JSONObject
import java.io.Serializable

class CatalogItem : Serializable, Parcelable, ICatalogNav {
    var id: String = ""
    var catid: String? = null
    var name: String = ""
    var catname: String = ""
    var type: String? = null
    var catalogStyle = 0
    var activity: String? = null
    var url: String? = null
    var catalogItems: List<CatalogItem>? = null
    var navigate: Navigate? = null
    var second_icon_info: SecondIcon? = null
    override var politics_type = 0
    override var politics_identification: Any? = null

    class SecondIcon(var on: String? = null, var un: String? = null, var is_navigate_title_icon: Int = 0) : Serializable

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CatalogItem> {
            override fun createFromParcel(p: Parcel) = p.readSerializable() as CatalogItem
            override fun newArray(size: Int) = arrayOfNulls<CatalogItem>(size)
        }

        @JvmStatic fun parse(json: JSONObject): CatalogItem = Gson().fromJson(json.toString(), CatalogItem::class.java)
    }
}
