package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The app's image view (covers, pictures); subclasses size it. It adds nothing the callers ask for
 * beyond an ImageView.
 */
open class NiceImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context!!, attrs, defStyleAttr)
