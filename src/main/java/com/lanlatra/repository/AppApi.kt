package com.lanlatra.repository

import com.lanlatra.basic.bean.User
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
}
