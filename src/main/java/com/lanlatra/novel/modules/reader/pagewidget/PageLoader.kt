package com.lanlatra.novel.modules.reader.pagewidget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import app.reader.time.BookShelfDb
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.novel.sharebean.reader.ScrollTxtPage
import com.lanlatra.novel.sharebean.reader.TxtChapter
import com.lanlatra.novel.sharebean.reader.TxtPage

/**
 * The page engine: splits a chapter's text into pages for the view size, the text size and the
 * line spacing, keeps the position (chapter, page) and the reading record, asks the host for
 * chapters whose text is not on the device, and draws the current page.
 */
abstract class PageLoader(protected val pageView: PageView, val collBook: CollBookBean) {

    interface OnPageChangeListener {
        fun onChapterChange(pos: Int)

        /** Chapters whose text must be fetched. */
        fun requestChapters(requestChapters: List<TxtChapter>)

        /** No chapter after the last one (the end of the book). */
        fun onLoadFailed()

        fun onPageChange(pos: Int)
    }

    interface Callbacks {
        fun loadNext()
    }

    var callbacks: Callbacks? = null

    val pageController = PageController()

    internal var listener: OnPageChangeListener? = null

    var chapters: List<TxtChapter> = emptyList()
        private set

    var chapterPos = 0
        private set

    var pagePos = 0
        private set

    var pageStatus = STATUS_LOADING
        private set

    var curPage: TxtPage? = null
        private set

    private var curPages: List<TxtPage>? = null

    var pageMode: PageMode = ReadSettingManager.getInstance().pageMode
        private set

    private var chapterListReady = false
    private var chapterOpened = false
    private var closed = false
    private var nightMode = false
    private var portrait = true
    private var adHelper: PageAdHelper? = null

    /** Bumped whenever the layout (size, text) changes: a chapter laid out before must be laid out again. */
    private var layoutVersion = 0
    private val laidOut = HashMap<TxtChapter, Int>()

    private var displayWidth = 0
    private var displayHeight = 0
    private val marginWidth = dp(15f)
    private val marginHeight = dp(28f)
    val visibleWidth get() = displayWidth - marginWidth * 2
    val visibleHeight get() = displayHeight - marginHeight * 2

    private var textSize = ReadSettingManager.getInstance().textSize
    private var titleSize = textSize + sp(4f)
    private var textInterval = 0
    private var titleInterval = 0
    private var textPara = 0
    private var titlePara = 0

    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val tipPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    var bgColor = Color.WHITE
        private set

    /** The height one content line takes. */
    val lineHeight: Int get() = textSize + textInterval

    val hasBook: Boolean get() = chapters.isNotEmpty()

    val bookId: String get() = collBook.bookId ?: ""

    init {
        titlePaint.typeface = Typeface.DEFAULT_BOLD
        applySettings()
        setNightMode(false)
        readRecord()
    }

    // ---- chapter text (the subclass's source) ----

    /** Whether the chapter's text is on the device. */
    abstract fun hasChapterData(chapter: TxtChapter): Boolean

    /** The chapter's text, null when it is not on the device. */
    abstract fun getChapterText(chapter: TxtChapter): String?

    // ---- settings ----

    private fun applySettings() {
        val settings = ReadSettingManager.getInstance()
        textSize = settings.textSize
        titleSize = textSize + sp(4f)
        val spacing = settings.lineSpacing
        textInterval = (textSize / 2 * spacing).toInt()
        titleInterval = (titleSize / 2 * spacing).toInt()
        textPara = textSize
        titlePara = titleSize
        textPaint.textSize = textSize.toFloat()
        titlePaint.textSize = titleSize.toFloat()
        tipPaint.textSize = sp(12f).toFloat()
        textPaint.typeface = settings.readFont.getTypeface(pageView.context)
        titlePaint.typeface = Typeface.create(textPaint.typeface, Typeface.BOLD)
    }

    fun setOnPageChangeListener(l: OnPageChangeListener) {
        listener = l
        if (chapterOpened) {
            l.onChapterChange(chapterPos)
        }
    }

