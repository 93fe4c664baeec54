package app.common.basic.util

import android.content.Context
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.NightModeUtils

/** [sp] in pixels, for text sizes. */
fun sp2px(context: Context?, sp: Float): Float = DpUtil.sp2px(context, sp)

/** [dp] in pixels, not rounded (indicator sizes). */
fun dpToPx(context: Context?, dp: Float): Float = DpUtil.dp2pxF(context, dp)

/** Opens the login screen. */
fun startLogin(context: Context?) = NightModeUtils.startLogin(context)

