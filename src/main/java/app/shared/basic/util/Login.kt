package app.shared.basic.util

import android.content.Context
import com.lanlatra.basic.util.NightModeUtils

/** Opens the login screen. */
fun Context.startLogin() = NightModeUtils.startLogin(this)

/** Same as [startLogin]. */
fun Context.showLogin() = NightModeUtils.startLogin(this)

/** Same as [startLogin]. */
fun Context.toLogin() = NightModeUtils.startLogin(this)
