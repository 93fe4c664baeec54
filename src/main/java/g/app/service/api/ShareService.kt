package g.app.service.api

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.lanlatra.novel.sharebean.reader.CollBookBean

/** Sharing a book, and the report of ad events (a service found with getService). */
interface ShareService : IProvider {

    /** Shares [book] through the system's share sheet. */
    fun share(activity: Activity, book: CollBookBean)

    /** Reports an ad event: [type] adClick, adFailure or adPlayFinish, [msg] the failure. */
    fun reportAd(scene: Int, type: String, msg: String?)
}
