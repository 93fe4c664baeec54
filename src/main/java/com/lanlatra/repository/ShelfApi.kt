package com.lanlatra.repository

import com.lanlatra.repository.bean.ApiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's copy of the user's bookshelf. */
interface ShelfApi {

    /** Sends the device's shelf and returns the shelf merged with the server's. */
    @POST("shelf/sync")
    fun sync(@Query("userId") userId: String, @Body body: ShelfSyncBody): Call<ApiResponse<List<ShelfBook>>>
}

/** updateTime: the book's last update that the device knows, in ms. */
class ShelfSyncBody(val books: List<Book>) {
    class Book(val bookId: String, val updateTime: Long)
}

/** A book of the merged shelf; updateTime in ms. */
class ShelfBook(
    val bookId: String?,
    val name: String?,
    val author: String?,
    val cover: String?,
    val lastChapter: String?,
    val chapterCount: Int,
    val wordCount: Int,
    val state: Int,
    val updateTime: Long
)
