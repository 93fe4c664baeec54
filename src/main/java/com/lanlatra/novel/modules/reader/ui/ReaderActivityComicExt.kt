/*
 * Extension functions on ReaderActivityComic that drive the comic reader: horizontal ViewPager
 * setup, vertical list loading, original-image download with progress, preloading of nearby
 * images, and flattening chapters into per-page beans. Download and cache state travel as Message
 * codes 0–4 posted on chapterPagerAdapter, and handleReaderMessage holds the case for each code.
 * setupHorizontalReader creates chapterPagerAdapter and horizontalAdapter, so it must run before
 * any function that posts messages or calls showOriginImage. The two top-level variables live at
 * file level, so every activity instance shares the same last-page flag and pending preload task.
 */
package com.lanlatra.novel.modules.reader.ui

import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.transition.Transition
import com.lanlatra.novel.modules.reader.adapter.ReaderComicAdapterHorizontal
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.SimpleChapterBean
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.repository.bean.AppConfig

import app.ads.AdData
import app.base.core.preview.ImagePreview
import app.base.core.preview.bean.ImageInfo
import app.base.core.preview.loader.FileTarget
import app.base.core.preview.loader.ImageCache
import app.base.core.preview.loader.progress.ProgressListener
import app.base.core.preview.loader.progress.ProgressManager
import app.base.core.preview.ui.handler.ChapterPagerAdapter
import app.base.core.util.IdUtils
import com.lanlatra.basic.util.ListUtils
import lib.app.context.AppContext
import lib.app.base.log.Logger

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 页面加载状态
 */
internal var pageEndReached = false
/**
 * 预预加载任务
 */
internal var preLoadTask: Runnable? = null

/**
 * Scans chapters linearly and compares originUrl case-insensitively, returning the first matching
 * index. A null chapters list or no match gives 0, which looks the same as a match at index 0.
 */
internal fun ReaderActivityComic.findChapterIndex(url: String?): Int {
    return when {
        chapters == null -> 0
        else -> {
            var result = 0
            for (i in 0 until chapters!!.size) {
                if (chapters!![i].originUrl.equals(url, true)) {
                    result = i
                    break
                }
            }
            result
        }
    }
}
/**
 * 检查是否已滑动到最后一页
 */
private fun ReaderActivityComic.checkLastPageReached(state: Int, callback: (viewPagerCount: Int) -> Unit) {
    // Fires the callback only when a drag ends in IDLE on the last page without a SETTLING phase
    // in between, meaning the user pushed past the end and the page did not change. For example,
    // with count 5 on page 4, a drag gives DRAGGING (flag false), then IDLE (4 == 4, flag false),
    // so callback(5) runs. The flag is set afterwards so later IDLE events without a new drag do
    // not fire again.
    when (state) {
        ViewPager.SCROLL_STATE_DRAGGING -> pageEndReached = false
        ViewPager.SCROLL_STATE_SETTLING -> pageEndReached = true
        ViewPager.SCROLL_STATE_IDLE -> {
            // With no adapter the count is 0 and lastPagePosition is -1, which currentItem never
            // equals, so the callback cannot run.
            val viewPagerCount = viewPager.adapter?.count ?: 0
            val lastPagePosition = viewPagerCount - 1
            val currentPagePosition = viewPager.currentItem
            if (currentPagePosition == lastPagePosition && !pageEndReached) {
                callback(viewPagerCount)
            }
            pageEndReached = true
        }
        else -> Unit
    }
}
/**
 * 隐藏原图加载进度
 */
internal fun ReaderActivityComic.hideLoadingIndicator() {
    // Code 3 clears the progress text and hides the original-image container in
    // handleReaderMessage.
    chapterPagerAdapter?.sendEmptyMessage(3)
}
/**
 * 显示原图加载进度
 */
internal fun ReaderActivityComic.showLoadingIndicator() {
    // Code 4 shows the original-image container and sets isOriginButtonShown.
    chapterPagerAdapter?.sendEmptyMessage(4)
}
/**
 * 是否有缓存
 */
internal fun ReaderActivityComic.isCached(pageTag: String?): Boolean {
    // Has a side effect as well as a result: a missing or null cache file shows the loading
    // indicator, and an existing one hides it.
    val cacheFile = ImageCache.getCacheFile(context, pageTag)
    return when {
        cacheFile == null || !cacheFile.exists() -> {
            showLoadingIndicator()
            false
        }
        else -> {
            hideLoadingIndicator()
            true
        }
    }
}
/**
 * 是否绘制广告
 */
