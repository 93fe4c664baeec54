package com.lanlatra.common.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /** Hides the soft keyboard that [view] (e.g. an edit box) opened. */
    @JvmStatic
    fun hideSoftInput(view: View) {
        // Does nothing when the service is not an InputMethodManager.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
