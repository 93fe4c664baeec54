package app.ads

import android.view.ViewGroup
import com.lanlatra.repository.bean.AppConfig

/** An ad place in a list (the slot [id]); attaching it loads the slot's ad into a container. */
class AdData(val id: String) {

    fun attachTo(container: ViewGroup) {
        // The manager and its splash provider are fetched again on every attach.
        AdManager.get(AppConfig.getAppConfig().adPlatform).createSplashAdProvider()
            .requestAdInContainer(id, container, object : SplashAdProvider.AdCallback {
                override fun onShow() {}

                override fun onClick() {}

                // Empties the whole container, not just the ad; this also runs at once for a slot
                // without a code id.
                override fun onClose() {
                    container.removeAllViews()
                }
            })
    }
}
