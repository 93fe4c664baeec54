package app.common.core.config

import android.content.Context
import common.base.lib.app.BaseApp

/** The app's ad state, kept in the app's preferences. */
class ConfigResponse {

    companion object {
        private const val PREFS = "config_response"

        /**
         * Read on each call, so values written elsewhere show at once; missing keys give false and
         * 0.
         */
        private val prefs get() = BaseApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** The global ad switch. */
        fun isAdsClosed(): Boolean = prefs.getBoolean("ads_closed", false)

        /** When an ad was last shown (ms). */
        fun lastShowTime(): Long = prefs.getLong("last_show_time", 0L)
    }
}
