package com.lanlatra.repository

import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.reader.bean.CorrectTag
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
