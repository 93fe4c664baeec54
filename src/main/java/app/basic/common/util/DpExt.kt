package app.basic.common.util

import android.content.Context
import com.lanlatra.basic.util.DpUtil

/** [dp] in pixels (rounded) by this context's density. */
fun Context.dp2px(dp: Float): Int = DpUtil.dp2px(this, dp)
