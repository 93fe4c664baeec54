package com.lanlatra.advlib

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame a native ad's view goes into. */
class NativeAdContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
