package app.adapter

import android.view.View

/** A View.OnClickListener that runs the given callback. */
class CallbackClickListener(private val callback: (View) -> Unit) : View.OnClickListener {

    /**
     * Passes the clicked view, so one callback can serve several views.
     */
    override fun onClick(v: View) {
        callback(v)
    }
}
