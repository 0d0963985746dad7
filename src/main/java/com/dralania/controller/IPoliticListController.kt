/*
 * Declares a parcelable controller that loads a paged politics list by status and page, and is
 * torn down through destory.
 */
package com.dralania.controller

import android.os.Parcelable

interface IPoliticListController : Parcelable {
    fun getPoliticList(operationStatus: String, pageNumber: Int, orderField: String = "pushTime", authorId: String? = null, listListener: PoliticsListListener? = null, navId: String? = null, title: String? = null, type: Int = 0)
    fun destory()

}
