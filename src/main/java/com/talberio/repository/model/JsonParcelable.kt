package com.talberio.repository.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** Parcels a model as its JSON form (the same form the server sends). */
abstract class JsonParcelable : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))
    override fun describeContents() = 0
}

open class JsonCreator<T>(private val cls: Class<T>) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), cls)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T> = java.lang.reflect.Array.newInstance(cls, size) as Array<T>
}
