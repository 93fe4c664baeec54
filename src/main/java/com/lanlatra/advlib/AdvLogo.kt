package com.lanlatra.advlib

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The "ad" mark on an ad row; a type-3 ad (no click-through) is marked as such. */
class AdvLogo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Any type other than 3 gets the plain mark.
     */
    fun setType(type: Int) {
        text = if (type == 3) "广告·展示" else "广告"
    }
}
