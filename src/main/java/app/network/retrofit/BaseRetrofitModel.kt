/*
 * Builds and caches Retrofit services for a model whose API interface type is read from its
 * generic superclass. createApi passes a URL and the resolved type to createService, which looks
 * the service up in the cache map or else creates it from the Retrofit that retrofitFor and
 * getRetrofit return for that URL. Every Retrofit comes from one shared builder that carries two
 * call adapter factories and uses the single OkHttpClient from OkHttpClientHolder. That client
 * retries server errors, logs at basic level and bypasses system proxies.
 */
package app.network.retrofit

import app.lifecycle.ComponentInitializer
import base.coroutine.CoroutineScopes
import base.model.BaseModel
import common.network.adapter.ResponseAdapterFactory
import common.network.coroutine.CoroutineAdapterFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.proxy.NullProxySelector
import okhttp3.logging.HttpLoggingInterceptor

abstract class BaseRetrofitModel<API>() : BaseModel() {
    /**
     * 相同baseUrl， 相同apiType，共享同一个缓存实例
     * 可对[cache]进行赋值，使得多个子类BaseXx共享同一个缓存实例
     */
    var cache: HashMap<String, Any>? = null

    /**
     * Holds the resolved API class after getApiType first succeeds, so the reflection runs once
     * per instance.
     */
    private var apiType: Class<API>? = null
    /**
     * Each model instance keeps its own Retrofit per base URL; instances do not share this map.
     */
    private val retrofitCache = HashMap<String, Retrofit>()
    /**
     * Subclasses may configure this builder; changes reach only Retrofit instances built
     * afterwards, not ones already in retrofitCache.
     */
    protected val retrofitBuilder = Retrofit.Builder()

    /**
     * Retrofit asks call adapter factories in the order they were added, so ResponseAdapterFactory
     * gets the first chance before CoroutineAdapterFactory.
     */
    init {
        retrofitBuilder.addCallAdapterFactory(
            ResponseAdapterFactory.create(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            )
        )
        retrofitBuilder.addCallAdapterFactory(
            CoroutineAdapterFactory.create(CoroutineScopes.getCoroutineScope())
        )
    }

    /**
     * Consulted only when retrofitFor receives a null url.
     */
    abstract fun getBaseUrl(): String

    /**
     * 创建Api接口
     */
    fun createApi(url: String): API {
        return createService(url, getApiType())
    }

    fun <T> createService(url: String, serviceClass: Class<T>): T {
        val key = url + "-" + serviceClass.name
        // When the cache field is null, a fresh map is used for this call alone, so nothing is
        // kept and every call creates a new service.
        val cache = cache ?: HashMap<String, Any>()
        var service = cache[key]
        if (service != null) {
            return service as T
        }
        val retrofit = retrofitFor(url)
        service = retrofit.create(serviceClass)
        cache[key] = service as Any
        return service as T
    }


    /**
     * 每个baseUrl缓存一个Retrofit实例
     */
    fun getRetrofit(baseUrl: String): Retrofit {
        var retrofit = retrofitCache[baseUrl]
        if (retrofit == null) {
            // The shared builder's baseUrl is overwritten before each build, so every new Retrofit
            // gets this URL and the global client.
            retrofitBuilder.baseUrl(baseUrl).client(OkHttpClientHolder.getClient())
            retrofit = retrofitBuilder.build()
            retrofitCache[baseUrl] = retrofit
        }
        return retrofit
    }

    /**
     * Walks up the generic superclasses until it finds a parameterized one and takes its first
     * type argument. For class UserModel : BaseRetrofitModel<UserApi>(), that gives UserApi. It
     * throws when no parameterized superclass exists, and the cast fails if that argument is not a
     * plain class.
     */
    open fun getApiType(): Class<API> {
        var apiType = apiType
        if (apiType == null) {
            var superclass: Type? = this.javaClass.genericSuperclass
            var parameterized: ParameterizedType? = null
            while (superclass != null) {
                if (superclass is ParameterizedType) {
                    parameterized = superclass
                    break
                }
                if (superclass is Class<*>) {
                    superclass = superclass.genericSuperclass
                }
            }
            if (parameterized == null) {
                throw RuntimeException("请重写BaseRetrofitModel.defaultApiType")
            }
            apiType =
                (parameterized.actualTypeArguments[0]) as Class<API>
            this.apiType = apiType
        }
        return apiType
    }

    /**
     * 获取Retrofit实例
     */
    open fun retrofitFor(url: String?): Retrofit {
        // createApi always passes a URL, so the getBaseUrl fallback is reached only through direct
        // calls with null.
        return if (url != null) getRetrofit(url) else getRetrofit(getBaseUrl())
    }

    /**
     * 请求失败时最多重试maxRetries次
     */
    class RetryInterceptor(private val maxRetries: Int) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            // An IOException from proceed propagates at once and is not retried; only completed
            // responses are checked.
            var response: Response = chain.proceed(request)
            var retryCount = 0
            // A server error (5xx) is retried, so a request can be sent up to maxRetries + 1
            // times; the earlier body is closed first to free its connection.
            while (!response.isSuccessful && response.code() >= 500 && retryCount < maxRetries) {
                retryCount++
                response.close()
                response = chain.proceed(request)
            }
            return response
        }
    }


    /**
     * 全局复用的OkHttpClient实例
     */
    object OkHttpClientHolder {
        /**
         * Stays null until the first getClient call builds it; later calls return that instance.
         */
        private var client: OkHttpClient? = null

        object LogcatLogger : HttpLoggingInterceptor.Logger {

            override fun log(message: String) {
                ComponentInitializer.instance.log(message, "ReportManagerExtV24")
            }

        }

        fun getClient(): OkHttpClient {
            try {
                if (client == null) {
                    val clientBuilder = OkHttpClient.Builder()

                    clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                    clientBuilder.readTimeout(60, TimeUnit.SECONDS)
                    // BASIC level logs each request and response line through the component log, with
                    // no headers or bodies, so tokens and cookies stay out of it.
                    clientBuilder.addNetworkInterceptor(HttpLoggingInterceptor(LogcatLogger).setLevel(HttpLoggingInterceptor.Level.BASIC))
                    // Registered as an application interceptor, so each retry goes back through
                    // the network interceptors and gets logged as its own exchange.
                    clientBuilder.addInterceptor(RetryInterceptor(2))
                    //禁用系统代理
                    clientBuilder.proxy(Proxy.NO_PROXY).proxySelector(NullProxySelector())
                    client= clientBuilder.build()

                }
            } catch (e: Exception) {
                // Any failure while building the client is rethrown wrapped in RuntimeException,
                // and client stays null for the next attempt.
                throw RuntimeException(e)
            }
            return client!!
        }
    }

}
