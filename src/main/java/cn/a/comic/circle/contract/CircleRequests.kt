package cn.a.comic.circle.contract

import com.lanlatra.basic.bean.User
import com.lanlatra.repository.bean.ApiResponse
import io.reactivex.rxjava3.core.Observable

/** The logged-in user's id, 0 when nobody is logged in. */
internal fun currentUserId(): Int = User.getCurrentUser()?.id ?: 0

/**
 * Runs [call]; [onSuccess] gets the envelope's data when its code is 0, else [onFailure] gets the
 * error (the server's message for a refused call). Results come on the main thread.
 */
internal fun <T> request(call: Observable<ApiResponse<T>>, onSuccess: (T?) -> Unit, onFailure: (Throwable) -> Unit) {
    call.subscribe({
        // A refused envelope becomes an IllegalStateException carrying msg, so refusals and errors
        // share one failure path.
        if (it.isSuccess) onSuccess(it.data) else onFailure(IllegalStateException(it.msg))
    }, onFailure)
}
