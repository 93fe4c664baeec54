/*
 * Gates a download behind an optional reward video. requestGatedDownload reads the app config:
 * when downloads need an ad, it shows a confirm dialog, and confirming hands off to showRewardAd,
 * which loads the video and runs start only after the ad closes with a reward earned. Cancelling,
 * a load error or closing the ad early never runs start; without the flag, start runs at once.
 */
package com.lanlatra.novel.modules.reader.ui

import android.app.Activity
import app.ads.AdError
import app.ads.AdManager
import com.lanlatra.ad.RewardVideoAd
import com.lanlatra.basic.app.App
import com.lanlatra.basic.dialog.ConfirmDialog
import com.lanlatra.basic.util.AppUtils
import com.lanlatra.basic.util.ResUtils
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.simple_skin_lib.R as SkinR

/**
 * The readers' cache gate: when the config says downloadNeedAd, the "缓存漫画需要观看视频,是否观看" dialog, then the
 * reward video of "download_reward_video"; [start] runs only after its reward. Without the gate it runs at once.
 */
internal fun requestGatedDownload(activity: Activity, start: () -> Unit) {
    if (AppConfig.getAppConfig().isDownloadNeedAd) {
        val dialog = ConfirmDialog(activity,
            if (AppUtils.isNightTheme(App.instance)) SkinR.style.AppTheme_Dialog_Night else SkinR.style.AppTheme_Dialog)
        dialog.setContent(ResUtils.getString(activity, R.string.tips))
        dialog.setConfirmText(ResUtils.getString(activity, R.string.ok))
        dialog.setCancelText(ResUtils.getString(activity, R.string.no))
        dialog.setOnConfirmClickListener {
            dialog.dismiss()
            showRewardAd(activity, start)
        }
        dialog.setOnCancelClickListener {
            dialog.dismiss()
        }
        dialog.setTitle("缓存漫画需要观看视频,是否观看")
        dialog.show()
    } else {
        // Runs synchronously inside the call, before requestGatedDownload returns.
        start()
    }
}

/**
 * 观看激励视频后缓存书籍
 */
private fun showRewardAd(activity: Activity, start: () -> Unit) {
    // Set by onReward and read in onAdClose, so start runs only when a reward came before the
    // close.
    var success = false
    val config = AppConfig.getAppConfig()
    AdManager.get(config.adPlatform).rewardVideoAd.load(activity, "download_reward_video", object : RewardVideoAd.Callback {
        override fun onError(error: AdError) {
            // Only a toast; start is not called on this path.
            ToastUtils.showText(activity, "获取广告失败")
        }

        override fun onReward() {
            success = true
        }

        override fun onAdClose() {
            // The isDestroyed check keeps start from running against an activity that has already
            // gone.
            if (success && !activity.isDestroyed) start()
        }

        override fun onAdShow() {
        }

        override fun onVideoComplete() {
        }
    })
}
