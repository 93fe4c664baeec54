package com.lanlatra.repository

import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.search.bean.HeatFind
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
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

    /** The hot searches, most read first. */
    @GET("search/hot")
    fun hotSearch(): Observable<ApiResponse<List<HeatFind>>>

    /** Suggestions while typing: books whose author, lead character or name holds the keyword (kind "comic": comics only). */
    @GET("search/quick")
    fun quickSearch(@Query("keyword") keyword: String, @Query("kind") kind: String?, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<QuickSearchBean>>

    /** The books whose name or author holds the keyword, a page at a time. */
    @GET("search/books")
    fun searchBooks(@Query("keyword") keyword: String, @Query("kind") kind: String?, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<QuickSearchBean>>
}
