package com.lanlatra.repository.bean

/** The server's envelope: code 0 is success, else msg tells the error. */
class ApiResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null) {
    /**
     * Any nonzero code is a failure, even when data is present.
     */
    val isSuccess: Boolean
        get() = code == 0
}
