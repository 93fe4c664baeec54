package app.basic.common.util

import android.content.Context
import android.content.res.Resources
import android.view.View
import com.lanlatra.basic.util.DpUtil

/** [dp] in pixels (rounded) by the screen's density, for code that holds no context. */
fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** [dp] in pixels (rounded) by [context]'s density. */
fun dp2px(context: Context?, dp: Float): Int = DpUtil.dp2px(context, dp)

/** [dp] in pixels (rounded) by [view]'s density. */
fun dp2px(view: View, dp: Float): Int = DpUtil.dp2px(view.context, dp)
