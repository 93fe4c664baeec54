/*
 * Shows short toasts from a context or a fragment by passing them to the Context.showToast
 * extensions. Every overload ends in one of the two show(Context?, …) methods, which do nothing
 * for a null context; an unattached fragment gives a null context. The showToast, showText and
 * showToastRes names only forward, so callers may use any of them.
 */
package com.lanlatra.basic.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Short toasts through [showToast]; a null context (or a fragment not attached) shows nothing. */
object ToastUtils {

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) {
        // A null text is dropped here because the extension takes only a non-null CharSequence.
        if (text != null) context?.showToast(text)
    }

    @JvmStatic
    fun show(context: Context?, @StringRes res: Int) {
        context?.showToast(res)
    }

    @JvmStatic
    fun show(fragment: Fragment?, text: CharSequence?) = show(fragment?.context, text)

    @JvmStatic
    fun show(fragment: Fragment?, @StringRes res: Int) = show(fragment?.context, res)

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) = show(context, text)

    @JvmStatic
    fun showToast(context: Context?, @StringRes res: Int) = show(context, res)

    @JvmStatic
    fun showToast(fragment: Fragment?, text: CharSequence?) = show(fragment?.context, text)

    @JvmStatic
    fun showToast(fragment: Fragment?, @StringRes res: Int) = show(fragment?.context, res)

    @JvmStatic
    fun showText(context: Context?, text: CharSequence?) = show(context, text)

    @JvmStatic
    fun showToastRes(context: Context?, @StringRes res: Int) = show(context, res)
}
