package com.lanlatra.repository

import app.network.retrofit.BaseRetrofitModel
import com.lanlatra.basic.config.URLConfig
import retrofit2.converter.gson.GsonConverterFactory

/** The app's Retrofit model: its server's API at URLConfig.URL_API_V1, JSON bodies through Gson. */
object ApiModel : BaseRetrofitModel<AppApi>() {

    init {
        cache = HashMap()
        // Responses, including the ApiResponse wrapper, are parsed from JSON by Gson.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
    }

    /**
     * The base URL is read from URLConfig on every call, and api passes it to createApi on every
     * access.
     */
    override fun getBaseUrl(): String = URLConfig.URL_API_V1

    /** The API at the current base URL. */
    val api: AppApi
        get() = createApi(getBaseUrl())
}
