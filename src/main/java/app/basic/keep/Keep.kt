package app.basic.keep

import android.view.View
import com.lanlatra.basic.mmkv.STKeepBean

/** Makes a new kept ad slot in [view] of kind [type] (see [STKeepBean]). */
fun STKeepBean.Companion.attach(view: View, type: Int) {
    // The receiver is unused; it only lets callers write STKeepBean.attach.
    STKeepBean.create(view, type)
}