    fun setNightMode(night: Boolean) {
        nightMode = night
        val style = if (night) PageStyle.NIGHT else ReadSettingManager.getInstance().pageStyle
        textPaint.color = style.fontColor
        titlePaint.color = style.fontColor
        tipPaint.color = style.fontColor
        bgColor = style.bgColor
        pageView.drawCurPage()
        // The scroll mode's items (the cover's texts too) take the colours again.
        pageView.scrollAdapterRefresh(false)
    }

    fun setPageStyle(style: PageStyle) {
        ReadSettingManager.getInstance().pageStyle = style
        setNightMode(nightMode)
    }

    fun setPortrait(portrait: Boolean) {
        this.portrait = portrait
    }

    fun setAdHelper(helper: PageAdHelper?) {
        adHelper = helper
    }

    /** A new text size (px): the chapters are split again and the reader stays at the same text. */
    fun setTextSize(size: Int) {
        if (size != ReadSettingManager.getInstance().textSize) {
            ReadSettingManager.getInstance().textSize = size
        }
        relayout()
    }

    fun setLineSpacing(spacing: Float) {
        ReadSettingManager.getInstance().lineSpacing = spacing
        relayout()
    }

    fun setFont() {
        relayout()
    }

    fun setPageMode(mode: PageMode) {
        pageMode = mode
        ReadSettingManager.getInstance().pageMode = mode
        pageView.onPageModeChanged(mode)
    }

    /** Lays out again, keeping the text the reader is at (by its offset in the chapter). */
    private fun relayout() {
        val offset = curPage?.startOffset ?: 0
        applySettings()
        layoutVersion++
        pageView.scrollAdapterRefresh(true)
        if (pageStatus == STATUS_FINISH && displayWidth > 0) {
            val pages = loadPages(chapterPos)
            if (pages != null) {
                curPages = pages
                pagePos = pageIndexAt(pages, offset)
                curPage = pages[pagePos]
                saveRecord()
            }
        }
        pageView.drawCurPage()
    }

    /** The view's size: lays out again for it. */
    fun prepareDisplay(width: Int, height: Int) {
        if (width == displayWidth && height == displayHeight) return
        displayWidth = width
        displayHeight = height
        layoutVersion++
        if (chapterListReady && !chapterOpened) {
            openChapter()
        } else if (pageStatus == STATUS_FINISH) {
            val offset = curPage?.startOffset ?: 0
            loadPages(chapterPos)?.let {
                curPages = it
                pagePos = pageIndexAt(it, offset)
                curPage = it[pagePos]
            }
        }
        pageView.drawCurPage()
    }

    // ---- the chapter list and opening ----

    /** Takes the book's chapter list; the first time, opens the chapter of the reading record. */
    fun refreshChapterList() {
        val list = collBook.bookChapterList ?: return
        chapters = list.map { TxtChapter(bookId, it.id, it.title) }
        collBook.chapterCount = chapters.size
        chapterListReady = true
        pageView.scrollAdapterRefresh(false)
        if (!chapterOpened) {
            chapterPos = chapterPos.coerceIn(0, (chapters.size - 1).coerceAtLeast(0))
            openChapter()
        }
    }

    private fun readRecord() {
        val record = BookShelfDb.instance.loadRecordV2(bookId) ?: return
        chapterPos = record.chapter ?: 0
        pagePos = record.pagePos ?: 0
    }

    /** Opens the current chapter at pagePos: from the device, or asks the host for its text. */
    fun openChapter() {
        if (closed || chapters.isEmpty()) {
            if (chapterListReady && chapters.isEmpty()) {
                pageStatus = STATUS_EMPTY
                pageView.drawCurPage()
            }
            return
        }
        val first = !chapterOpened
        chapterOpened = true
        val chapter = chapters[chapterPos]
        if (displayWidth <= 0) {
            // laid out when the view gets its size
            chapterOpened = false
            return
        }
        if (hasChapterData(chapter)) {
            val pages = loadPages(chapterPos)
            if (pages == null || pages.isEmpty()) {
                pageStatus = STATUS_EMPTY
                curPages = null
                curPage = null
            } else {
                pageStatus = STATUS_FINISH
                curPages = pages
                pagePos = pagePos.coerceIn(0, pages.size - 1)
                curPage = pages[pagePos]
            }
            saveRecord()
            preloadNext()
        } else {
            pageStatus = STATUS_LOADING
            curPage = null
            curPages = null
            requestAround(chapterPos)
        }
        if (first) listener?.onChapterChange(chapterPos)
        listener?.onPageChange(pagePos)
        pageView.drawCurPage()
    }

