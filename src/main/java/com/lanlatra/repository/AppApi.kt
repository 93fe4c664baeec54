package com.lanlatra.repository

import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.reader.bean.CorrectTag
import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyData
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules.bookstore.bean.FinalCategoryNovel
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.repository.bean.ApiResponse
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.repository.bean.ChapterText
import com.lanlatra.repository.bean.PageData
import com.lanlatra.repository.bean.ShelfSyncBook
import com.lanlatra.repository.bean.ShelfSyncRequest
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The paths of the app's server (stubs/server serves the same ones). */
interface AppApi {

    @GET("app/config")
    fun appConfig(): Observable<ApiResponse<AppConfig>>

    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("account") account: String, @Field("password") password: String): Observable<ApiResponse<User>>

    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("account") account: String, @Field("password") password: String): Observable<ApiResponse<User>>

    @GET("user/info")
    fun userInfo(@Query("userId") userId: Int): Observable<ApiResponse<User>>

    /** Merges the device's shelf into the user's on the server and returns the merged shelf. */
    @POST("shelf/sync")
    fun syncShelf(@Query("userId") userId: Int, @Body body: ShelfSyncRequest): Observable<ApiResponse<List<ShelfSyncBook>>>

    // ---- store (kind: "novel" or "comic"; gender 0 = both)

    /** Books filtered by gender, categoryId, tagId and order (hot, score, new, update, words, finished, serial). */
    @GET("store/books")
    fun storeBooks(
        @Query("kind") kind: String,
        @Query("gender") gender: Int,
        @Query("order") order: String?,
        @Query("categoryId") categoryId: Int?,
        @Query("tagId") tagId: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** The categories of a gender, each with a cover. */
    @GET("store/tags")
    fun storeTags(@Query("kind") kind: String, @Query("gender") gender: Int): Observable<ApiResponse<List<CategoryTag>>>

    /** The finished books of a gender, in blocks by category. */
    @GET("store/final")
    fun storeFinal(@Query("gender") gender: Int, @Query("size") size: Int): Observable<ApiResponse<List<FinalCategoryNovel>>>

    /** The comic store's classify page: categories, ranking menus, heat tags. */
    @GET("store/classify")
    fun storeClassify(@Query("gender") gender: Int): Observable<ApiResponse<BookStoreClassifyData>>

    /** A ranking's books, in the ranking's order. */
    @GET("store/ranking")
    fun storeRanking(
        @Query("kind") kind: String,
        @Query("gender") gender: Int,
        @Query("id") rankingId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** A column's books (key from BookStoreColumn). */
    @GET("store/column")
    fun storeColumn(@Query("key") key: String, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** The books of the comic theme at position (0 = first). */
    @GET("store/theme")
    fun storeTheme(@Query("position") position: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** The comics of a gender, the last updated first. */
    @GET("store/updates")
    fun storeUpdates(@Query("gender") gender: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    // ---- chapters (source: a book's chapter source id; null = the book's own chapters)

    @GET("book/chapters")
    fun chapterList(@Query("bookId") bookId: String, @Query("source") source: String?): Observable<ApiResponse<List<BookChapterBean>>>

    @GET("book/chapter")
    fun chapterText(
        @Query("bookId") bookId: String,
        @Query("chapterId") chapterId: String,
        @Query("source") source: String?
    ): Observable<ApiResponse<ChapterText>>

    // ---- reader

    /** The error-report tags of the reader's report menu and form. */
    @GET("reader/correct_tags")
    fun readerCorrectTags(): Observable<ApiResponse<List<CorrectTag>>>

    /** An error report on a book's chapter. */
    @FormUrlEncoded
    @POST("reader/correction")
    fun readerCorrection(
        @Field("type") type: Int,
        @Field("deviceId") deviceId: String,
        @Field("bookId") bookId: String,
        @Field("title") title: String?,
        @Field("model") model: String,
        @Field("osVersion") osVersion: String,
        @Field("appVersion") appVersion: String,
        @Field("chapterId") chapterId: String,
        @Field("correctSource") correctSource: String,
        @Field("content") content: String
    ): Observable<ApiResponse<Any>>

    /** Claims a reading reward of [coin] coins for the user. */
    @FormUrlEncoded
    @POST("reader/reward")
    fun readerReward(
        @Field("userId") userId: Int,
        @Field("type") type: Int,
        @Field("taskId") taskId: Int,
        @Field("coin") coin: Int
    ): Observable<ApiResponse<Any>>
}
