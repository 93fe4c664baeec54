package app.route

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard

/**
 * Starts the postcard's Activity for a result that comes back to [fragment]'s onActivityResult (ARouter
 * itself only starts for a result from an Activity).
 */
fun Postcard.navigation(fragment: Fragment, requestCode: Int) {
    val context = fragment.requireContext()
    LogisticsCenter.completion(this)
    val intent = Intent(context, destination).putExtras(extras)
    if (flags != 0) intent.flags = flags
    fragment.startActivityForResult(intent, requestCode)
}
