package com.lanlatra.novel.modules.reader.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.base.core.preview.bean.ImageInfo
import com.lanlatra.basic.util.ImageLoadUtils

/**
 * The horizontal comic reader's pages: one image a page (the thumbnail, then the origin image once it is
 * ready). [host] is the reader; its callback hears the page taps.
 */
class ReaderComicAdapterHorizontal(
    private val context: Context,
    private val host: Any,
    private val chapters: List<ImageInfo>
) : PagerAdapter() {

    private var callback: Any? = null
    private val views = HashMap<String?, ImageView>()

    /** Set when the shown page must be bound again. */
    var needsRefresh = false

    fun setCallback(callback: Any) {
        this.callback = callback
    }

    /** The ad pages before [position] (none: this reader shows no ad pages). */
    fun getOffset(position: Int, current: Boolean): Int = 0

    /** Shows the origin image of [item] in its page. */
    fun showOriginImage(item: ImageInfo?) {
        val view = views[item?.originUrl] ?: return
        ImageLoadUtils.load(view, item?.originUrl)
    }

    override fun getCount(): Int = chapters.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val info = chapters[position]
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        (callback as? View.OnClickListener)?.let { view.setOnClickListener(it) }
        ImageLoadUtils.load(view, info.thumbnailUrl ?: info.originUrl)
        views[info.originUrl] = view
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        views.remove(chapters.getOrNull(position)?.originUrl)
        container.removeView(obj as View)
    }
}
