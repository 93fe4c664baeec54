/*
 * Captures an image from the promotion fragment and shares it to WeChat (channel 1) or QQ (channel
 * 2). The attached text comes from defaultShareText, which here is always null.
 */
package index.me

import com.lanlatra.novel.modules.index.ui.fragment.IndexPopularizeFragment
import lib.base.core.share.ShareUtils

private fun nullShareText(): String? {
    return null
}

internal val defaultShareText: String?
    get() = nullShareText()

/**
 * @param channel 1：微信好友、2：qq好友
 * 分享到第三方App
 */
internal fun IndexPopularizeFragment.shareToThird(channel: Int) {
    capture {
        // Any other channel value still runs capture, but nothing is shared.
        when (channel) {
            //微信好友分享
            1 -> {
                ShareUtils.shareImageToWeChat(context, it, defaultShareText)
            }
            // qq好友分享
            2 -> {
                ShareUtils.shareImageToQQ(context, it, defaultShareText)
            }
        }
    }
}
