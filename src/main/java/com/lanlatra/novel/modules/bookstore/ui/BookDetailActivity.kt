package com.lanlatra.novel.modules.bookstore.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.widget.Star
import com.lanlatra.novel.modules.bookstore.adapter.BookDetailPagerAdapter
import com.lanlatra.novel.modules.bookstore.mvp.BookDetailNavigator
import com.lanlatra.novel.modules.bookstore.widget.BookTagWidget
import com.lanlatra.novel.modules_bookstore.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * /bookstore/book_detail: a book's detail (header, the detail and catalogue tabs, start reading, shelf, share,
 * cache). Extras: book_id (a Long, a String or an Int), book_detail (the list's bean, unused here),
 * book_source_id, book_chapter_id, preview (opened from the reader: start reading goes back). The screen's work
 * is done by [BookDetailActivityView].
 */
open class BookDetailActivity : BaseActivity(R.layout.activity_book_detail) {

    /**
     * 0 when book_id is missing or cannot be parsed.
     */
    var bookId: Long = 0
    /**
     * Any type of book_source_id is kept as its string; null when absent.
     */
    var bookSourceId: String? = null
    var bookChapterId: Int = 0
    var isPreviewing = false

    private lateinit var viewAssistant: BookDetailActivityView
    lateinit var detailNavigator: BookDetailNavigator
    lateinit var pagerAdapter: BookDetailPagerAdapter

    val ibShare: View by lazy { findViewById<View>(R.id.ib_share) }
    val ibBack: View by lazy { findViewById<View>(R.id.ib_back) }
    val tvStartReader: TextView by lazy { findViewById<TextView>(R.id.tv_start_reader) }
    val tvAddBookshelf: TextView by lazy { findViewById<TextView>(R.id.tv_add_bookshelf) }
    val tvDownload: TextView by lazy { findViewById<TextView>(R.id.tv_download) }
    val ivCover: ImageView by lazy { findViewById<ImageView>(R.id.iv_cover) }
    val ivCoverBg: ImageView by lazy { findViewById<ImageView>(R.id.iv_cover_bg) }
    val ivBackgroundBlur: ImageView by lazy { findViewById<ImageView>(R.id.iv_background_blur) }
    val tvTitleTop: TextView by lazy { findViewById<TextView>(R.id.tv_title_top) }
    val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    val tvAuthor: TextView by lazy { findViewById<TextView>(R.id.tv_author) }
    val tvCategories: TextView by lazy { findViewById<TextView>(R.id.tv_categories) }
    val tvScore: TextView by lazy { findViewById<TextView>(R.id.tv_score) }
    val tvReadCount: TextView by lazy { findViewById<TextView>(R.id.tv_read_count) }
    val tvUpdateTime: TextView by lazy { findViewById<TextView>(R.id.tv_update_time) }
    val ratingView: Star by lazy { findViewById<Star>(R.id.rating_view) }
    val tagWidget: BookTagWidget by lazy { findViewById<BookTagWidget>(R.id.tag_widget) }
    val appBar: AppBarLayout by lazy { findViewById<AppBarLayout>(R.id.app_bar) }
    val toolbar: View by lazy { findViewById<View>(R.id.toolbar) }
    val bottomBar: View by lazy { findViewById<View>(R.id.bottom_bar) }
    val contentView: View by lazy { findViewById<View>(R.id.cl_detail_content) }
    val indicator: MagicIndicator by lazy { findViewById<MagicIndicator>(R.id.indicator) }
    val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.view_pager) }

    /** true for /bookstore/book_detail_tran: the screen only loads the book and opens the reader. */
    open fun shouldOpenReader(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras, the assistant, the navigator and the pager adapter are all set before
        // super.onCreate, so getTarget already has its object if the base class calls it there.
        readExtras(intent)
        viewAssistant = BookDetailActivityView(this)
        // Loads finishing after the screen starts closing or is destroyed never reach the views.
        detailNavigator = BookDetailNavigator(viewAssistant) { !isFinishing && !isDestroyed }
        pagerAdapter = BookDetailPagerAdapter(supportFragmentManager, bookId)
        super.onCreate(savedInstanceState)
    }

    private fun readExtras(intent: Intent) {
        // book_id comes as a Long from most screens, as a String from search and as an Int from the circle.
        bookId = when (val id = intent.extras?.get("book_id")) {
            is Number -> id.toLong()
            is String -> id.trim().toLongOrNull() ?: 0L
            else -> 0L
        }
        bookSourceId = intent.extras?.get("book_source_id")?.toString()
        bookChapterId = intent.getIntExtra("book_chapter_id", 0)
        isPreviewing = intent.getBooleanExtra("preview", false)
    }

    /**
     * viewAssistant is lateinit: calling this before onCreate has set it throws.
     */
    override fun getTarget(): Any = viewAssistant

    fun setClickListener(id: Int, listener: View.OnClickListener) {
        // A missing view simply gets no listener.
        findViewById<View>(id)?.setOnClickListener(listener)
    }

    /** Reloads the book (after a review, a deleted comment, a login). */
    fun refreshDetail() {
        // withChapters false: the chapter list already loaded is kept and the catalogue is not
        // refreshed.
        detailNavigator.loadNovelDetail(bookId, null, bookSourceId, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The comment screens started from the lists with request code 102 report a change.
        if (requestCode == 102 && (resultCode == RESULT_OK || resultCode == 11)) {
            // Reloads the detail to pick up changed comment counts and scores.
            refreshDetail()
        }
    }

    override fun onDestroy() {
        // The assistant's actions are unbound before the base class tears the activity down.
        viewAssistant.unbindActions()
        super.onDestroy()
    }
}

/** /bookstore/book_detail_tran: loads the book and goes straight to the reader. */
class BookDetailTranActivity : BookDetailActivity() {
    override fun shouldOpenReader(): Boolean = true
}
