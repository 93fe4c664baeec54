package skin.support.core

import androidx.appcompat.app.MoreLayoutInflater
import cn.dradera.skin2.SkinLayoutInflaterFactory
import cn.dradera.skin2.SkinOnViewAfterHandler
import lib.skin.core.Skin
import lib.skin.core.SkinObserver
import lib.skin.core.SkinManager as Skins

/**
 * Skins views as they are inflated: [installLayoutInflater] plugs the skin factory and the
 * post-inflate handler into an activity's inflation, and every view registered through
 * [addSkinView] gets the current skin now and again on each skin change.
 */
class SkinManager private constructor() : SkinObserver {

    private val skinViews = ArrayList<SkinViewWrapper>()

    init {
        // Registered once for the life of the singleton.
        Skins.getInstance().addObserver(this)
    }

    fun installLayoutInflater(inflater: MoreLayoutInflater) {
        inflater.addLayoutInflaterFactory(SkinLayoutInflaterFactory)
        inflater.addOnViewAfterHandler(SkinOnViewAfterHandler)
    }

    fun addSkinView(wrapper: SkinViewWrapper) {
        skinViews.add(wrapper)
        // Applied at once, so the view does not show the default look until the next change.
        wrapper.applySkin(Skins.getInstance().currentSkin)
    }

    override fun onSkinChanged(skin: Skin) {
        // Wrappers whose view was collected are dropped.
        skinViews.removeAll { it.view == null }
        // Iterates over a copy, so an applicator that registers a view during the loop does not
        // break it.
        ArrayList(skinViews).forEach { it.applySkin(skin) }
    }

    companion object {
        private val INSTANCE by lazy { SkinManager() }

        @JvmStatic
        fun getInstance(): SkinManager = INSTANCE
    }
}
