package app.module.novel.reader.page

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlatra.novel.modules.reader.pagewidget.PageView
import com.lanlatra.novel.modules.reader.pagewidget.TxtContentView
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.TxtChapter

/**
 * One chapter in the scroll mode: its text ([TxtContentView], R.id.txt_content), then an ad slot
 * and the "watch a video" prompt (R.id.tv_look_video). [status]: 1 laid out, 2 waiting for the
 * text, 3 waiting and asked for; [preStatus] a status put off to the next bind (-1 none).
 */
class ReadScrollItemLinearLayout(context: Context) : LinearLayout(context) {

    /**
     * Starts at 2: waiting for the text.
     */
    var status = 2
    /**
     * -1 means no status is put off.
     */
    var preStatus = -1
    var pageView: PageView? = null
    var currentChapter: TxtChapter? = null

    val contentView = TxtContentView(context)
    val mTTAdvContainer = FrameLayout(context)
    val advContainer: View = FrameLayout(context)

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // 15dp truncated to pixels, used on all four sides.
        val pad = (15 * resources.displayMetrics.density).toInt()
        // The ids let code find the text and the prompt by R.id.
        contentView.id = R.id.txt_content
        contentView.setPadding(pad, pad, pad, pad)
        // The order of addView sets the vertical order: text, then the ad slot, then the prompt.
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        (advContainer as FrameLayout).addView(mTTAdvContainer)
        // The ad slot and the prompt start GONE, so a new chapter shows its text only.
        advContainer.visibility = View.GONE
        addView(advContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val lookVideo = TextView(context)
        lookVideo.id = R.id.tv_look_video
        lookVideo.gravity = Gravity.CENTER
        lookVideo.visibility = View.GONE
        addView(lookVideo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
