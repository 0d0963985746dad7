/*
 * Wraps one component's raw JSON, reading type from it on each access (0 when missing) and
 * parcelling it as a JSON string.
 */
package com.fenralia.app.model.component

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ComponentItem(var orginDataObject: JSONObject = JSONObject()) : Parcelable {
    val type: Int get() = orginDataObject.optInt("type")

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(orginDataObject.toString())

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ComponentItem> {
            // A null string rebuilds an empty object.
            override fun createFromParcel(p: Parcel) = ComponentItem(JSONObject(p.readString() ?: "{}"))
            override fun newArray(size: Int) = arrayOfNulls<ComponentItem>(size)
        }

        @JvmStatic fun parse(json: JSONObject) = ComponentItem(json)
    }
}
