package com.lanlatra.basic.util

object ListUtils {

    @JvmStatic
    fun <T> copyToMutable(list: List<T>?): MutableList<T> = list?.toMutableList() ?: mutableListOf()

    @JvmStatic
    fun <T> removeIf(list: MutableList<T>, predicate: (T) -> Boolean): Boolean = list.removeAll(predicate)
}
