/*
 * Reads the finished book from the coll_book extra and shows its title and status. It then fetches
 * up to six recommended books into a three-column grid. In the night skin it takes the NIGHT page
 * colours. The recommendation request is held so that onDestroy can dispose it.
 */
package com.lanlatra.novel.modules.reader.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.TextFormatUtils
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.modules.reader.adapter.ReadLastRecommendRvAdapter
import com.lanlatra.novel.modules.reader.pagewidget.PageStyle
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.novel.skin.SkinUtils
import com.lanlatra.repository.ApiModel
import io.reactivex.rxjava3.disposables.Disposable

/**
 * /reader/last: the end of a book (extra coll_book): its title and state, and the books the server
 * recommends after it ([ReadLastRecommendRvAdapter]; a tap opens the book's detail).
 */
class ReadLastActivity : BaseActivity() {

    private val adapter = ReadLastRecommendRvAdapter()
    private var request: Disposable? = null

    override fun getLayoutResId(): Int = R.layout.activity_read_last

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // Sets the bundle's class loader before unparcelling so that the CollBookBean class can be
        // resolved.
        extras?.classLoader = CollBookBean::class.java.classLoader
        // If the extra is missing, the screen closes at once and nothing else is set up.
        val book = extras?.getParcelable<CollBookBean>("coll_book") ?: return finish()
        findViewById<TextView>(R.id.tv_title).text = book.title
        findViewById<TextView>(R.id.tv_status).text = TextFormatUtils.formatStatus(book.status)
        val list = findViewById<RecyclerView>(R.id.rv_recommend)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        // At the reader's night the screen takes the night page's colours, as the page loader does.
        if (SkinUtils.isNight()) {
            (list.parent as View).setBackgroundColor(PageStyle.NIGHT.bgColor)
            findViewById<TextView>(R.id.tv_title).setTextColor(PageStyle.NIGHT.fontColor)
            // The adapter is given the night text colour for its book titles too, so the grid
            // matches the page.
            adapter.titleColor = PageStyle.NIGHT.fontColor
        }
        // Asks for six recommendations for this book id. The Disposable is kept so the callback
        // cannot reach the screen after it is destroyed.
        request = ApiModel.api.recommendBooks(book.bookId, 6).subscribe({ result ->
            val books = result.data
            // Only a successful result with non-null data replaces the grid. On failure the stack
            // trace is printed and the grid stays as it was.
            if (result.isSuccess && books != null) adapter.replaceAll(books)
        }, { it.printStackTrace() })
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
