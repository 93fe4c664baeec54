package app.ads2

import android.content.Context
import com.lanlatra.basic.app.App

/**
 * The time since the reader last offered an interval ad: [getCacheTime] in seconds, -1 after it
 * was cleared ([setCacheTime]) until the next mark. Kept on the device under [getCacheKey].
 */
object AdUseTimer {

    private val prefs get() = App.instance.getSharedPreferences("ad_use_timer", Context.MODE_PRIVATE)

    @JvmStatic
    fun getCacheKey(): String = "ad_use_time"

    /** -1 clears the timer; any other value marks now minus that many seconds. */
    @JvmStatic
    fun setCacheTime(seconds: Long) {
        // Stored as a past timestamp so elapsed time adds on: 30 set now reads 40 ten seconds
        // later.
        val mark = if (seconds < 0) -1L else System.currentTimeMillis() - seconds * 1000
        prefs.edit().putLong(getCacheKey(), mark).apply()
    }

    /** Seconds since the mark; -1 when cleared. The first call starts the count. */
    @JvmStatic
    fun getCacheTime(): Long {
        // MIN_VALUE means never set; a cleared timer stores -1.
        val mark = prefs.getLong(getCacheKey(), Long.MIN_VALUE)
        if (mark == Long.MIN_VALUE) {
            setCacheTime(0)
            return 0
        }
        // A real mark is positive epoch milliseconds, so only the cleared mark is negative.
        if (mark < 0) return -1
        return (System.currentTimeMillis() - mark) / 1000
    }
}
