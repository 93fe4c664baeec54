/*
 * Four store list screens. Each builds its views in a private setUp after super.onCreate.
 * BookByOrderListActivity sets a title from its extras and hosts one BookByOrderListFragment.
 * BookCategoryActivity and BookFinalActivity give a pager adapter to the ViewPager and pick the
 * first page from an extra. TagBookListActivity is its own BookStoreView: it asks
 * TagBookListPresenter for the current page, and onPageLoaded appends the result and moves the
 * page counter forward.
 */
package com.lanlatra.novel.modules.bookstore.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.modules.bookstore.adapter.BookCategoryPagerAdapter
import com.lanlatra.novel.modules.bookstore.adapter.BookFinalPagerAdapter
import com.lanlatra.novel.modules.bookstore.adapter.BookListFromTagRvAdapter
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules.bookstore.ui.fragment.BookByOrderListFragment
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookStoreColumn
import com.lanlatra.novel.sharebean.SimpleNovelBean
import lib.app.common.util.ColumnUtils
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import lib.app.novel.modules.bookstore.presenter.TagBookListPresenter

/**
 * /bookstore/book_by_order_list: a column's books (extras index, gender) or, with is_new_novel, a
 * gender's new books, in [BookByOrderListFragment].
 */
class BookByOrderListActivity : BaseActivity(R.layout.activity_bookstore_list) {

    override fun isStatusLayoutEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUp()
    }

    private fun setUp() {
        // Without extras an empty Bundle is used, so every read below falls back to its default
        // (not new, gender 1, index 0) and the fragment still gets arguments.
        val extras = intent.extras ?: Bundle()
        val title = findViewById<TextView>(R.id.tv_bookstore_title)
        // is_new_novel takes priority. Otherwise the title comes from the column built from gender
        // and index. If ColumnUtils.create returns null, or the column has no title, the generic
        // by-order title is used.
        title.text = if (extras.getBoolean("is_new_novel")) {
            getString(R.string.bookstore_new_books_title)
        } else {
            ColumnUtils.create(BookStoreColumn.forGender(extras.getInt("gender", 1)), extras.getInt("index"))?.title
                ?: getString(R.string.bookstore_by_order_title)
        }
        // After a recreation the fragment manager restores the fragment already in this container,
        // so adding only when it is empty keeps a second copy from stacking on top.
        if (supportFragmentManager.findFragmentById(R.id.fl_bookstore_content) == null) {
            // The fragment gets its own copy of the extras, so it reads is_new_novel, gender and
            // index the same way the title did.
            val fragment = BookByOrderListFragment().apply { arguments = Bundle(extras) }
            // commitNow attaches the fragment right away, before its visible hint is set on the
            // next line.
            supportFragmentManager.beginTransaction().add(R.id.fl_bookstore_content, fragment).commitNow()
            // A lone page is the page in front: it loads now.
            fragment.userVisibleHint = true
        }
    }
}

/**
 * /bookstore/book_category: the books of the category extra (all categories without one) of its kind and
 * of the gender extra (both without one), a tab per order; the index extra picks the tab shown first.
 */
class BookCategoryActivity : BaseActivity(R.layout.activity_bookstore_pager) {

    override fun isStatusLayoutEnabled(): Boolean = false

    /**
     * The pager is only read on the main thread, so the lazy lookup skips synchronisation.
     */
    val viewPager: ViewPager by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vp_bookstore) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUp()
    }

    private fun setUp() {
        val category = intent.getParcelableExtra<CategoryTag>("category")
        findViewById<TextView>(R.id.tv_bookstore_title).text =
            category?.name ?: getString(R.string.bookstore_category_title)
        // Without a category extra the id becomes 0L and the kind null. A missing gender becomes
        // 0.
        val adapter = BookCategoryPagerAdapter(this, (category?.id ?: 0).toLong(), category?.kind, intent.getIntExtra("gender", 0))
        viewPager.adapter = adapter
        // The index is clamped to an existing tab: index 7 with 4 tabs shows tab 3. The adapter
        // must have at least one page, because coerceIn throws when the upper bound falls below
        // the lower.
        viewPager.currentItem = intent.getIntExtra("index", 0).coerceIn(0, adapter.count - 1)
    }
}

/** /bookstore/book_final: the finished books, a page per gender; the gender extra picks the page. */
class BookFinalActivity : BaseActivity(R.layout.activity_bookstore_pager) {

    override fun isStatusLayoutEnabled(): Boolean = false

    val viewPager: ViewPager by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vp_bookstore) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUp()
    }

    private fun setUp() {
        findViewById<TextView>(R.id.tv_bookstore_title).setText(R.string.bookstore_final_title)
        viewPager.adapter = BookFinalPagerAdapter(this)
        // Gender 1 opens page 0 and gender 2 opens page 1. A missing extra counts as 1, and other
        // values are clamped: 0 gives page 0, 5 gives page 1.
        viewPager.currentItem = (intent.getIntExtra("gender", 1) - 1).coerceIn(0, 1)
    }
}

/** /bookstore/tag_book_list: the comics of a tag (extras title, tag_id), page by page. */
class TagBookListActivity : BaseActivity(R.layout.activity_tag_book_list), BookStoreView {

    override fun isStatusLayoutEnabled(): Boolean = false

    val adapter = BookListFromTagRvAdapter()

    private val presenter = TagBookListPresenter(this)

    /**
     * The next page to request. It starts at 1 and only onPageLoaded advances it after a success,
     * so a retry after an error asks for the same page again.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUp()
    }

    private fun setUp() {
        findViewById<TextView>(R.id.tv_bookstore_title).text = intent.getStringExtra("title")
        findViewById<RecyclerView>(R.id.rv_tag_books).adapter = adapter
        // The listener reads page and tag_id when it fires, so it always asks for the page the
        // last successful load left. A missing tag_id is sent as 0.
        adapter.setOnLoadMoreListener { presenter.loadTagBooks(intent.getIntExtra("tag_id", 0), page) }
        presenter.loadTagBooks(intent.getIntExtra("tag_id", 0), page)
    }

    /**
     * On failure the error footer shows and page stays put. On success the rows are appended, page
     * moves forward, and the footer shows idle on the last page or loading otherwise.
     */
    override fun onPageLoaded(list: List<SimpleNovelBean>?, success: Boolean, isLastPage: Boolean) {
        if (!success || list == null) {
            adapter.newLoadMoreViewHolder().showError()
            return
        }
        adapter.addAll(list)
        page++
        if (isLastPage) adapter.newLoadMoreViewHolder().showIdle() else adapter.newLoadMoreViewHolder().showLoading()
    }
}
