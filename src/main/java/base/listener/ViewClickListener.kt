package base.listener

import android.view.View

/** A click listener written as a lambda over the clicked view. */
fun interface ViewClickListener : View.OnClickListener
