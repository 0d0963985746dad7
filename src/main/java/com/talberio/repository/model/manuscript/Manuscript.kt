/*
 * Holds the writing assistant's article; Gson serializes it for the save request body and for
 * parcelling, so its property names are the keys on the wire. ArticleDetailModel extends it to
 * read a saved article's detail.
 */
package com.talberio.repository.model.manuscript

import com.talberio.repository.model.Catalog
import com.talberio.repository.model.JsonCreator
import com.talberio.repository.model.JsonParcelable
import com.talberio.repository.model.PushChannel

/** An article being written; type 1 image-text, 2 photo group, 5 video. */
open class Manuscript : JsonParcelable() {
    var article_id: String? = null
    var type: Int = 0
    var title: String = ""
    var content: String = ""
    var images: List<Image> = ArrayList()
    var logo: String? = null
    var logo_type: Int = 0
    var logo_images: String? = null
    var classIds: MutableList<String>? = null
    var articleClassifys: ArrayList<String>? = null
    var articleCatalogs: ArrayList<Catalog>? = null
    var keyWord: String? = null
    var source: String? = null
    var summary: String? = null
    var publish_date: String? = null
    var archive_date: String? = null
    var pushChannels: List<PushChannel>? = null
    var scene: Address? = null
    var isAllowComment: Boolean = true
    var video_id: String? = null

    /**
     * Named CREATOR so Kotlin emits it as the static field Android looks up when unparcelling; it
     * rebuilds a Manuscript from the JSON string.
     */
    companion object CREATOR : JsonCreator<Manuscript>(Manuscript::class.java)
}

class Image(var image: String?, var note: String?)
