package app.common.basic.util

import android.content.Context
import com.lanlatra.basic.util.DpUtil

/** dp to whole pixels. */
fun dpToPxInt(context: Context?, dp: Float): Int = DpUtil.dp2px(context, dp)
