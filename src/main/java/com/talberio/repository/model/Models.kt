/*
 * Reply and picker models shared by the repositories. The data classes parcel themselves as JSON
 * through JsonParcelable, and each companion JsonCreator serves as the Parcelable CREATOR.
 */
package com.talberio.repository.model

import com.talberio.repository.model.manuscript.Manuscript

/** A server reply: {state, data, error}. */
class ResponseMessage<out T>(val state: Boolean, val data: T?, val error: Error?)

/**
 * code is text and status a number; DataRepository fills both from the HTTP status, or uses "-1"
 * and 0 when no response came.
 */
class Error(val code: String, val status: Int, val msg: String)

/** A saved article as the server returns it: the manuscript's own fields. */
class ArticleDetailModel : Manuscript()

data class Catalog(val id: String, val title: String) : JsonParcelable() {
    companion object CREATOR : JsonCreator<Catalog>(Catalog::class.java)
}

data class PushChannel(val id: String, val appName: String) : JsonParcelable() {
    companion object CREATOR : JsonCreator<PushChannel>(PushChannel::class.java)
}

data class ArticleCategory(val id: String, val styleName: String) : JsonParcelable() {
    companion object CREATOR : JsonCreator<ArticleCategory>(ArticleCategory::class.java)
}

data class ArticleClassify(val id: String, val tagName: String) : JsonParcelable() {
    companion object CREATOR : JsonCreator<ArticleClassify>(ArticleClassify::class.java)
}

class Meta(val meta: List<ArticleCategory>)
