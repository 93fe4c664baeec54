package app.reader.base.data

import com.lanlatra.basic.constant.FileConfig
import com.lanlatra.novel.sharebean.ChannelInfo

/** The app's web pages, under the web root (FileConfig.BASE_WEB_URL). */
object UrlConfig {

    /** A web page of the app at [path]. */
    class WebPage(private val path: String) {
        /** The page's full address for [channel]. */
        fun build(channel: ChannelInfo?): String = FileConfig.BASE_WEB_URL.trimEnd('/') + path
    }

    /**
     * Exposed as a static field, so Java reads UrlConfig.aboutUrl without going through INSTANCE.
     */
    @JvmField
    val aboutUrl = WebPage("/about")
}
