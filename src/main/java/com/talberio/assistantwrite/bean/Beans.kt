/*
 * Small value types: LogoStyle can pass between Android components as a Parcelable, and Audio
 * holds one audio item's fields.
 */
package com.talberio.assistantwrite.bean

import android.os.Parcel
import android.os.Parcelable

class LogoStyle(val code: Int, val name: String?) : Parcelable {
    override fun writeToParcel(p: Parcel, flags: Int) { p.writeInt(code); p.writeString(name) }
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LogoStyle> {
            // Reads code, then name, in the order writeToParcel writes them; swapping either side
            // would misread the parcel.
            override fun createFromParcel(p: Parcel) = LogoStyle(p.readInt(), p.readString())
            override fun newArray(size: Int) = arrayOfNulls<LogoStyle>(size)
        }
    }
}

data class Audio(
    val contentSourceId: String, val desc: String, val durationTime: String, val status: Int,
    val tags: String, val title: String, val audioId: String, val viewAudioUrl: String
)
