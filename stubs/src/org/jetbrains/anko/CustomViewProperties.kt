// Stand-in for the Anko helpers (org.jetbrains.anko, no longer served by a registry): the view
// padding properties that the app's code calls.
package org.jetbrains.anko

import android.view.View

/** The view's left padding; setting it keeps the other three paddings. */
var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

/** The view's right padding; setting it keeps the other three paddings. */
var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)
