/*
 * A dialog where the user types to find a book, picks one and hands its fields back through
 * bookSelectedCallback. Each keystroke posts a debounced quick search whose answer is ranked,
 * deduplicated and shown as suggestions in vagueRecyclerView. Tapping a suggestion or pressing the
 * keyboard's search action runs a paged full search shown in resultsRecyclerView. Both kinds of
 * request go out through search, and both answers come back to onSearchResult, which tells them
 * apart by showResults. The fields keyword, pageIndex, isRefresh and showResults carry state from
 * a request to its callback, and show and dismiss move the lifecycle registry.
 */
package com.lanlatra.novel.modules.search.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.util.LifeHandler
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.basic.widget.StatusLayout
import common.dialog.BaseDialog
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.common.util.KeyboardUtils
import com.lanlatra.basic.util.StatusBarUtils
import app.core.common.util.TextFormatUtils
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.component.ui.view.SearchView
import com.lanlatra.novel.modules.search.adapter.CircleAddComicSearchBooksListAdapter
import com.lanlatra.novel.modules.search.adapter.QuickSearchAdapter
import com.lanlatra.novel.modules.search.bean.HeatFind
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules.search.bean.QuickSearchBean.ListBean
import com.lanlatra.novel.modules.search.mvp.LifeHandlerOwner
import com.lanlatra.novel.modules.search.mvp.MySearchPresenter
import com.lanlatra.novel.modules.search.mvp.MySearchPresenterImpl
import com.lanlatra.novel.modules_search.R
import kotlin.math.roundToInt

/**
 * 圈子内添加书籍
 * @property context Context 上下文
 * @property showResults Boolean 是否显示结果列表
 * @property initialized Boolean 结果列表是否被初始化过
 * @property autoSearch Boolean 是否主动搜索
 */
