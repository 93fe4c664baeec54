package app.basic.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object NumberFormatUtils {

    /** [value] with at most [digits] decimals, rounded half up, trailing zeros dropped: 2.53 → "2.5", 3.0 → "3". */
    @JvmStatic
    fun formatDecimal(value: Float, digits: Int): String {
        // Negative digits count as 0, giving whole numbers; Locale.US keeps the point as decimal
        // separator on every device.
        val format = DecimalFormat("0." + "#".repeat(digits.coerceAtLeast(0)), DecimalFormatSymbols(Locale.US))
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(value.toDouble())
    }
}
