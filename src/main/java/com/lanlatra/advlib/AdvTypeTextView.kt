package com.lanlatra.advlib

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The close label of an ad row; it tells what a click on the ad does by the ad's type. */
class AdvTypeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Type 3 gets the close-only label, 2 its own label, and every other type, unknown ones too,
     * the default label.
     */
    fun setType(type: Int) {
        text = when (type) {
            3 -> "关闭"
            2 -> "下载  ×"
            else -> "查看  ×"
        }
    }
}