internal val ReaderActivityComic.isAdSwitchOn: Boolean
    get() {
        // Read from AppConfig on every access, so a change to the config takes effect on the next
        // read.
        val appConfig = AppConfig.getAppConfig()
        return appConfig.isAdEnabled
    }
/**
 * 处理阅读页的Handler消息
 * 0: 开始加载原图, 1: 原图已就绪, 2: 下载进度, 3: 隐藏进度, 4: 显示进度
 */
internal fun ReaderActivityComic.handleReaderMessage(msg: Message): Boolean {
    // Returns true for every code, including codes that no case handles.
    when (msg.what) {
        0 -> {
            // Code 0 starts original-image loading for the current page, using its originUrl as
            // both download key and cache key.
            val page = chapters?.let { it[currentChapterIndex] }
            val pageTag = page?.originUrl
            showLoadingIndicator()
            when {
                // When isOptionChanged is set, the corner indicator is hidden at once and the
                // centre progress layout is used instead; otherwise the button is reset to "0 %".
                isOptionChanged -> hideLoadingIndicator()
                else -> progressButton.text = "0 %"
            }
            // isCached toggles the indicator again here, so its result decides the final
            // visibility.
            if (!isCached(pageTag)) {
                loadOriginImage(pageTag)
            } else {
                // A cached image goes through the same code-1 path as a finished download,
                // carrying the URL in a Bundle under "url".
                val subMessage = chapterPagerAdapter!!.obtainMessage()
                val bundle = Bundle()
                bundle.putString("url", pageTag)
                subMessage.what = 1
                subMessage.obj = bundle
                chapterPagerAdapter!!.sendMessage(subMessage)
            }
            return true
        }
        1 -> {
            val bundle = msg.obj as Bundle
            val pageTag = bundle.getString("url")
            hideLoadingIndicator()
            // Drops the result if the user has moved to another page. An unknown URL maps to index
            // 0, so it passes only while the first page is current.
            if (currentChapterIndex == findChapterIndex(pageTag)) {
                when {
                    // Both branches show the original image; the isOptionChanged branch also hides
                    // the centre progress and reports onFinish to the custom listener.
                    isOptionChanged -> {
                        centerProgressContainer.visibility = View.GONE
                        when {
                            ImagePreview.getInstance().progressListener != null -> {
                                progressParentLayout?.visibility = View.GONE
                                ImagePreview.getInstance().progressListener.onFinish(progressParentLayout)
                            }
                            else -> Unit
                        }
                        horizontalAdapter!!.showOriginImage(chapters?.let { it[currentChapterIndex] })
                    }
                    else -> horizontalAdapter!!.showOriginImage(chapters?.let { it[currentChapterIndex] })
                }
            }
            return true
        }
        2 -> {
            val bundle = msg.obj as Bundle
            val pageTag = bundle.getString("url")
            // getInt returns 0 when "progress" is missing from the Bundle.
            val progress = bundle.getInt("progress")
            if (currentChapterIndex == findChapterIndex(pageTag)) {
                when {
                    // With isOptionChanged, progress goes to the custom layout through the
                    // listener; otherwise it is shown as text on progressButton.
                    isOptionChanged -> {
                        hideLoadingIndicator()
                        centerProgressContainer.visibility = View.VISIBLE
                        when {
                            ImagePreview.getInstance().progressListener != null -> {
                                progressParentLayout?.visibility = View.VISIBLE
                                ImagePreview.getInstance().progressListener.onProgress(progressParentLayout, progress)
                            }
                            else -> Unit
                        }
                    }
                    else -> {
                        showLoadingIndicator()
                        // "%%" is a literal percent sign, so progress 42 becomes "42 %".
                        progressButton.text = String.format("%s %%", progress.toString())
                    }
                }
            }
            return true
        }
        3 -> {
            progressButton.text = ""
            showOriginImageContainer.visibility = View.GONE
            isOriginButtonShown = false
            // Clears the adapter's refresh flag once the indicator has been hidden.
            if (horizontalAdapter?.needsRefresh == true) {
                horizontalAdapter?.needsRefresh = false
            }
            return true
        }
        4 -> {
            showOriginImageContainer.visibility = View.VISIBLE
            isOriginButtonShown = true
            return true
        }
    }
    return true
}
/**
 * 横轴阅读器修改各种UI配置
 */