    private fun requestAround(pos: Int) {
        val wanted = (pos..(pos + 1).coerceAtMost(chapters.size - 1)).map { chapters[it] }.filter { !hasChapterData(it) }
        if (wanted.isNotEmpty()) listener?.requestChapters(wanted)
    }

    protected fun requestChapters(list: List<TxtChapter>) {
        listener?.requestChapters(list)
    }

    private fun preloadNext() {
        val next = chapterPos + 1
        if (next < chapters.size && !hasChapterData(chapters[next])) {
            listener?.requestChapters(listOf(chapters[next]))
        }
    }

    /** The host has stored a chapter's text: opens it if the reader waits for it. */
    fun onChapterLoaded(chapter: TxtChapter) {
        pageView.scrollAdapterReset()
        pageView.scrollAdapterRefresh(false)
        if (chapters.getOrNull(chapterPos) == chapter && pageStatus != STATUS_FINISH) {
            openChapter()
        }
    }

    /** The host could not fetch the text: the waiting chapter shows the error. */
    fun onChapterLoadError() {
        pageView.scrollAdapterReset()
        if (pageStatus == STATUS_LOADING) {
            pageStatus = STATUS_ERROR
            pageView.drawCurPage()
        }
    }

    /** Opens the current chapter again (after a retry). */
    fun reloadChapter() {
        laidOut.clear()
        pagePos = 0.coerceAtLeast(pagePos)
        openChapter()
    }

    // ---- moving ----

    fun skipToChapter(pos: Int) {
        if (pos < 0 || pos >= chapters.size) return
        val changed = pos != chapterPos
        chapterPos = pos
        pagePos = 0
        openChapter()
        if (changed) listener?.onChapterChange(pos)
        pageView.scrollToChapter(pos)
    }

    /** Jumps to a chapter and page (a bookmark). */
    fun skipToPage(chapter: Int, page: Int) {
        if (chapter < 0 || chapter >= chapters.size) return
        val changed = chapter != chapterPos
        chapterPos = chapter
        pagePos = page.coerceAtLeast(0)
        openChapter()
        if (changed) listener?.onChapterChange(chapter)
    }

    fun skipPreChapter(): Boolean {
        if (chapterPos <= 0) return false
        skipToChapter(chapterPos - 1)
        return true
    }

    fun skipNextChapter(): Boolean {
        if (chapterPos + 1 >= chapters.size) return false
        skipToChapter(chapterPos + 1)
        return true
    }

    /** The next page, else the next chapter's first; at the end of the book tells the listener. */
    fun skipToNextPage(): Boolean {
        val pages = curPages
        if (pageStatus == STATUS_FINISH && pages != null && pagePos < pages.size - 1) {
            pagePos++
            curPage = pages[pagePos]
            saveRecord()
            listener?.onPageChange(pagePos)
            pageView.drawCurPage()
            return true
        }
        if (chapterPos + 1 < chapters.size) {
            chapterPos++
            pagePos = 0
            openChapter()
            listener?.onChapterChange(chapterPos)
            return true
        }
        listener?.onLoadFailed()
        return false
    }

    /** The previous page, else the previous chapter's last; nothing before the first page. */
    fun skipToPrePage(): Boolean {
        val pages = curPages
        if (pageStatus == STATUS_FINISH && pages != null && pagePos > 0) {
            pagePos--
            curPage = pages[pagePos]
            saveRecord()
            listener?.onPageChange(pagePos)
            pageView.drawCurPage()
            return true
        }
        if (chapterPos > 0) {
            chapterPos--
            pagePos = Int.MAX_VALUE
            openChapter()
            listener?.onChapterChange(chapterPos)
            return true
        }
        return false
    }

    /** The number of pages of the current chapter (0 while it is not open). */
    val pageCount: Int get() = curPages?.size ?: 0

