package com.dralania.model.detail

import com.dralania.model.RichMedia

/** One reply to a letter, with its attached images. */
class InteractionReplyContentDtoList {
    val nickName: String? = null
    val createTime_format: String? = null
    val content: String? = null
    val avatar: String? = null
    val mediaCount = 0
    val replyImage = ReplyImage()
    val albumUrls: List<RichMedia>? = null

    class ReplyImage {
        val mediaCount = 0
    }
}