internal fun ReaderActivityComic.setupHorizontalReader() {
    // Turns off drag-to-close in both directions so swipes only change pages.
    ImagePreview.getInstance().setDragCloseEnabled(false)
    ImagePreview.getInstance().setDragUpCloseEnabled(false)
    // Created first because isCached below and every show or hide call post messages through this
    // handler.
    chapterPagerAdapter = ChapterPagerAdapter(this)
    showDownloadButton = ImagePreview.getInstance().isShowDownloadButton
    showCloseButton = ImagePreview.getInstance().isShowCloseButton
    showIndicator = ImagePreview.getInstance().isShowIndicator
    // Falls back to a fresh id string when chapters is null or the index is out of range, so
    // pageTag is never null.
    pageTag = chapters?.let { ListUtils.getOrNull(it, currentChapterIndex) }?.originUrl ?: IdUtils.newId().toString()
    showOriginButton = ImagePreview.getInstance().isShowOriginButton(currentChapterIndex)
    when {
        // Called only for its side effect of showing or hiding the indicator; the Boolean result
        // is discarded.
        showOriginButton -> isCached(pageTag)
    }
    showOriginImageContainer.visibility = View.GONE
    centerProgressContainer.visibility = View.GONE
    when {
        // A custom progress layout is inflated into centerProgressContainer, replacing any earlier
        // child; hasProgressLayout records whether that worked.
        ImagePreview.getInstance().progressLayoutId != View.NO_ID -> {
            progressParentLayout = View.inflate(context, ImagePreview.getInstance().progressLayoutId, null)
            when {
                progressParentLayout != null -> {
                    centerProgressContainer.removeAllViews()
                    centerProgressContainer.addView(progressParentLayout)
                    hasProgressLayout = true
                }
                else -> hasProgressLayout = false
            }
        }
        else -> {
            hasProgressLayout = false
        }
    }
    closeButton.setOnClickListener(this)
    progressButton.setOnClickListener(this)
    downloadImage.setOnClickListener(this)
    isIndicatorShown = when {
        // The page indicator appears only when there is more than one page. chapters must be
        // non-null from here on because of the !! calls.
        showIndicator && chapters!!.size > 1 -> {
            indicatorText.visibility = View.VISIBLE
            true
        }
        else -> {
            indicatorText.visibility = View.GONE
            false
        }
    }
    when {
        showDownloadButton -> {
            downloadImage.visibility = View.VISIBLE
            isDownloadButtonShown = true
        }
        else -> {
            downloadImage.visibility = View.GONE
            isDownloadButtonShown = false
        }
    }
    when {
        showCloseButton -> {
            closeButton.visibility = View.VISIBLE
            isCloseButtonShown = true
        }
        else -> {
            closeButton.visibility = View.GONE
            isCloseButtonShown = false
        }
    }
    // For currentChapterIndex 2 with 10 chapters, the resource string is formatted with "3" and
    // "10".
    indicatorText.text = getString(R.string.indicator).format(*arrayOf("" + (currentChapterIndex + 1), "" + chapters!!.size))
    horizontalAdapter = ReaderComicAdapterHorizontal(this, this, chapters!!)
    horizontalAdapter?.setCallback(this@setupHorizontalReader)
    viewPager.adapter = horizontalAdapter
    // Set after the adapter is attached so the pager can move to the saved page.
    viewPager.currentItem = currentChapterIndex
    viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            ImagePreview.getInstance().pageChangeListener?.onPageScrollStateChanged(state)
            // Opens the last page when checkLastPageReached detects a drag past the end.
            checkLastPageReached(state, callback = { openLastPage() })
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixel: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixel)
            ImagePreview.getInstance().pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixel)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            ImagePreview.getInstance().pageChangeListener?.onPageSelected(position)
            currentChapterIndex = position
            // Subtracts the adapter's offset for the current item so the pager position maps back
            // into chapters; for example, position 7 with offset 1 reads chapters[6].
            val adPosition = horizontalAdapter?.getOffset(viewPager.currentItem, true) ?: 0
            pageTag = chapters!![position - adPosition].originUrl
            showOriginButton = ImagePreview.getInstance().isShowOriginButton(currentChapterIndex)
            when {
                showOriginButton -> isCached(pageTag)
                else -> hideLoadingIndicator()
            }
            // Uses the adapter count, which can differ from chapters.size used for the first
            // indicator text.
            indicatorText.text = "${position + 1} / ${horizontalAdapter?.count}"
            when {
                isOptionChanged -> {
                    centerProgressContainer.visibility = View.GONE
                    // Resets lastProgress so the duplicate-percent filter in loadOriginImage
                    // starts over for the new page.
                    lastProgress = 0
                }
            }
        }
    })
}
/**
 * 纵轴阅读器加载章节数据
 */
