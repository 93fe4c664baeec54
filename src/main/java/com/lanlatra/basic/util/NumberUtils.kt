package com.lanlatra.basic.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Number formats. */
object NumberUtils {
    /** [value] with [scale] decimals (half up), e.g. 25.0. */
    @JvmStatic
    fun format(value: Float, scale: Int): String =
        BigDecimal(value.toDouble()).setScale(scale, RoundingMode.HALF_UP).toPlainString()
}
