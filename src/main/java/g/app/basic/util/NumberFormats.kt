package g.app.basic.util

import java.math.RoundingMode
import java.text.DecimalFormat

/** The number with at most [digits] decimals, trailing zeros dropped: 1.25f.formatDecimal(1) is "1.3". */
fun Float.formatDecimal(digits: Int): String {
    // A digits value under 1 counts as 1.
    val format = DecimalFormat("0." + "#".repeat(digits.coerceAtLeast(1)))
    // DecimalFormat defaults to HALF_EVEN, which would give "1.2" for 1.25f.
    format.roundingMode = RoundingMode.HALF_UP
    return format.format(this)
}
