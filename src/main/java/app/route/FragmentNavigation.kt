package app.route

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard

/**
 * Opens the route's Activity for a result that comes back to [fragment]'s onActivityResult (ARouter only has the
 * Activity form). A path with no route does nothing.
 */
fun Postcard.navigation(fragment: Fragment, requestCode: Int) {
    try {
        // completion fills in destination and extras, and throws NoRouteFoundException for an
        // unknown path.
        LogisticsCenter.completion(this)
    } catch (e: NoRouteFoundException) {
        return
    }
    val intent = Intent(fragment.requireContext(), destination).putExtras(extras)
    // Flags are set only when the postcard has some, so the Intent otherwise keeps its defaults.
    if (flags != 0) intent.flags = flags
    // Started from the fragment, so the result comes back to the fragment and not only to its
    // activity.
    fragment.startActivityForResult(intent, requestCode)
}
