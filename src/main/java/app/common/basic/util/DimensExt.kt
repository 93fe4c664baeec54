package app.common.basic.util

import android.content.Context
import com.lanlatra.basic.util.DpUtil

/** [sp] in pixels, for text sizes. */
fun Context.sp2px(sp: Float): Float = DpUtil.sp2px(this, sp)

/** [dp] in pixels, rounded (paddings). */
fun Context.dpToPx(dp: Float): Int = DpUtil.dp2px(this, dp)
