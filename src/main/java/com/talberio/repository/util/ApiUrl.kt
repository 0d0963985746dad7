package com.talberio.repository.util

/** Paths on the news/CMS host; SERVER is set from the settings file by DataBridge.initHost. */
object ApiUrl {
    @JvmField var SERVER: String = ""
    const val ARTICLE_FIELD_DISPLAY_PERMISSION = "api/manuscript/field_permission"
    const val ARTICLE_CUSTOM_STYLE = "api/manuscript/custom_style"
    const val ARTICLE_CUSTOM_CATEGORY = "api/manuscript/custom_category"
    const val ARTICLE_DETAIL = "api/manuscript/detail"
    const val ARTICLE_SAVE = "api/manuscript/save"
    const val ARTICLE_OFFLINE = "api/manuscript/offline"
}
