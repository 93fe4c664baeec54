/*
 * Replaces a run of text with the same characters drawn at a fixed 12dp size on a rounded
 * background with 1dp corners. getSize measures the text and stores its width, and draw reuses
 * that stored width. For this reason the layout's getSize call must come before draw for the same
 * run.
 */
package g.q.g.g.b.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.novel.modules_bookstore.R
import kotlin.math.roundToInt

/**
 * Draws the text at a fixed small size on a rounded background.
 */
class RoundBackgroundSpan(private val context: Context) : ReplacementSpan() {

    private val textSize = DpUtil.dpToPxF(context, 12F)
    private val textColor = DpUtil.getColor(context, R.color.colorGray)
    private val backgroundColor = 0xFFE5E5E5.toInt()

    private val horizontalPadding = DpUtil.dpToPxF(context, 4.5f)
    private val cornerRadius = DpUtil.dpToPxF(context, 1f)
    private val verticalPadding = DpUtil.dpToPxF(context, 2f)

    private val rect = RectF()
    private var textWidth = 0F

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        paint.textSize = textSize
        textWidth = paint.measureText(text ?: "", start, end)
        // The width is the text plus padding on both sides: 40px of text with 9px of padding gives
        // 58px. fm is left unchanged, so the line height comes from the surrounding text.
        return (textWidth + horizontalPadding * 2).roundToInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.save()
        paint.textSize = textSize
        val fontMetrics = paint.fontMetrics
        // Ascent is negative, so this is descent minus ascent plus twice the padding. With ascent
        // -28, descent 7 and padding 4, the height is 43.
        val roundRectHeight =
            -(fontMetrics.ascent - fontMetrics.descent - 2 * verticalPadding)
        rect.set(
            0f,
            0f,
            textWidth + 2 * horizontalPadding,
            roundRectHeight
        )
        paint.color = backgroundColor
        canvas.translate(
            x,
            y - roundRectHeight + 1.6f * verticalPadding
        )
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        canvas.restore()
        canvas.save()
        paint.color = textColor
        // Combined with the drawText offset, the baseline lands at y minus half the descent plus
        // 0.7dp. With descent 7 that is y - 3.5 + 0.7dp, while the background ends 1.6 paddings
        // below y.
        canvas.translate(x, y + fontMetrics.descent / 2 + verticalPadding)
        canvas.drawText(
            text ?: "",
            start,
            end,
            horizontalPadding,
            -fontMetrics.descent - verticalPadding + DpUtil.dpToPxF(context, 0.7f),
            paint
        )
        canvas.restore()
    }
}
