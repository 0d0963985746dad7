package com.talberio.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** Runs [block] on the IO pool; the work is cancelled when [owner] is destroyed. Call on the main thread. */
fun <T> load(owner: LifecycleOwner, block: suspend () -> T): Deferred<T> {
    val deferred = GlobalScope.async(Dispatchers.IO) { block() }
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) deferred.cancel()
        }
    })
    return deferred
}

@JvmName("loadOn")
fun <T> LifecycleOwner.load(block: suspend () -> T): Deferred<T> = load(this, block)

/** Hands the result to [block] on the main thread; nothing runs if the work was cancelled. */
@JvmName("thenOn")
fun <T> Deferred<T>.then(block: (T) -> Unit): Job = GlobalScope.launch(Dispatchers.Main) { block(await()) }

fun <T> then(deferred: Deferred<T>, block: (T) -> Unit): Job = deferred.then(block)
