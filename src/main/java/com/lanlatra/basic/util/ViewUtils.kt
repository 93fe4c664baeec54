/*
 * View extension helpers for layout params, margins, on-screen geometry, bitmaps and text-input
 * counters, plus an object that re-exposes them as static-style calls. The margin helpers share
 * one pattern: they install a WRAP_CONTENT MarginLayoutParams when the view has none, then cast
 * the params to MarginLayoutParams. A view whose existing params are not margin params therefore
 * throws ClassCastException. The rect helpers differ only in reference frame: direct parent,
 * window or screen.
 */
package com.lanlatra.basic.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.util.Property
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.viewpager.widget.ViewPager
import com.lanlatra.basic.util.ListUtils
import app.common.core.util.SimpleTextWatcher
import lib.kit.base.util.TextSettable
import com.lanlatra.basic.widget.SimpleTextView
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Animatable height: get reads the laid-out height, and set writes layoutParams.height and
 * requests layout. An animator from view.height to 0 therefore collapses a WRAP_CONTENT view from
 * its real pixel size.
 */
internal val LAYOUT_HEIGHT_PROPERTY = object :
    Property<View, Int>(Int::class.javaPrimitiveType, "layout_height") {
    override fun get(view: View): Int {
        return view.height
    }

    override fun set(view: View, value: Int) {
        view.setLayoutHeight(value)
    }
}


/**
 * Each call adds a new watcher, and the counter is set once now and after every edit; with
 * maxLength 20 and text "abc" it shows 3/20.
 */
inline fun EditText.bindMaxInputText(textSetter: TextSettable , maxLength: Int) {
    filters =  filters.toMutableList().apply {
        // Dropping earlier LengthFilters keeps two limits from stacking, where the smaller one
        // would win; other filters keep their order.
        ListUtils.removeIf(this) { it is InputFilter.LengthFilter }
        add(InputFilter.LengthFilter(maxLength))
    }.toTypedArray()
    addTextChangedListener(object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            textSetter.setText("${this@bindMaxInputText.text.length}/$maxLength")
        }
    })
    textSetter.setText("${text.length}/$maxLength")
}

/**
 * Each call registers a new listener; the extra callback runs after the indicator has been told of
 * the selection.
 */
inline fun MagicIndicator.bindPager(viewPager: ViewPager, noinline onPageSelected: ((Int) -> Unit)? = null) {
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            this@bindPager.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@bindPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            this@bindPager.onPageSelected(position)
            onPageSelected?.invoke(position)
        }
    })
}

/**
 * 获取一个view相对他的直接父布局的 [Rect]
 *
 * @return 相对父布局的[Rect]. 如果我们的布局没有在一个[ViewGroup]中, 就会返回在[android.view.Window]的[View]
 */
fun View.locationInParent(): Rect {
    // Both locations are screen coordinates, so their difference is the offset inside the parent.
    // For example, a view at (300,500) in a parent at (100,200) with size 50x40 gives
    // Rect(200,300,250,340). The array is reused for the parent, so x and y are copied first. With
    // no ViewGroup parent, the window rect is returned.
    return (parent as? ViewGroup)?.let { group ->
        val location = IntArray(2).also(this::getLocationOnScreen)
        val x = location[0]
        val y = location[1]
        group.getLocationOnScreen(location)
        val cutX = x - location[0]
        val cutY = y - location[1]
        Rect(cutX, cutY, cutX + width, cutY + height)
    } ?: locationInWindow()
}

/**
 * 获取一个view在手机屏幕上的 [Rect]
 */
fun View.locationInScreen(): Rect {
    val location = IntArray(2).also(this::getLocationOnScreen)
    val x = location[0]
    val y = location[1]
    return Rect(x, y, x + width, y + height)
}

/**
 * Window coordinates equal screen coordinates only when the window sits at the screen origin,
 * which is not the case for dialogs or split screen.
 */
fun View.locationInWindow(): Rect {
    val location = IntArray(2).also(this::getLocationInWindow)
    val x = location[0]
    val y = location[1]
    return Rect(x, y, x + width, y + height)
}


