/*
 * Mutable holder for history-record fields: source ids, text, type, url and logo.
 */
package com.fenralia.app.newsmodule.model

class AddHistoryParamsData {
    var source: Int = 0
    var source_id: Long = 0
    var summary: String? = null
    var title: String? = null
    var type: String? = null
    var url: String? = null
    var logo: String? = null
}
