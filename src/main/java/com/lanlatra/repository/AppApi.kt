package com.lanlatra.repository

import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.user.bean.FeedbackTag
import com.lanlatra.novel.modules.user.bean.HelpGroup
import com.lanlatra.novel.modules.user.bean.MessageListBean
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.repository.bean.ApiResponse
import com.lanlatra.repository.bean.AppConfig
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

    // ---- user

    @GET("user/feedback_tags")
    fun feedbackTags(): Observable<ApiResponse<List<FeedbackTag>>>

    @FormUrlEncoded
    @POST("user/feedback")
    fun feedback(
        @Field("userId") userId: Int, @Field("tagId") tagId: Int, @Field("content") content: String,
        @Field("bookId") bookId: Long?, @Field("bookName") bookName: String?,
        @Field("chapterId") chapterId: Long?, @Field("chapterName") chapterName: String?
    ): Observable<ApiResponse<Int>>

    @GET("user/help")
    fun help(): Observable<ApiResponse<List<HelpGroup>>>

    @GET("user/messages")
    fun messages(@Query("userId") userId: Int): Observable<ApiResponse<List<MessageListBean>>>

    /** [ids]: the messages' ids, comma separated. */
    @FormUrlEncoded
    @POST("user/messages/read")
    fun readMessages(@Field("userId") userId: Int, @Field("ids") ids: String): Observable<ApiResponse<Int>>

    @FormUrlEncoded
    @POST("user/messages/delete")
    fun deleteMessages(@Field("userId") userId: Int, @Field("ids") ids: String): Observable<ApiResponse<Int>>

    /** The reading-preference themes of a [type] (1 boys, 2 girls). */
    @GET("bookstore/heat_tags")
    fun heatTags(@Query("type") type: Int): Observable<ApiResponse<List<IndexBookStoreHeatTag>>>
}
