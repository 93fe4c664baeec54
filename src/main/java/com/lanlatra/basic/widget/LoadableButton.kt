package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The dialogs' action button; disabled it is dimmed and takes no taps. */
open class LoadableButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The dimming follows setEnabled only; an alpha set elsewhere later replaces it.
        alpha = if (enabled) 1f else 0.4f
    }
}
