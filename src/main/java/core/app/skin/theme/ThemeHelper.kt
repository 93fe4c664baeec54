package core.app.skin.theme

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.novel.skin.SkinUtils
import lib.skin.core.Skin
import lib.skin.core.SkinManager
import lib.skin.core.SkinObserver

/**
 * The skin seen from a screen: the current theme's name; a registered list adapter binds its rows
 * again on each skin change while [register]'s activity lives.
 */
object ThemeHelper {

    @JvmStatic
    fun currentTheme(): String = SkinUtils.getCurrentSkin()

    @JvmStatic
    fun register(activity: Activity?, listener: Any) {
        val observer = object : SkinObserver {
            override fun onSkinChanged(skin: Skin) {
                (listener as? RecyclerView.Adapter<*>)?.notifyDataSetChanged()
            }
        }
        // Only a LifecycleOwner activity removes the observer on destroy; with any other activity,
        // or null, it stays registered.
        SkinManager.getInstance().addObserver(observer)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) SkinManager.getInstance().removeObserver(observer)
        })
    }
}
