/*
 * Runs the search screen: one field decides which of three panels shows, the hot list, the
 * suggestions or the results. Typing restarts a delayed suggestion request. The search key or a
 * tapped suggestion starts a paged book search, and load-more asks for the next page. Answers come
 * back through onSearchResult, which routes them by awaiting, so an answer that no panel waits for
 * is dropped.
 */
package com.lanlatra.novel.modules.search.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.component.ui.view.SearchView
import com.lanlatra.novel.modules.search.adapter.HotSearchAdapter
import com.lanlatra.novel.modules.search.adapter.QuickSearchAdapter
import com.lanlatra.novel.modules.search.adapter.SearchBooksListAdapter
import com.lanlatra.novel.modules.search.bean.HeatFind
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules.search.mvp.MySearchPresenter
import com.lanlatra.novel.modules.search.mvp.MySearchPresenterImpl
import com.lanlatra.novel.modules_search.R

/**
 * /search/my_search: a search field over three lists. With the field empty the hot searches show;
 * typing shows suggestions (after a short pause); a tapped suggestion or the keyboard's search key
 * shows the books found, a page at a time.
 */
@BindPresenter(MySearchPresenterImpl::class)
class MySearchActivity : BaseActivity(R.layout.activity_my_search), SearchView {

    private val presenter by lazy(LazyThreadSafetyMode.NONE) {
        PresenterProviders.of(this).getPresenter(0) as MySearchPresenter
    }

    val hotAdapter = HotSearchAdapter()
    val quickAdapter = QuickSearchAdapter()
    val resultAdapter = SearchBooksListAdapter()

    private lateinit var searchEditText: EditText
    private lateinit var hotLayout: View
    private lateinit var quickRecyclerView: RecyclerView
    private lateinit var resultLayout: StatusLayout

    private var keyword = ""
    /**
     * The page the next search asks for: 1 on refresh, raised after each page that arrives.
     */
    private var pageIndex = 1
    /**
     * Decides whether a failure fills the result panel or only marks the list footer.
     */
    private var isRefresh = true
    /** The mode of the search whose answer the screen waits for; 0 while typing (an older answer is dropped). */
    private var awaiting = 0
    /** Off while a tapped suggestion is put into the field, so that doesn't ask for suggestions again. */
    private var autoSearch = true

    /**
     * Runs after the typing pause and always asks for page 1 of suggestions.
     */
    private val quickSearchTask = Runnable {
        awaiting = MySearchPresenter.MODE_QUICK
        presenter.search(keyword, false, 1, PAGE_SIZE, MySearchPresenter.MODE_QUICK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchEditText = findViewById(R.id.et_search)
        hotLayout = findViewById(R.id.ll_hot)
        quickRecyclerView = findViewById(R.id.vagueRv)
        resultLayout = findViewById(R.id.sl_result)

        findViewById<RecyclerView>(R.id.rv_hot).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = hotAdapter
        }
        quickRecyclerView.layoutManager = LinearLayoutManager(this)
        quickRecyclerView.adapter = quickAdapter
        quickAdapter.setOnItemClickListener(object : QuickSearchAdapter.OnItemClickListener {
            override fun onItemClick(text: String, type: Int) {
                autoSearch = false
                searchEditText.setText(text)
                // Puts the cursor after the inserted text.
                searchEditText.setSelection(text.length)
                autoSearch = true
                keyword = text.trim()
                // The match type is not used; the tapped text becomes the keyword of a full
                // search.
                search(true)
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
        }
        resultAdapter.setOnLoadMoreListener { search(false) }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (!autoSearch) {
                    return
                }
                // Each change cancels the pending request and posts a new one, so typing a and
                // then ab within 200 ms sends only ab.
                getLifeHandler().removeCallbacks(quickSearchTask)
                keyword = s.toString().trim()
                // Until the new task runs, any answer still coming for an older search is dropped.
                awaiting = 0
                if (keyword.isEmpty()) {
                    showPanel(hotLayout)
                } else {
                    // Old suggestions are cleared before the new ones arrive, so a failed request
                    // leaves the list empty.
                    quickAdapter.replaceAll(emptyList())
                    showPanel(quickRecyclerView)
                    postDelayed(quickSearchTask, QUICK_SEARCH_DELAY)
                }
            }
        })
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val input = searchEditText.text.toString().trim()
                if (input.isNotEmpty()) {
                    keyword = input
                    search(true)
                }
                // The search key counts as handled even with an empty field, which then does
                // nothing.
                true
            } else {
                false
            }
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { finish() }

        presenter.loadHeatFind()
    }

    /** Asks for the first page of books ([refresh]) or the next one. */
    private fun search(refresh: Boolean) {
        // Cancels a pending suggestion request, which would otherwise set awaiting back to quick
        // mode.
        getLifeHandler().removeCallbacks(quickSearchTask)
        isRefresh = refresh
        awaiting = MySearchPresenter.MODE_SEARCH
        if (refresh) {
            pageIndex = 1
            resultAdapter.replaceAll(emptyList())
            showPanel(resultLayout)
            resultLayout.showLoading()
        }
        presenter.search(keyword, false, pageIndex, PAGE_SIZE, MySearchPresenter.MODE_SEARCH)
    }

    private fun showPanel(panel: View) {
        // Exactly one of the three panels is visible afterwards.
        for (view in arrayOf(hotLayout, quickRecyclerView, resultLayout)) {
            view.visibility = if (view === panel) View.VISIBLE else View.GONE
        }
    }

    override fun onHeatFindLoaded(heatFinds: List<HeatFind>) {
        hotAdapter.replaceAll(heatFinds)
    }

    override fun onSearchResult(result: QuickSearchBean?, success: Boolean) {
        if (awaiting == MySearchPresenter.MODE_QUICK) {
            if (success) {
                // success is only true with non-null data, which the !! relies on; a failed
                // suggestion call leaves the list as it is.
                quickAdapter.replaceAll(result!!.list)
            }
            return
        }
        if (awaiting != MySearchPresenter.MODE_SEARCH) {
            return
        }
        val footer = resultAdapter.newLoadMoreViewHolder()
        // A first page that fails replaces the panel with an error; a later page that fails only
        // marks the footer and keeps the rows already shown.
        if (!success) {
            if (isRefresh) {
                resultLayout.showError(getString(R.string.search_fail))
            } else {
                footer.showError()
            }
            return
        }
        val list = result!!.list
        resultLayout.showContent()
        if (isRefresh) {
            // An empty first page shows the empty message in the error view.
            if (list.isEmpty()) {
                resultLayout.showError(getString(R.string.search_empty))
                return
            }
            footer.reset()
            resultAdapter.replaceAll(list)
        } else {
            resultAdapter.addAll(list)
        }
        // The page number advances only after a page arrives, so a failed page is asked for again
        // with the same number.
        pageIndex++
        if (result.isLastPage || list.size < PAGE_SIZE) {
            // Reached when the server marks the last page or fewer rows than asked arrived: 13 of
            // 20 gives an idle footer, while a full 20 not marked last keeps the footer loading.
            footer.showIdle()
        } else {
            footer.showLoading()
        }
    }

    override fun onError(throws: Throwable?, extra: Any?) {
        // Only the hot list reports here; the field and the searches still work without it.
    }

    companion object {
        /**
         * The size of every page, for suggestions and results alike.
         */
        const val PAGE_SIZE = 20
        const val QUICK_SEARCH_DELAY = 200L
    }
}
