package com.lanlatra.basic.util

object ListUtils {

    /**
     * A null list gives a new empty list; the result is a new list, so edits never reach the
     * argument.
     */
    @JvmStatic
    fun <T> copyToMutable(list: List<T>?): MutableList<T> = list?.toMutableList() ?: mutableListOf()

    /**
     * True when at least one element was removed.
     */
    @JvmStatic
    fun <T> removeIf(list: MutableList<T>, predicate: (T) -> Boolean): Boolean = list.removeAll(predicate)

    /** The element at [index], null when the list is null or the index is out of range. */
    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int): T? = CollectionUtils.getOrNull(list, index)
}
