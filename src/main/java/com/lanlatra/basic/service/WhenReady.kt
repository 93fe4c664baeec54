package com.lanlatra.basic.service

import android.os.Handler
import android.os.Looper

/** Runs [block] with the service on the main thread, where services tell their listeners. */
fun <S : Any> S.whenReady(block: S.() -> Unit) {
    // On the main thread the block runs before this returns; from elsewhere it runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post { block() }
    }
}
