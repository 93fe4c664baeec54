package com.lanlatra.basic.util

/**
 * None of these lazies lock: reached from two threads, the initializer may run more than once.
 */
object LazyUtils {

    /** A lazy value for the main thread: no lock. */
    @JvmStatic
    fun <T> createLazy(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)

    /** Same as [createLazy]. */
    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> = createLazy(initializer)

    /** Same as [createLazy]. */
    @JvmStatic
    fun <T> lazy(initializer: () -> T): Lazy<T> = createLazy(initializer)

    /** Same as [createLazy]. */
    @JvmStatic
    fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = createLazy(initializer)

    /** Today as yyyyMMdd, the day stamp of [com.lanlatra.novel.sharebean.ReaderInfo]. */
    @JvmStatic
    fun getToday(): Int = TimeUtils.getTodayTime()

    /**
     * A reading time [ms] as number and unit: under an hour whole minutes ("25", "分钟"), else
     * hours with one decimal ("1.5", "小时").
     */
    @JvmStatic
    fun formatReadTime(ms: Long): Array<String> {
        // Whole minutes, dropped rather than rounded: 59 min 59 s gives "59".
        val minutes = ms / 60_000L
        return if (minutes < 60) {
            arrayOf(minutes.toString(), "分钟")
        } else {
            // Locale.US keeps the decimal point a dot; 90 min gives "1.5", 100 min gives "1.7".
            arrayOf(String.format(java.util.Locale.US, "%.1f", minutes / 60f), "小时")
        }
    }
}

/** Lazy values for the main thread (no lock), under the names the files import. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = LazyUtils.createLazy(initializer)

fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = LazyUtils.createLazy(initializer)

fun <T> simpleLazy(initializer: () -> T): Lazy<T> = LazyUtils.createLazy(initializer)

fun <T> lazyUnLock(initializer: () -> T): Lazy<T> = LazyUtils.createLazy(initializer)

fun <T> lazyValue(initializer: () -> T): Lazy<T> = LazyUtils.createLazy(initializer)

fun <T> lazyAtUI(initializer: () -> T): Lazy<T> = LazyUtils.createLazy(initializer)
