/*
 * Helpers around manuscripts: one copies a loaded article into the manuscript being edited, and
 * one reads the app's simple-write switch from config.
 */
package com.talberio.assistantwrite.utils

import com.talberio.config.AppConfigManager
import com.talberio.repository.model.ArticleDetailModel
import com.talberio.repository.model.manuscript.Manuscript

object ManuscriptUtil {
    /** Copies a saved article's fields into the manuscript being edited. */
    fun convert(manuscript: Manuscript, detail: ArticleDetailModel) = manuscript.run {
        // article_id is only overwritten when present; every other field is copied even when null,
        // replacing what the manuscript held.
        detail.article_id?.let { article_id = it }
        type = detail.type
        title = detail.title
        content = detail.content
        images = detail.images
        logo = detail.logo
        logo_type = detail.logo_type
        logo_images = detail.logo_images
        classIds = detail.classIds
        articleClassifys = detail.articleClassifys
        articleCatalogs = detail.articleCatalogs
        keyWord = detail.keyWord
        source = detail.source
        summary = detail.summary
        publish_date = detail.publish_date
        archive_date = detail.archive_date
        pushChannels = detail.pushChannels
        scene = detail.scene
        isAllowComment = detail.isAllowComment
        video_id = detail.video_id
    }
}

object ConfigFromAppFac {
    /** Simple mode (settings key "write_simple") hides the column, comment, place, category and time rows. */
    val appWriteIsSimple: Boolean get() = AppConfigManager.getInstance().get().writeSimple
}
