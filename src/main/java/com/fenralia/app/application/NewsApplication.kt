package com.fenralia.app.application

import android.app.Application
import com.talberio.config.AppConfigManager
import com.tencent.mmkv.MMKV

/**
 * The app's process start: key-value storage is ready before any screen reads it.
 */
class NewsApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.init(this)
        AppConfigManager.init(this)
    }
}
