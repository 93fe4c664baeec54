package app.core.base.util

import com.lanlatra.basic.util.TimeUtils

/** A time [ms] (epoch milliseconds) as "刚刚", "N分钟前" ... or the date, see [TimeUtils.formatTime]. */
fun formatTime(ms: Long): String = TimeUtils.formatTime(ms)

/** A comic's update state as a label: 1 is finished ("已完结"), anything else still running ("连载中"). */
fun formatUpdateStatus(state: Int): String = if (state == 1) "已完结" else "连载中"

/** Same as [formatUpdateStatus]. */
fun formatUpdateState(state: Int): String = formatUpdateStatus(state)
