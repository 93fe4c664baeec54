/*
 * A Retrofit call adapter factory for methods that return Deferred. Each call is enqueued at once,
 * and its outcome completes a Deferred whose parent is the scope's Job, if the scope has one. A
 * 2xx answer completes it with the body, which may be null. Any other status completes it with an
 * HttpException, and a transport failure with its throwable. Cancelling the Deferred, directly or
 * through the scope, cancels the call.
 */
package common.network.coroutine

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/** Call adapters for `Deferred<T>` results, bound to [scope]: cancelling the scope cancels the calls. */
class CoroutineAdapterFactory private constructor(private val scope: CoroutineScope) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Any other return type is left to the next factory.
        if (getRawType(returnType) != Deferred::class.java) return null
        // For Deferred<Foo> the body type is Foo, and a raw Deferred without a type argument fails
        // this cast.
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, Deferred<Any?>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Deferred<Any?> {
                val deferred = CompletableDeferred<Any?>(scope.coroutineContext[Job])
                deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
                call.enqueue(object : Callback<Any> {
                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        if (response.isSuccessful) deferred.complete(response.body())
                        else deferred.completeExceptionally(HttpException(response))
                    }

                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        deferred.completeExceptionally(t)
                    }
                })
                return deferred
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(scope: CoroutineScope) = CoroutineAdapterFactory(scope)
    }
}
