package com.lanlatra.novel.modules.bookstore.mvp

import com.lanlatra.basic.bean.User
import com.lanlatra.repository.bean.ApiResponse
import io.reactivex.rxjava3.core.Observable

/** A server error: the envelope's code and msg. */
class ApiException(val code: Int, message: String?) : RuntimeException(message ?: "请求失败")

/** Runs [call]; [onSuccess] gets the envelope's data (on the main thread), [onFailure] a network error or an [ApiException]. */
internal fun <T : Any> request(call: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit) {
    call.subscribe({ response ->
        val data = response.data
        // A success with null data counts as a failure, reported as an ApiException carrying the
        // envelope's code and msg.
        if (response.isSuccess && data != null) onSuccess(data) else onFailure(ApiException(response.code, response.msg))
    }, onFailure)
}

/** The logged-in user's id, 0 when logged out. */
internal fun currentUserId(): Int = if (User.isLogin()) User.getInstance().id else 0