/**
 * With no layoutParams, this installs margin params and returns 0.
 */
fun View.topMargin(): Int {
    val params =
        layoutParams ?: ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            layoutParams = it
        }

    return (params as ViewGroup.MarginLayoutParams).topMargin

}

fun View.removeFromParent(): Boolean {
    return (parent as? ViewGroup)?.let {
        it.removeView(this)
        true
    } ?: false
}

/**
 * Uses the measured size, so the view must have been measured with a nonzero size or createBitmap
 * throws; RGB_565 drops alpha and uses half the memory of ARGB_8888.
 */
fun View.screenshot(alpha: Boolean): Bitmap {
    val bitmap = Bitmap.createBitmap(
            measuredWidth,
            measuredHeight,
            if (alpha) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    )
    Canvas(bitmap).let(this::draw)
    return bitmap
}

fun EditText.moveCursorToEnd() {
    setSelection(length())
}

fun View.setBottomMargin(margin: Int) {
    val params = layoutParams ?: ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    .also {
        layoutParams = it
    }
    (params as ViewGroup.MarginLayoutParams).bottomMargin = margin
}


fun View.setLayoutHeight(height: Int) {
    // layoutParams must already be set; requestLayout makes the new height take effect.
    layoutParams.height = height
    requestLayout()
}


fun View.setLayoutWidth(width: Int) {
    layoutParams.width = width
    requestLayout()
}


fun View.setLeftMargin(margin: Int) {
    val params = layoutParams ?: ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    .also {
        layoutParams = it
    }
    (params as ViewGroup.MarginLayoutParams).leftMargin = margin
}


fun View.setRightMargin(margin: Int) {
    val params = layoutParams ?: ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    .also {
        layoutParams = it
    }
    (params as ViewGroup.MarginLayoutParams).rightMargin = margin
}

inline fun SimpleTextView.setTextResource(@StringRes res: Int) {
    setText(res)
}

fun View.topMargin(margin: Int) {
    val params = layoutParams ?: ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    .also {
        layoutParams = it
    }
    (params as ViewGroup.MarginLayoutParams).topMargin = margin
}

/**
 * The same helpers in the object form that other screens call: ViewUtils.setTopMargin(view, m).
 */
object ViewUtils {

    fun removeFromParent(view: View): Boolean = view.removeFromParent()

    fun getTopMargin(view: View): Int = view.topMargin()

    fun setTopMargin(view: View, margin: Int) = view.topMargin(margin)

    fun getMarginTop(view: View): Int = view.topMargin()

    fun setMarginTop(view: View, margin: Int) = view.topMargin(margin)

    fun setPaddingTop(view: View, top: Int) = view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)

    fun setLayoutHeight(view: View, height: Int) = view.setLayoutHeight(height)

    val layoutHeightProperty: Property<View, Int> get() = LAYOUT_HEIGHT_PROPERTY

    fun getRectInParent(view: View): Rect = view.locationInParent()

    /**
     * Returns window coordinates, the same as getWindowRect; getScreenRect likewise equals
     * getRectOnScreen.
     */
    fun getViewRect(view: View): Rect = view.locationInWindow()

    fun getWindowRect(view: View): Rect = view.locationInWindow()

    fun getRectOnScreen(view: View): Rect = view.locationInScreen()

    fun getScreenRect(view: View): Rect = view.locationInScreen()

    fun setText(view: TextView, @StringRes res: Int) = view.setText(res)

    fun setTextRes(view: SimpleTextView, @StringRes res: Int) = view.setTextResource(res)

    fun screenshot(view: View, alpha: Boolean): Bitmap = view.screenshot(alpha)

    fun createBitmap(view: View, alpha: Boolean): Bitmap = view.screenshot(alpha)

    /**
     * Binds without the extra page-selected callback.
     */
    fun bindPager(indicator: MagicIndicator, viewPager: ViewPager) = indicator.bindPager(viewPager)
}
