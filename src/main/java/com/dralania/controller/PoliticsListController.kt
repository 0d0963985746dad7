/*
 * Runs politics list and detail requests through the shared PoliticsApi and forwards each outcome
 * to a listener. Both calls fetch on the io scheduler and deliver on the main thread. Each
 * subscription goes into one CompositeDisposable, so destory cancels whatever is still pending.
 */
package com.dralania.controller

import android.os.Parcel
import android.os.Parcelable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Loads politics lists and letter details from the news server and reports to the listener on the main thread. */
class PoliticsListController() : IPoliticListController {
    private val disposables = CompositeDisposable()

    override fun getPoliticList(operationStatus: String, pageNumber: Int, orderField: String, authorId: String?, listListener: PoliticsListListener?, navId: String?, title: String?, type: Int) {
        // With a null listListener the reply is fetched but dropped; an error without a message
        // reaches the listener as an empty string.
        disposables.add(PoliticsApi.api.getList(operationStatus, pageNumber, orderField, authorId, navId, title, type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listListener?.getPoliticListResult(it) }, { listListener?.getPoliticListError(it.message ?: "") }))
    }

    fun getDetail(orderid: Long, listener: PoliticsDetailListener, userId: String, navId: String) {
        disposables.add(PoliticsApi.api.getDetail(orderid, userId, navId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.getPoliticDetailResult(it) }, { listener.getPoliticDetailError(it.message ?: "") }))
    }

    /**
     * clear, unlike dispose, leaves the container usable, so requests made after destory are still
     * tracked.
     */
    override fun destory() = disposables.clear()

    override fun describeContents() = 0
    /**
     * Nothing is written, so a controller read back through CREATOR is a new one with no pending
     * requests.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PoliticsListController> {
            override fun createFromParcel(source: Parcel) = PoliticsListController()
            override fun newArray(size: Int) = arrayOfNulls<PoliticsListController>(size)
        }
    }
}