@BindPresenter(MySearchPresenterImpl::class)
class CircleAddComicDialog(context: Context) : BaseDialog(context),
    View.OnClickListener,
    LifeHandlerOwner,
    LifecycleOwner,
    SearchView {

    /**
     * Only onClick calls this, right after dismiss, and only for the close icon or a confirmed
     * choice; other ways of closing the dialog do not reach it.
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * Returned by getLifecycle and moved through its states by hand in onCreate, show and dismiss.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    private val quickSearchAdapter = QuickSearchAdapter()
    private val searchBooksAdapter = CircleAddComicSearchBooksListAdapter()

    /**
     * The quick search waiting to run. search removes it before posting a new one, so only the
     * last keystroke within 200 ms reaches the presenter. The task clears this field once it has
     * run.
     */
    private var pendingTask: Runnable? = null
    override val lifeHandler: LifeHandler = LifeHandler(this)

    /**
     * Fetched on first use from PresenterProviders at index 0. LazyThreadSafetyMode.NONE does no
     * locking, so this must only be read from the main thread.
     */
    private val mySearchPresenter by lazy(LazyThreadSafetyMode.NONE) {
        PresenterProviders.of(this).getPresenter(0) as MySearchPresenter
    }

    /**
     * The one-time setup is guarded by initialized and creates the lateinit statusLayout, so this
     * must run before anything touches statusLayout. The list visibility is then set on every call
     * from showResults.
     */
    private fun initResultViews() {

        if (!initialized) {
            resultsRecyclerView.adapter = searchBooksAdapter
            resultsRecyclerView.layoutManager = LinearLayoutManager(context)
            statusLayout = StatusLayout.createDefaultStatusLayout(refreshLayout).apply {
                setRetryOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Retry starts again from page 1.
                        search(true)
                    }
                })
            }
            // The load-more footer sits in refreshLayout; reaching it asks for the stored next
            // page.
            searchBooksAdapter.newLoadMoreViewHolder().setFooterView(refreshLayout)
            searchBooksAdapter.setOnLoadMoreListener {
                search(false)
            }
            initialized = true
        }
        if (showResults) {
            resultsRecyclerView.visibility = View.VISIBLE
            vagueRecyclerView.visibility = View.GONE
        } else {
            resultsRecyclerView.visibility = View.GONE
            vagueRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Receives the chosen book's fields when confirm is pressed with a selection.
     */
    var bookSelectedCallback: ((id: String, bookName: String, info: String, author: String, cover: String, score: Float) -> Unit)? =
        null


    /**
     * Runs one page request for the current keyword. A refresh clears the list and starts again at
     * page 1. Otherwise it asks for the stored pageIndex. Typed input (operation = true) goes out
     * 200 ms later on the lifeHandler in quick mode. Explicit searches go out at once in search
     * mode. Every request asks for 30 items per page.
     */
    private fun search(isRefresh: Boolean, operation: Boolean = false) {
        // Creates statusLayout on the first call before showLoading or showContent use it.
        initResultViews()
        this.isRefresh = isRefresh
        // A local copy lets a refresh ask for page 1 without touching the field; only
        // onSearchResult advances the field. Example: after two loaded pages the field is 3, so
        // search(false) asks for 3, while search(true) asks for 1 and a successful answer sets the
        // field to 2.
        var pageIndex = this.pageIndex
        if (isRefresh) {
            searchBooksAdapter.clear()
            pageIndex = 1
            statusLayout.showLoading()
        } else {
            statusLayout.showContent()
        }
        if (operation) {
            pendingTask?.let {
                this.lifeHandler.removeCallbacks(it)
            }
            // keyword is read when the task runs, so text typed during the delay is picked up;
            // pageIndex is fixed when the task is posted.
            val task = Runnable {
                mySearchPresenter.search(
                    keyword, true, pageIndex, 30,
                    MySearchPresenter.MODE_QUICK
                )
                pendingTask = null
            }
            pendingTask = task
            // Goes through the postDelayed override onto lifeHandler.
            this.postDelayed(task, 200)
        } else {
            mySearchPresenter.search(keyword, true, pageIndex, 30, MySearchPresenter.MODE_SEARCH)
        }
    }

    /**
     * This dialog shows no hot-search list, so the callback does nothing.
     */
    override fun onHeatFindLoaded(heatFinds: List<HeatFind>) {
    }

    /**
     * showResults is read when the answer arrives, not when the request was sent, so an answer is
     * routed by whichever mode is current at that moment.
     */
    override fun onSearchResult(result: QuickSearchBean?, success: Boolean) {
        if (!showResults) {
            //联想词列表
            if (success) {
                statusLayout.showContent()
                // A successful quick answer is expected to carry a non-null result; the !! throws
                // otherwise.
                val list = result!!.list
                // Ranks each suggestion against keyword. Example with keyword "ab": author "ab"
                // gets 0, author "abc" gets 1, protagonist "xab" gets 2, book name "abd" gets 3,
                // and anything else gets 4.
                for (bean in list) {
                    if (bean.author.toString() == keyword) {
                        //作者名等与关键词时 设置权重最大
                        bean.weight = 0
                    } else if (bean.author.toString().contains(keyword)) {
                        //作者名包含关键词时 设置权重第二
                        bean.weight = 1
                    } else if (!TextUtils.isEmpty(
                            bean.protagonist.toString()
                        ) && bean.protagonist.toString().contains(keyword)
                    ) {
                        //主角名包含关键词时 设置权重第三
                        bean.weight = 2
                    } else if (bean.bookName.toString().contains(keyword)) {
                        // A book name containing the keyword ranks fourth.
                        bean.weight = 3
                    } else {
                        //其他情况 设置权重最小
                        bean.weight = 4
                    }
                }

                //去重 作者名相同 只展示作者名 主角名相同 只展示主角名

                //定义作者和主角名 属性重复的list
                val authorRepeatList: MutableList<String> = ArrayList<String>()
                val novelRepeatList: MutableList<String> = ArrayList<String>()
                //定义去重后的List
                val deDuplicationLists = ArrayList<QuickSearchBean.ListBean>()

                // Beans of weight 0 or 1 keep only the first one per author, and beans of weight 2
                // keep only the first one per protagonist; weights 3 and 4 are always kept.
                // Example: three books by author "ab" at weight 1 leave one suggestion. The author
                // check runs only for weights 0 and 1, so an author seen before does not hide a
                // weight-2 bean.
                for (bean in list) {
                    //判断作者名是否重复
                    var isAuthorRepeat = false
                    //判断主角名是否重复
                    var isNovelRepeat = false
                    if (bean.weight == 0 || bean.weight == 1) {
                        //判断是否在重复list中 true重复 false不重复
                        if (authorRepeatList.contains(bean.author)) {
                            isAuthorRepeat = true
                        } else {
                            //作者名不在重复list中 则在list中做标记，证明该作者名可以展示
                            authorRepeatList.add(bean.author)
                        }
                    }

                    //如果作者名不重复 再判断主角名
                    if (!isAuthorRepeat) {
                        if (bean.weight == 2) {
                            //判断是否在重复list中 true重复 false不重复
                            if (novelRepeatList.contains(bean.protagonist)) {
                                isNovelRepeat = true
                            } else {
                                //主角名不在重复list中 则在list中做标记，证明该主角名可以展示
                                novelRepeatList.add(bean.protagonist)
                            }
                        }
                    }
                    //去重条件： 作者名和主角名都不重复
                    if (!isAuthorRepeat && !isNovelRepeat) {
                        deDuplicationLists.add(bean)
                    }
                }
                // sortWith is a stable sort, so beans of equal weight keep the order the server
                // sent.
                var lists = mutableListOf<ListBean>()
                lists.addAll(deDuplicationLists)
                //集合长度大于一的时候进行排序
                if (lists.size > 1) {
                    lists.sortWith(compareBy { it.weight })
                }

                // The list was already emptied in afterTextChanged, so this fills it from scratch.
                quickSearchAdapter.replaceAll(lists)
            } else {
                // On failure the suggestions stay empty, because they were cleared when the text
                // changed.
                hideLoading()
                ToastUtils.show(
                    context,
                    "网络异常"
                )
            }
        } else {
            if (success) {
                if (result?.list != null && !result.list.isEmpty()) {
                    //从联想词进入搜索时，进行显示顺序的排序
                    if (-1 != selectedType) {
                        // Runs only after a suggestion was tapped. Here the edit text holds the
                        // tapped suggestion, while keyword still holds what was typed before it,
                        // because onItemClick saved that in searchText. Example: typed "ab",
                        // tapped "abc": a book named "abc" gets 0 and a book by author "ab" gets
                        // 1.
                        for (bean in result.list) {
                            if (bean.author.toString() == searchEditText.text.toString() || bean.protagonist
                                    .toString() == searchEditText.text.toString() || bean.bookName
                                    .toString() == searchEditText.text.toString()
                            ) {
                                //与输入框文字完全相同时 设置权重最大
                                bean.weight = 0
                            } else if (bean.author.toString() == keyword) {
                                Log.i("dev", "作者名：" + bean.author + "完整的：" + keyword)
                                //作者名等与关键词时 设置权重第二
                                bean.weight = 1
                            } else if (bean.author.toString().contains(keyword)) {
                                //作者名包含关键词时 设置权重第三
                                bean.weight = 2
                            } else if (!TextUtils.isEmpty(bean.protagonist
                                    .toString()) && bean.protagonist.toString().contains(keyword)
                            ) {
                                //主角名包含关键词时 设置权重第四
                                bean.weight = 3
                            } else if (bean.bookName.toString().contains(keyword)) {
                                bean.weight = 4
                            } else {
                                //其他情况 设置权重最小
                                bean.weight = 5
                            }
                        }
                        Log.i("dev", "排序前：" + result.list)

                        //集合长度大于1的进行排序
                        val lists: MutableList<ListBean> = result.list
                        if (lists.size > 1) {
                            lists.sortWith(compareBy { it.weight })
                        }
                    }
                    statusLayout.showContent()
                    // On a refresh, page 1 has just arrived, so the next page is 2; a load-more
                    // appends and steps the page.
                    if (isRefresh) {
                        searchBooksAdapter.newLoadMoreViewHolder().reset()
                        searchBooksAdapter.replaceAll(result.list)
                        pageIndex = 2
                    } else {
                        searchBooksAdapter.addAll(result.list)
                        pageIndex++
                    }
                    // A page shorter than the 30 items asked for in search means there are no more
                    // pages, so the footer goes idle. A full page keeps the footer loading so that
                    // the next load-more can fire.
                    if (result.list.isEmpty() || result.list.size < 30) {
                        searchBooksAdapter.newLoadMoreViewHolder().showIdle()
                    } else {
                        searchBooksAdapter.newLoadMoreViewHolder().showLoading()
                    }
                } else if (isRefresh) {
                    // An empty or null list shows the empty state; an empty further page ends the
                    // load-more under the books already listed.
                    statusLayout.showEmpty()
                } else {
                    searchBooksAdapter.newLoadMoreViewHolder().showIdle()
                }
            } else {
                // With nothing listed, the error page with retry is shown. Otherwise a failed
                // refresh only shows a toast and keeps the old books, and a failed load-more shows
                // the error in the footer.
                hideLoading()
                if (searchBooksAdapter.isEmpty) {
                    statusLayout.showError()
                } else {
                    if (isRefresh) {
                        ToastUtils.show(
                            context,
                            "刷新失败"
                        )
                    } else {
                        searchBooksAdapter.newLoadMoreViewHolder().showError()
                    }


                }
            }
        }
    }

    /**
     * Tells onSearchResult whether the answer replaces the list or extends it.
     */
    private var isRefresh = false
    /**
     * The next page a load-more asks for; reset to 1 by empty text and by the search action.
     */
    private var pageIndex = 1
    /**
     * False routes answers to the suggestions, true to the paged results.
     */
    private var showResults = false
    /**
     * Text sent to the presenter; afterTextChanged sets it from the trimmed input or from
     * searchText.
     */
    var keyword: String = ""
    private lateinit var statusLayout: StatusLayout
    /**
     * Keeps the typed text across the setText in onItemClick, so that afterTextChanged leaves
     * keyword at the typed text rather than the tapped suggestion.
     */
    private var searchText: String? = null
    private var initialized: Boolean = false
    /**
     * When false, afterTextChanged only moves the cursor and starts no quick search.
     */
    private var autoSearch = true
    private val refreshLayout by lazy { findViewById<LinearLayout>(R.id.srl) }
    private val searchEditText by lazy { findViewById<EditText>(R.id.et_search) }
    private val resultsRecyclerView by lazy { findViewById<BaseRecyclerView>(R.id.rv_list) }
    private val confirmButton by lazy { findViewById<LoadableButton>(R.id.btn_confirm) }
    /**
     * The book sent on confirm; null keeps confirm from doing anything.
     */
    private var selectedBean: ListBean? = null
    /**
     * The type of the suggestion tapped; -1 means none was tapped. onSearchResult reads it to
     * decide whether to rerank results.
     */
    var selectedType: Int = -1
    private val vagueRecyclerView by lazy { findViewById<BaseRecyclerView>(R.id.vagueRv) }

    init {
        window!!.attributes = window!!.attributes
        setContentView(R.layout.dialog_circle_add_comic)
        val container = findViewById<View>(R.id.ll_container)
        // Sets the dialog height to three quarters of the screen height, e.g. a 2400 px screen
        // gives 1800.
        ViewUtils.setLayoutHeight(
            container,
            (StatusBarUtils.getScreenHeight(context) * 0.75f).roundToInt()
        )
        setCanceledOnTouchOutside(false)


        setOnClickListener(R.id.iv_close_dialog, this)
        confirmButton.setOnClickListener(this)

        vagueRecyclerView.adapter = quickSearchAdapter
        quickSearchAdapter.setOnItemClickListener(object : QuickSearchAdapter.OnItemClickListener {
            override fun onItemClick(text: String, type: Int) {
                // Saved before setText replaces the input, for the afterTextChanged call that
                // setText triggers.
                searchText = searchEditText.text.toString().trim()
                this@CircleAddComicDialog.selectedType = type
                //主动搜索关闭
                autoSearch = false
                // With autoSearch off, this change moves the cursor to the end instead of posting
                // a quick search.
                searchEditText.setText(text)
                //主动搜索打开
                autoSearch = true
                // A full refresh in search mode replaces the suggestion view with results.
                showResults = true
                search(true)
                KeyboardUtils.hideSoftInput(searchEditText)
            }
        })


        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable) {
                // Empty input hides both lists and sends the next load back to page 1.
                if (TextUtils.isEmpty(s)) {
                    vagueRecyclerView.visibility = View.GONE
                    resultsRecyclerView.visibility = View.GONE
                    pageIndex = 1
                } else {
                    if (searchText != null) {
                        keyword = searchText!!
                        searchText = null
                    } else {
                        keyword = s.toString().trim()
                    }

                    // Each typed change clears old suggestions, switches to suggestion mode and
                    // posts a debounced refresh.
                    if (autoSearch) {
                        if (!quickSearchAdapter.isEmpty) {
                            quickSearchAdapter.replaceAll(emptyList())
                        }
                        showResults = false
                        search(true, true)
                    } else {
                        Selection.setSelection(s, s.length)
                    }
                }
            }
        })
        searchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // The search uses the keyword already set by afterTextChanged. Blank input starts
                // nothing, but the action is still reported as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val input = searchEditText.text.toString()
                    if (!TextUtils.isEmpty(input.trim())) {
                        pageIndex = 1
                        showResults = true
                        search(true)
                        KeyboardUtils.hideSoftInput(searchEditText)
                    }
                    handled = true
                }
                return handled
            }
        })

        searchBooksAdapter.setItemClickListener {
            selectBean(it)
        }
    }

    /**
     * The adapter's set of selected ids decides the outcome. If the set is empty after the tap,
     * confirm is disabled and no book is kept; otherwise the tapped item becomes the one to send.
     */
    private fun selectBean(item: ListBean) {

        confirmButton.isEnabled = !searchBooksAdapter.getSelectedIds().isNullOrEmpty()
        if (!searchBooksAdapter.getSelectedIds().isNullOrEmpty()) {
            confirmButton.isEnabled = true
            selectedBean = item
        } else {
            confirmButton.isEnabled = false
            selectedBean = null
        }
    }


    /** Takes the loading state off the results before a failure is shown. */
    private fun hideLoading() {
        // Shows the content view, which takes the loading state off the results.
        statusLayout.showContent()
    }

    override fun onDataReceived(data: Any?) {
    }

    /**
     * With an empty list the whole page shows the error state; otherwise only the load-more footer
     * does.
     */
    override fun onError(throws: Throwable?, extra: Any?) {
        if (searchBooksAdapter.isEmpty) {
            statusLayout.showError()
        } else {
            searchBooksAdapter.newLoadMoreViewHolder().showError()
        }
    }

    override fun onDataUpdated(data: Any?) {
    }

    /**
     * Both post methods run tasks on lifeHandler, so the debounced search goes through it.
     */
    override fun post(runnable: Runnable): Boolean {
        return this.lifeHandler.post(runnable)
    }

    override fun postDelayed(runnable: Runnable, delay: Long): Boolean {
        return this.lifeHandler.postDelayed(runnable, delay)
    }

    /**
     * The registry is moved to destroyed before the window is dismissed.
     */
    override fun dismiss() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.dismiss()
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * The close icon acts only while the dialog is showing, so a second tap cannot run
     * dismissCallback twice.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close_dialog -> {
                if (isShowing) {
                    dismiss()
                    dismissCallback?.invoke()
                }
            }
            // Without a selection the tap does nothing. info joins the formatted count and the
            // label with a colon.
            R.id.btn_confirm -> {
                if (selectedBean != null) {
                    val id = selectedBean!!.id
                    val bookName = selectedBean!!.bookName.toString()
                    val info =
                        TextFormatUtils.format(selectedBean!!.count) + ":" + selectedBean!!.label
                    val author = selectedBean!!.author
                    val cover = selectedBean!!.cover
                    val score = selectedBean!!.score
                    bookSelectedCallback?.invoke(
                        id,
                        bookName,
                        info,
                        author,
                        cover,
                        score
                    )
                    dismiss()
                    dismissCallback?.invoke()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the registry created once the dialog's onCreate has run.
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun show() {
        // The lifecycle events are sent after super.show(), which calls onCreate on the first show.
        super.show()
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

}
