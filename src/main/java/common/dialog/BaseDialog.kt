package common.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import androidx.annotation.IdRes
import androidx.annotation.StyleRes

/**
 * The app's dialog base: a window without a title, whose subclasses set their content and bind
 * clicks by view id. A theme of 0 takes the context's dialog theme.
 */
open class BaseDialog @JvmOverloads constructor(
    context: Context?,
    @StyleRes themeResId: Int = 0
) : Dialog(context!!, themeResId) {

    /**
     * This must run before setContentView, which subclasses call in their own init after this one;
     * a later call throws.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Binds [listener] to the view [id] of the content; the content must be set first.
     */
    fun setOnClickListener(@IdRes id: Int, listener: View.OnClickListener?) {
        // Throws if id isn't in the content, because findViewById then returns null.
        findViewById<View>(id).setOnClickListener(listener)
    }

    /**
     * Moves the content's container by [offset] px; a dialog with a container to move (a bottom
     * menu above a bar) overrides it. The plain dialog has none, so nothing moves.
     */
    open fun setContainerOffset(offset: Int) {
    }
}
