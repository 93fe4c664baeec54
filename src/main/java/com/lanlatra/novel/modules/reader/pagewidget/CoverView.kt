package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.novel.modules.reader.widget.ReaderCoverView

/** The scroll mode's first item: the book's cover page (a [ReaderCoverView]). */
class CoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val coverView = ReaderCoverView(context)

    init {
        addView(coverView)
    }

    fun setMPageLoader(loader: PageLoader) {
        coverView.setCollBook(loader.collBook)
        coverView.setFont(ReadSettingManager.getInstance().readFont)
        coverView.setTextColor(loader.textPaint.color)
        (loader as? NetPageLoader)?.cover?.let { coverView.setCover(it) }
    }
}
