package g.app.service.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * The app's [ShareService]: the system share sheet with the book's title and author; ad events are kept in
 * [reports] (no report server in this build).
 */
class SystemShareService : ShareService {

    /**
     * Grows by one entry per reportAd; this class never clears it.
     */
    val reports = mutableListOf<String>()

    override fun init(context: Context?) {}

    override fun share(activity: Activity, book: CollBookBean) {
        // A null author leaves just the bracketed title.
        val text = "《${book.title}》${book.author.orEmpty()}"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, book.title))
    }

    override fun reportAd(scene: Int, type: String, msg: String?) {
        // A null msg is left out: reportAd(2, "adClick", null) stores "2:adClick".
        reports += listOfNotNull(scene.toString(), type, msg).joinToString(":")
    }
}
