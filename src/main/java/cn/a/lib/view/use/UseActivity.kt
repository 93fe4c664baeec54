/*
 * Activity that reports errors as a message with code and text and supplies no toolbar.
 */
package cn.a.lib.view.use

import androidx.appcompat.widget.Toolbar

import cn.a.lib.view.CommonActivity

import support.message.core.MessageUtils

/**
 * [CommonActivity] 的常用实现，默认不提供 Toolbar
 */
open class UseActivity : CommonActivity() {

    override fun onReceiveError(code: Int, message: String) {
        MessageUtils.showMessage("error: $code $message")
    }

    override val toolbar: Toolbar?
        get() = null
}
