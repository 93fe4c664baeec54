/*
 * A Retrofit call adapter factory that lets RxJava 3's own factory build each adapter, with calls
 * subscribed on one scheduler. It then wraps the result so each reactive type delivers on a second
 * scheduler. Instances come only from create.
 */
package common.network.adapter

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/** Rx call adapters whose calls run on [subscribeOn] and deliver on [observeOn]. */
class ResponseAdapterFactory private constructor(
    private val subscribeOn: Scheduler,
    private val observeOn: Scheduler
) : CallAdapter.Factory() {

    private val rx = RxJava3CallAdapterFactory.createWithScheduler(subscribeOn)

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            /**
             * The body type comes from Rx's adapter, so converters see the same type as without
             * the wrapper.
             */
            override fun responseType(): Type = adapter.responseType()

            /**
             * Each Rx type is moved to observeOn, and a result of any other type passes through
             * unchanged.
             */
            override fun adapt(call: Call<Any>): Any = when (val result = adapter.adapt(call)) {
                is Observable<*> -> result.observeOn(observeOn)
                is Single<*> -> result.observeOn(observeOn)
                is Maybe<*> -> result.observeOn(observeOn)
                is Flowable<*> -> result.observeOn(observeOn)
                is Completable -> result.observeOn(observeOn)
                else -> result
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(subscribeOn: Scheduler, observeOn: Scheduler) = ResponseAdapterFactory(subscribeOn, observeOn)
    }
}