internal fun ReaderActivityComic.setupVerticalReader(chapters: List<BookChapterBean>) {
    when {
        // A non-negative chapter extra triggers a jump before the start position is computed.
        chapterPosExtra >= 0 -> jumpToChapter(chapterPosExtra, 0)
        else -> Unit
    }
    val chapter = ListUtils.getOrNull(collBook.bookChapterList, currentChapterPos)
    val name = "$activityName:"
    Logger.debug(name, "${chapter?.chapterId}")
    // Finds the chapterList entry with the current chapter's id. startIndex is its index in
    // chapters plus adDataCount, or 0 if no entry is found; if chapters does not contain the
    // entry, indexOf gives -1 first.
    val chapterExtra = chapterList?.firstOrNull { chapter?.chapterId == it.chapterId }
    val startIndex: Int = when (chapterExtra == null) {
        true -> 0
        else -> chapters.indexOf(chapterExtra) + adDataCount
    }
    horizontalPageIndex = startIndex
    val subList = ArrayList<BookChapterBean>()
    // 0..10 is inclusive, so up to 11 items are taken from startIndex and missing ones are
    // skipped; with startIndex 5 and 12 chapters, items 5 to 11 are taken (7 items).
    for (i in 0..10) {
        val item = ListUtils.getOrNull(chapters, startIndex + i)
        when (item) {
            null -> Unit
            else -> subList.add(item)
        }
    }
    Logger.debug("", "$currentChapterPos" + startIndex)
    // Shows only this small window first, then fills in the rest 500 ms later.
    comicAdapter.replaceItems(subList)
    postDelayed(Runnable {
        when {
            isDestroyed -> return@Runnable
        }
    }, 50L)
    postDelayed(Runnable {
        when {
            isDestroyed -> return@Runnable
        }
        // Prepends everything before the window and appends everything after it. With 30 chapters,
        // startIndex 5 and 11 items in the window, items 0–4 are inserted at the front and 16–29
        // are appended.
        val fromIndex = Math.max(startIndex, 0)
        val startList = chapters.subList(0, fromIndex)
        comicAdapter.insertItems(0, startList.toMutableList<Any>())
        val endList = chapters.subList(startIndex + subList.size, chapters.size)
        Logger.debug("readContent", ":${Thread.currentThread().name}, time:${System.currentTimeMillis()}, ${endList.size} ${comicAdapter} ")
        comicAdapter.addItems(endList.toMutableList<Any>())
    }, 500)
}
/**
 * 原图加载
 */
internal fun ReaderActivityComic.loadOriginImage(pageTag: String?) {
    // Glide downloads the file into a FileTarget, while ProgressManager reports progress for the
    // same pageTag key. The listener turns those reports into handler messages.
    Glide.with(context).downloadOnly().load(pageTag).into(object : FileTarget() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            super.onResourceReady(resource, transition)
        }
    })
    ProgressManager.addListener(pageTag, object : ProgressListener {
        override fun updateRef(url: String, done: Boolean, percent: Int, byteRead: Long, contentLength: Long) {
            when {
                // On completion, posts code 1 with the URL so handleReaderMessage can show the
                // image.
                done -> {
                    val sendMessage = chapterPagerAdapter?.obtainMessage()
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    sendMessage?.what = 1
                    sendMessage?.obj = bundle
                    chapterPagerAdapter?.sendMessage(sendMessage)
                }
                else -> {
                    when {
                        // Skips repeated percentages, so reports of 10, 10 and 11 post only two
                        // code-2 messages.
                        percent == lastProgress -> return
                        else -> lastProgress = percent
                    }
                    val sendMessage = chapterPagerAdapter?.obtainMessage()
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putInt("progress", percent)
                    sendMessage?.what = 2
                    sendMessage?.obj = bundle
                    chapterPagerAdapter?.sendMessage(sendMessage)
                }
            }
        }
    })
}
/**
 * 预加载数据
 */