    // ---- scroll mode ----

    /** Whether the chapter's text is on the device and not yet laid out at the current settings. */
    fun needLoad(chapter: TxtChapter): Boolean = hasChapterData(chapter) && laidOut[chapter] != layoutVersion

    fun getPageCount(chapter: TxtChapter): Int {
        val index = chapters.indexOf(chapter)
        return if (index < 0) 0 else loadPages(index)?.size ?: 0
    }

    /** The whole chapter as one page of lines, for the scroll mode. */
    fun createTxtPage(chapter: TxtChapter, pageCount: Int): TxtPage {
        val page = ScrollTxtPage()
        page.title = chapter.title
        page.pageCount = pageCount
        val text = getChapterText(chapter)
        if (text != null) {
            val lines = ArrayList<String>()
            val titleLines = breakLines(chapter.title ?: "", titlePaint, visibleWidth.coerceAtLeast(1))
            lines.addAll(titleLines)
            page.titleLines = titleLines.size
            for (paragraph in paragraphs(text)) {
                lines.addAll(breakLines(paragraph, textPaint, visibleWidth.coerceAtLeast(1)))
            }
            page.lines = lines
        }
        laidOut[chapter] = layoutVersion
        return page
    }

    /** The scroll position: the chapter at the top of the list and the page in it. */
    fun loadScrollPages(chapterIdx: Int, pageIdx: Int, force: Boolean) {
        if (chapterIdx < 0 || chapterIdx >= chapters.size) return
        val changed = chapterIdx != chapterPos
        chapterPos = chapterIdx
        pagePos = pageIdx
        if (changed || force) {
            if (!hasChapterData(chapters[chapterIdx])) requestAround(chapterIdx)
            listener?.onChapterChange(chapterIdx)
        }
        saveRecord()
    }

    fun notifyPageChanged() {
        listener?.onPageChange(pagePos)
    }

    // ---- layout ----

    /** The pages of chapter [pos], null when its text is not on the device or is empty. */
    fun loadPages(pos: Int): List<TxtPage>? {
        val chapter = chapters.getOrNull(pos) ?: return null
        // A chapter without text has no pages: the page says so (STATUS_EMPTY) and leads to the sources.
        val text = getChapterText(chapter)?.takeIf { it.isNotBlank() } ?: return null
        return splitPages(chapter.title ?: "", text)
    }

    /** Splits a chapter into pages of the visible size: the title on the first page, then the paragraphs. */
    fun splitPages(title: String, content: String): List<TxtPage> {
        val width = visibleWidth.coerceAtLeast(1)
        val height = visibleHeight.coerceAtLeast(lineHeight)
        val pages = ArrayList<TxtPage>()
        var lines = ArrayList<String>()
        var titleLines = 0
        var rHeight = height
        var pageStart = 0
        var offset = 0

        fun flush() {
            val page = TxtPage()
            page.position = pages.size
            page.title = title
            page.titleLines = titleLines
            page.lines = lines
            page.startOffset = pageStart
            pages.add(page)
            lines = ArrayList()
            titleLines = 0
            rHeight = height
            pageStart = offset
        }

        for (line in breakLines(title, titlePaint, width)) {
            lines.add(line)
            titleLines++
            rHeight -= titleSize + titleInterval
        }
        if (titleLines > 0) rHeight -= titlePara - titleInterval

        val source = content.replace("\r\n", "\n")
        var index = 0
        for (raw in source.split("\n")) {
            val paragraph = raw.trim()
            val start = index
            index += raw.length + 1
            if (paragraph.isEmpty()) continue
            var rest = PARAGRAPH_INDENT + paragraph
            var consumed = start + raw.indexOf(paragraph)
            var firstLine = true
            while (rest.isNotEmpty()) {
                if (rHeight < textSize) {
                    offset = consumed
                    flush()
                }
                val count = textPaint.breakText(rest, true, width.toFloat(), null).coerceAtLeast(1)
                lines.add(rest.substring(0, count))
                rHeight -= textSize + textInterval
                consumed += if (firstLine) (count - PARAGRAPH_INDENT.length).coerceAtLeast(0) else count
                firstLine = false
                rest = rest.substring(count)
            }
            rHeight -= textPara - textInterval
        }
        if (lines.isNotEmpty() || pages.isEmpty()) {
            offset = source.length
            flush()
        }
        return pages
    }

