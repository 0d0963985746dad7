/*
 * Callback pair for a letter-detail request: an error message or the parsed reply.
 */
package com.dralania.controller

import com.dralania.model.detail.PoliticsDetailResult

interface PoliticsDetailListener {
    fun getPoliticDetailError(msg: String)
    fun getPoliticDetailResult(result: PoliticsDetailResult)
}
