package com.lanlatra.repository.bean

/** The body of shelf/sync: the device's shelf entries. */
class ShelfSyncRequest(val books: List<ShelfSyncItem>)

/**
 * One shelf entry: the book's id and its updateTime on this device.
 */
class ShelfSyncItem(val bookId: String, val updateTime: Long)

/** An entry of the merged shelf, filled by the server from its book. */
class ShelfSyncBook(
    val bookId: String = "",
    val name: String? = null,
    val author: String? = null,
    val cover: String? = null,
    val lastChapter: String? = null,
    val chapterCount: Int = 0,
    val wordCount: Int = 0,
    val state: Int = 0,
    val updateTime: Long = 0
)
