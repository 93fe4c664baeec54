package com.lanlatra.novel.modules.reader.pagewidget

import android.view.View
import android.view.ViewGroup
import app.module.common.util.AdHandle
import app.ads.AdManager
import app.ads.BaseAd
import com.lanlatra.repository.bean.AppConfig

/**
 * The in-page ad under the reading view: while [enabled] allows, asks the ad layer for the
 * "read_bottom" slot and shows what it loads in [container]; the container stays hidden otherwise.
 */
class PageAdHelper(private val container: ViewGroup, private val enabled: () -> Boolean) {

    private var pageView: PageView? = null
    private var handle: AdHandle? = null
    private var started = false

    fun attach(pageView: PageView) {
        this.pageView = pageView
    }

    fun start() {
        if (started || !enabled()) return
        started = true
        val config = AppConfig.getAppConfig()
        val ad = AdManager.create(config.adPlatform).createAd()
        handle = ad.showAd("read_bottom", container.width, container.context, object : BaseAd.AdCallback {
            override fun onAdLoaded(view: View?, width: Float?, height: Float?) {
                if (view == null || !started) return
                container.removeAllViews()
                container.addView(view)
                container.visibility = View.VISIBLE
            }

            override fun onAdError(msg: String?, code: Int) {
                container.visibility = View.GONE
            }

            override fun onClose() {
                container.removeAllViews()
                container.visibility = View.GONE
            }
        })
    }

    fun destroy() {
        started = false
        handle?.dispose()
        handle = null
        container.removeAllViews()
        pageView = null
    }
}
