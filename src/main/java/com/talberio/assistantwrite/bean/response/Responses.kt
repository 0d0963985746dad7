/*
 * Reply shapes for the draft list and the publish permission; Gson fills isState from the JSON key
 * "state".
 */
package com.talberio.assistantwrite.bean.response

import com.google.gson.annotations.SerializedName
import com.talberio.repository.model.meta.article.DraftListMeta

class DraftListResponse(@SerializedName("state") val isState: Boolean, val data: Data) {
    /**
     * meta and paging may be absent.
     */
    class Data(val meta: List<DraftListMeta>?, val paging: Paging?)
    class Paging(val lastPage: Int, val currentPage: Int)
}

class PublishPowerResponse(@SerializedName("state") val isState: Boolean, val data: Data) {
    class Data(val is_publish: Int)
}
