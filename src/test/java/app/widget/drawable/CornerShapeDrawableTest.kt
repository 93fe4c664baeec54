/*
 * Builds CornerShapeDrawable from an attribute set, then checks the values it read and the fill
 * colour each view state picks. Sizes are given in px, so density scaling does not change them,
 * and colours are compared as packed ARGB ints. The same drawable is then drawn with a zero stroke
 * width. A second drawable checks the pressed colour derived from the fill.
 */
package app.widget.drawable

import android.R.attr.state_enabled
import android.R.attr.state_pressed
import android.R.attr.state_selected
import android.graphics.Bitmap
import android.graphics.Canvas
import app.widget.util.ColorUtils
import com.lanlatra.basic.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CornerShapeDrawableTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun readsCommonDrawableAttributesAndResolvesStateColours() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cmColor, "#FF112233")
            .addAttribute(R.attr.cmPressedColor, "#FF00FF00")
            .addAttribute(R.attr.cmSelectedColor, "#FF0000FF")
            .addAttribute(R.attr.cmNoEnabledColor, "#FF888888")
            .addAttribute(R.attr.cmRadius, "8px")
            .addAttribute(R.attr.cmStrokeWidth, "2px")
            .addAttribute(R.attr.cmStrokeColor, "#FF000000")
            .build()
        val d = CornerShapeDrawable.fromAttributes(context, attrs)
        // A single 8px radius gives the same value for all four corners.
        assertArrayEquals(floatArrayOf(8f, 8f, 8f, 8f), d.state.radii, 0f)
        assertEquals(2f, d.strokeWidth, 0f)
        assertEquals(0xFF000000.toInt(), d.getStrokeColor().defaultColor)

        d.setState(intArrayOf(state_enabled))
        assertEquals(0xFF112233.toInt(), d.currentColor)
        d.setState(intArrayOf(state_enabled, state_pressed))
        assertEquals(0xFF00FF00.toInt(), d.currentColor)
        d.setState(intArrayOf(state_enabled, state_selected))
        assertEquals(0xFF0000FF.toInt(), d.currentColor)
        // Selected but not enabled picks the disabled colour, so a missing enabled state outranks
        // selection.
        d.setState(intArrayOf(state_selected))
        assertEquals(0xFF888888.toInt(), d.currentColor)

        // A stroke width of 0 takes the stroke away, though its colour was resolved before.
        d.setBounds(0, 0, 20, 20)
        d.setStrokeWidth(0)
        // The stroke colour is checked only after a draw over the 20x20 bounds set above.
        d.draw(Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)))
        assertNull(d.strokeColor)

        // Pressable without a pressed colour: the fill offset by cmColorOff.
        val pressable = CornerShapeDrawable.fromAttributes(context, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cmColor, "#FF112233")
            .addAttribute(R.attr.cmPressable, "true")
            .addAttribute(R.attr.cmColorOff, "40")
            .build())
        pressable.setState(intArrayOf(state_enabled, state_pressed))
        // The expected colour comes from the same helper, so this checks which colour is chosen,
        // not offsetColor's arithmetic.
        assertEquals(ColorUtils.offsetColor(0xFF112233.toInt(), 40), pressable.currentColor)
    }
}
