/*
 * Gson model for the politics/detail reply, returned by PoliticsApi.getDetail.
 */
package com.dralania.model.detail

import com.google.gson.annotations.SerializedName

/** Reply of politics/detail: {"state":true,"data":{...}}. */
class PoliticsDetailResult {
    /**
     * The annotation maps the JSON key "state" onto the field isState, whose name differs.
     */
    @SerializedName("state")
    val isState = false
    /**
     * Starts as an empty Data, so a reply without a data key still leaves it non-null.
     */
    val data = Data()

    class Data {
        val status = 0
        val title: String? = null
        val createTime_format: String? = null
        val content: String? = null
        val hitCount_format: String? = null
        val commentCount_format: String? = null
        val url: String? = null
        val interactioninfoImageList: List<String>? = null
        val interactionReplyDtoList: List<InteractionReplyContentDtoList>? = null
    }
}
