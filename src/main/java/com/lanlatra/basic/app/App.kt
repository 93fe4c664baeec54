package com.lanlatra.basic.app

import common.base.lib.app.BaseApp

/** The Application: sets up what the code reads from the start. */
class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set
    }
}
