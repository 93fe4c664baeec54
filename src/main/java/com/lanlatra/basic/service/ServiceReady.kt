package com.lanlatra.basic.service

/** Runs [block] on the service once it is ready (an in-process service is ready at once). */
fun <T : Any> T.whenReady(block: T.() -> Unit) {
    block()
}
