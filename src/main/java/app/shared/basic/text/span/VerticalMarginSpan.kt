package app.shared.basic.text.span

import android.graphics.Paint
import android.text.style.LineHeightSpan

/** Adds [margin] px below the line that holds the span's start (space between a reply's header and its text). */
class VerticalMarginSpan(private val margin: Int) : LineHeightSpan {

    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        // Growing both descent and bottom adds the space below the baseline; the text does not
        // move.
        fm.descent += margin
        fm.bottom += margin
    }
}
