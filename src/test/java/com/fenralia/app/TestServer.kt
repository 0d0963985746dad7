package com.fenralia.app

import com.talberio.config.AppConfigManager
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.shadows.ShadowLooper
import standin.server.StandInServer

/** The stand-in server for a test: fresh seed data, with the app's hosts pointed at it. */
object TestServer {
    fun start(): StandInServer {
        val server = StandInServer.shared()
        server.reset()
        RxJavaPlugins.reset()
        for (key in listOf("api", "spider", "vms", "crms")) {
            AppConfigManager.set(key, server.url())
        }
        return server
    }

    /** Collects the errors RxJava would hand to the thread as uncaught (a crash on a device). */
    fun rxErrors(): MutableList<Throwable> = mutableListOf<Throwable>().also { e -> RxJavaPlugins.setErrorHandler { e += it } }

    /** Idles the main looper until [done] holds (network replies arrive from other threads). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in time")
    }
}
