/*
 * Checks that calling setBounds with four integers on a DrawableWrapper gives the wrapped
 * ColorDrawable bounds with the same left, top, right and bottom.
 */
package app.widget.drawable

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawableWrapperTest {

    @Test
    fun boundsSetAsFourIntegersReachTheWrappedDrawable() {
        val inner = ColorDrawable()
        DrawableWrapper(inner).setBounds(2, 4, 40, 20)
        assertEquals(Rect(2, 4, 40, 20), inner.bounds)
    }
}
