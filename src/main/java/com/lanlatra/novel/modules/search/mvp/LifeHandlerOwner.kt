package com.lanlatra.novel.modules.search.mvp

import com.lanlatra.basic.util.LifeHandler

/** A search view that runs its delayed tasks (the typing pause) on a handler bound to its lifecycle. */
interface LifeHandlerOwner {

    /**
     * Both posts go through this handler, so a task can be removed before it runs, as the search
     * screen does while typing.
     */
    val lifeHandler: LifeHandler

    fun post(runnable: Runnable): Boolean

    fun postDelayed(runnable: Runnable, delay: Long): Boolean
}
