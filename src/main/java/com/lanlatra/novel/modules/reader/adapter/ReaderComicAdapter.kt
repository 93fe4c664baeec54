/*
 * Binds comic chapter images, with optional inline ads, into a RecyclerView and reports reading
 * progress to its owner as string events through eventListener. The constructor attaches a scroll
 * listener to the given RecyclerView. Scrolling updates lastVisiblePosition and emits
 * "Item-Change", and a fling that settles at the bottom emits "End-Scroll". The scrolling flag is
 * set from outside and is passed, inverted, to the image loader when a row binds.
 */
package com.lanlatra.novel.modules.reader.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.CommonAdapterV2
import app.ads.AdData
import com.lanlatra.basic.util.ImageLoadUtils
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.repository.bean.AppConfig
import lib.common.ext.util.padWith
import lib.common.ext.util.printLog
import ext.android.view.visibleIf

/**
 * 漫画阅读适配器
 */
class ReaderComicAdapter(
    private val recyclerView: RecyclerView,
    val eventListener: (Any) -> Unit
) : CommonAdapterV2() {

    /**
     * Read only when an image row binds, so rows bound while this is true pass false as the
     * loader's last argument.
     */
    private var scrolling = false
    private val imageItemInfo = CommonAdapterV2.ViewTypeBinding<BookChapterBean>(R.layout.item_read_image) { _, vh, data, i ->
        data.image?.let {
            ImageLoadUtils.load(vh.getView(R.id.iv_content) as ImageView, it, !scrolling)
        }
        printLog("itemImage", padWith(' ', 4L, i.toString()) + "：" + data.title)
        val adContainer = vh.getView(R.id.adv_container) as FrameLayout
        val ad = data.adData
        // The lambda reads adEnabled at bind time, after construction has set it, even though it
        // is declared below.
        val show = ad is AdData && adEnabled
        adContainer.visibleIf(show)
        if (ad is AdData) when {
            adEnabled -> {
                ad.attachTo(adContainer)
                printLog("itemImage-Load-Ad:", "$i")
            }
        }
    }

    /**
     * Read once at construction, so later config changes do not reach an existing adapter.
     */
    private val adEnabled = AppConfig.getAppConfig().isComicAdEnabled()

    private var lastVisiblePosition = 0

    fun getLastVisiblePosition(): Int = lastVisiblePosition

    /**
     * Only type 2 is registered in typeHolderMap below.
     */
    override fun getViewType(item: Any): Int = when (item) {
        // 图片
        is BookChapterBean -> 2
        //广告
        is AdData -> 9999
        else -> 1
    }

    fun isScrolling(): Boolean = scrolling

    fun setScrolling(scrolling: Boolean) {
        this.scrolling = scrolling
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        var loadMorePending: Boolean = false

        // A fling ending at the bottom first hits SETTLING with no room below, which sets pending,
        // then IDLE still at the bottom, which emits "End-Scroll".
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    loadMorePending = !recyclerView.canScrollVertically(1)
                }
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (!recyclerView.canScrollVertically(1)) {
                        if (loadMorePending) {
                            eventListener("End-Scroll")
                        }
                    } else loadMorePending = false
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Works only with a LinearLayoutManager or a subclass; any other manager throws
            // ClassCastException here.
            val manager = recyclerView.layoutManager as LinearLayoutManager
            val lastPosition = manager.findLastVisibleItemPosition()
            // Only a change of the last visible index goes on, so "Item-Change" is not sent for
            // every scrolled pixel.
            if (lastVisiblePosition != lastPosition)
                setLastVisiblePosition(lastPosition)
        }
    }

    /**
     * Each adapter instance adds its own listener to the RecyclerView as soon as it is built.
     */
    init {
        recyclerView.addOnScrollListener(scrollListener)
        typeHolderMap = mapOf(
            // 图片
            2 to imageItemInfo
        )
    }

    /**
     * Emits "Item-Change" on every call, even when an outside caller passes the current position.
     */
    fun setLastVisiblePosition(position: Int) {
        lastVisiblePosition = position
        dispatchItemChange()
    }

    /**
     * 分发ItemChange事件
     */
    fun dispatchItemChange() {
        eventListener("Item-Change")
    }
}
