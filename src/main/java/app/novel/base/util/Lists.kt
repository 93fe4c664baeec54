package app.novel.base.util

/** The element at [index]; null when the list is null or the index is out of range. */
fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)
