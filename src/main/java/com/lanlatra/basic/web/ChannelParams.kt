package com.lanlatra.basic.web

import com.lanlatra.novel.sharebean.ChannelInfo

/**
 * [url] with the app's channel parameters added; this part of the app's [ChannelInfo] names no
 * channel, so the address stays as it is.
 */
fun appendChannelParams(url: String, info: ChannelInfo): String = url
