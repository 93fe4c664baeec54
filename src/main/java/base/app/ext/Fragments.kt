package base.app.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/** Puts [fragment] into the container [containerId] of this fragment's view, replacing what is there. */
fun Fragment.replaceFragment(@IdRes containerId: Int, fragment: Fragment) {
    // Allowing state loss avoids a crash after the state is saved, but this swap may then be lost.
    childFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
}