internal fun ReaderActivityComic.schedulePreLoad() {
    val localTimestamp = System.currentTimeMillis()
    // Debounce: a call within 300 ms of the last accepted one is dropped without updating
    // lastReadTime. Otherwise any pending task is cancelled and a new one is posted after one
    // second.
    when {
        (localTimestamp - lastReadTime) < 300 -> return
        else -> preLoadTask?.apply {
            Logger.info("Current-Position\u2014remove", "$preLoadTask")
            removeCallbacks(this)
        }
    }
    val isFirstTimesLoad: Boolean = (lastReadTime == 0L)
    lastReadTime = localTimestamp
    preLoadTask = Runnable {
        when {
            isDestroyed -> return@Runnable
            else -> Unit
        }
        val currentPosition = currentPage
        // The window runs from four pages before currentPage to eight after, clamped to the
        // chapterList size. For currentPage 2 and 100 entries, positions 0 to 9 are covered.
        val min = 0.coerceAtLeast(currentPosition - 4)
        val max = (chapterList?.size ?: 0).coerceAtMost(currentPosition + 8)
        Logger.debug("Current-Position", "$currentPosition ,minimum -> $min , maximum -> $max${Thread.currentThread().name}")
        val preloadData = LinkedHashMap<Int, ImageInfo?>()
        (min until max).forEach { position ->
            val chapter: ImageInfo? = chapterList?.let { ListUtils.getOrNull(it, position) }?.imageInfo
            // pageCache records queued positions so that a position already stored there is not
            // queued again.
            if (pageCache[position] == null) {
                preloadData[position] = chapter
                pageCache.put(position, chapter)
            }
        }
        preloadImages(preloadData)
    }
    postDelayed(preLoadTask!!, 1000L)
}
/**
 * 预加载图片
 */
private fun ReaderActivityComic.preloadImages(preloadData: Map<Int, ImageInfo?>) {
    // Starts one IO coroutine per entry with a non-null originUrl. Each coroutine exits early if
    // an ad is playing when it runs.
    for ((key, value) in preloadData.entries) {
        if (value?.originUrl != null) {
            CoroutineScope(Dispatchers.IO).launch {
                when {
                    isPlayingAd -> return@launch
                    else -> Unit
                }
                val url = value.originUrl
                Logger.debug("Current-Position PreLoad", "${key} -> " + url + "${Thread.currentThread().name}")
                try {
                    // Int.MIN_VALUE is Glide's original-size value, and DATA caches the raw
                    // download. get() blocks, which is why it runs on the IO dispatcher; failures
                    // are printed and ignored.
                    Glide.with(AppContext.get())
                            .download(url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                            .get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
/**
 * 处理章节列表
 */
internal fun ReaderActivityComic.buildChapterList(chapters: List<SimpleChapterBean>?): MutableList<BookChapterBean> {
    // Flattens chapters into one bean per page. A null input returns an empty list. Entries that
    // are not BookChapterBean are skipped but still use up an index i.
    val bookChapters = ArrayList<BookChapterBean>()
    for ((i, simpleChapterBean) in (chapters ?: arrayListOf()).withIndex()) {
        val bookChapterBean = simpleChapterBean as? BookChapterBean
        if (bookChapterBean != null) {
            bookChapterBean.setChapterIndex(i)
            bookChapterBean.setSourceType(this.novelDetail?.sourceType ?: 0)
            // Every chapter is given the list that is being built, so createPage and
            // getImageInfoList see the pages added so far.
            bookChapterBean.setChapterList(bookChapters)
            val pageList = bookChapterBean.getImageInfoList(bookChapters)
            val pageListSize = pageList.size
            for ((index, pageInfoBean) in pageList.withIndex()) {
                val chapterBean = bookChapterBean.createPage(pageInfoBean, bookChapters)
                chapterBean.setPageIndex(index)
                chapterBean.setPageCount(pageListSize)
                chapterBean.setBookId(this.bookId)
                // Only the last page of each chapter gets AdData, and only while the ad switch is
                // on. For a 3-page chapter, pages 0, 1 and 2 get pageCount 3, and page 2 carries
                // the ad.
                val canAdd = index == pageList.size - 1 && isAdSwitchOn
                if (canAdd) {
                    chapterBean.setAdData(AdData(""))
                }
                bookChapters.add(chapterBean)
            }
        }
    }
    return bookChapters
}
