package base.app.home.circle.dialog

import android.content.Context
import android.view.View
import com.lanlatra.novel.modules_index.R
import common.dialog.BaseDialog

/** Tells the user the post was published; its button closes it. */
class PublishedDialog(context: Context) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_circle_published)
        // The confirm button only dismisses; nothing else reacts to it.
        setOnClickListener(R.id.tv_confirm, View.OnClickListener { dismiss() })
    }
}
