package com.fenralia.app.newsmodule.utils

import io.reactivex.disposables.Disposable

/** Holds the related-news request of a detail page; destory() cancels it. */
class RelativeNewsInvoker {
    var disposable: Disposable? = null

    fun destory() { disposable?.dispose(); disposable = null }
}
