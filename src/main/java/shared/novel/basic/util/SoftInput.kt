package shared.novel.basic.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback

/** Focuses the field and opens the soft keyboard on it. */
fun EditText.showSoftInput() {
    // Focus comes first, so the keyboard opens on this field.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // Nothing happens when there is no input method service.
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Closes the soft keyboard of the field's window. */
fun EditText.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(windowToken, 0)
}

/** A navigation callback that finishes [activity] once the next screen is reached (or the route is missing). */
fun createFinishCallback(activity: Activity): NavCallback = object : NavCallback() {
    // Finishes only after arrival, so the current screen stays until the next one is shown.
    override fun onArrival(postcard: Postcard?) {
        activity.finish()
    }

    // A missing route also finishes the activity.
    override fun onLost(postcard: Postcard?) {
        activity.finish()
    }
}