    private fun paragraphs(text: String): List<String> =
        text.replace("\r\n", "\n").split("\n").map { it.trim() }.filter { it.isNotEmpty() }.map { PARAGRAPH_INDENT + it }

    private fun breakLines(text: String, paint: TextPaint, width: Int): List<String> {
        val lines = ArrayList<String>()
        var rest = text
        while (rest.isNotEmpty()) {
            val count = paint.breakText(rest, true, width.toFloat(), null).coerceAtLeast(1)
            lines.add(rest.substring(0, count))
            rest = rest.substring(count)
        }
        return lines
    }

    private fun pageIndexAt(pages: List<TxtPage>, offset: Int): Int {
        var index = 0
        for (i in pages.indices) {
            if (pages[i].startOffset <= offset) index = i else break
        }
        return index
    }

    // ---- drawing ----

    fun draw(canvas: Canvas) {
        canvas.drawColor(bgColor)
        val tipTop = marginHeight / 2f
        chapters.getOrNull(chapterPos)?.title?.let { canvas.drawText(it, marginWidth.toFloat(), tipTop, tipPaint) }
        val page = curPage
        when (pageStatus) {
            STATUS_FINISH -> if (page != null) {
                var top = marginHeight.toFloat()
                page.lines.forEachIndexed { i, line ->
                    if (i < page.titleLines) {
                        top += titleSize
                        canvas.drawText(line, marginWidth.toFloat(), top, titlePaint)
                        top += if (i == page.titleLines - 1) titlePara else titleInterval
                    } else {
                        top += textSize
                        canvas.drawText(line, marginWidth.toFloat(), top, textPaint)
                        top += textInterval
                    }
                }
                val tip = "${pagePos + 1}/${pageCount}"
                canvas.drawText(tip, displayWidth - marginWidth - tipPaint.measureText(tip),
                    displayHeight - marginHeight / 2f, tipPaint)
            }
            else -> {
                val tip = statusText()
                val x = (displayWidth - textPaint.measureText(tip)) / 2
                canvas.drawText(tip, x, displayHeight / 2f, textPaint)
            }
        }
    }

    /** What the page says while it has no text to show. */
    fun statusText(): String = when (pageStatus) {
        STATUS_LOADING -> "正在拼命加载中..."
        STATUS_ERROR -> "加载失败(点击重试)"
        STATUS_EMPTY -> "文章内容为空"
        else -> ""
    }

    // ---- the reading record ----

    private fun saveRecord() {
        if (chapters.isEmpty() || bookId.isEmpty()) return
        val db = BookShelfDb.instance
        db.saveRecordV2(BookReadRecordV2().apply {
            bookId = this@PageLoader.bookId
            chapter = chapterPos
            pagePos = this@PageLoader.pagePos
        })
        val chapter = chapters[chapterPos]
        val book = collBook
        db.saveReadRecord(BookReadRecord().apply {
            bookId = this@PageLoader.bookId
            bookName = book.title
            cover = book.cover
            chapterIndex = chapterPos
            readPosition = pagePos
            chapterId = chapter.link
            readChapterName = chapter.title
            lastRead = System.currentTimeMillis()
            collBook = book
        })
        collBook.currentReadChapterIndex = chapterPos
    }

    fun pause() {
        saveRecord()
    }

    fun resume() {
        pageView.drawCurPage()
    }

    fun closeBook() {
        saveRecord()
        closed = true
        adHelper = null
    }

    private fun dp(value: Float): Int = (value * pageView.resources.displayMetrics.density + 0.5f).toInt()

    private fun sp(value: Float): Int = (value * pageView.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    companion object {
        const val STATUS_LOADING = 1
        const val STATUS_FINISH = 2
        const val STATUS_ERROR = 3
        const val STATUS_EMPTY = 4

        /** Two full-width spaces open each paragraph. */
        const val PARAGRAPH_INDENT = "\u3000\u3000"
    }
}
