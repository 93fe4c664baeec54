package com.lanlatra.basic.util

/**
 * Helpers for Java callers; a null collection gives null or false, never an exception.
 */
object CollectionUtils {

    /** The element at [index], null when the list is null or the index is out of range. */
    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int): T? = list?.getOrNull(index)

    /** Whether any element of [list] matches [predicate]; false for a null list. */
    @JvmStatic
    fun <T> containsMatch(list: Collection<T>?, predicate: (T) -> Boolean): Boolean = list?.any(predicate) ?: false
}
