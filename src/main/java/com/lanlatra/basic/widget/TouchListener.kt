package com.lanlatra.basic.widget

/** What a reading view tells about touches: each touch, the menu tap, page turns and a cancelled turn. */
interface TouchListener {
    fun onTouch()

    /** False to ignore the touch. */
    fun allowTouch(): Boolean

    /**
     * The tap that opens the menu.
     */
    fun center()

    /**
     * A page turn that was started and then called off.
     */
    fun cancel()

    fun prePage()

    fun nextPage()
}
