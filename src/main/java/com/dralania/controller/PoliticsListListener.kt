/*
 * Callback pair for a politics list request: an error message or the parsed page.
 */
package com.dralania.controller

import com.dralania.model.list.PoliticListListResult

interface PoliticsListListener {
    fun getPoliticListError(msg: String)
    fun getPoliticListResult(result: PoliticListListResult)
}
