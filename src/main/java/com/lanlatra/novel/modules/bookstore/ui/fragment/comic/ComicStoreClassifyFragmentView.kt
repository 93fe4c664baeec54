/*
 * Drives a comic bookstore classification screen with four tabs (category, ranking, tag and area),
 * each tab paired by index with one content view. onCreate asks the presenter for classify data
 * and, on the area tab, starts loadAreaTags. showClassifyData then fills the category,
 * ranking-menu and tag adapters and starts the first ranking request. Book results come back
 * through showRankingBooks for tab 1 and handleBookListResult for tabs 2 and 3. Every content list
 * shares novelListAdapter, so tabType, page, selectedMenuId and selectedHeatTagId decide which
 * results are kept and what the next page loads. The selected tag is also exchanged with other
 * subscribers over RxBus.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment.comic

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.applyDefaultOptions
import app.novel.base.util.safeGet
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import app.shared.novel.modules.bookstore.ui.classify.comic.HeatTagBooks
import app.shared.novel.modules.bookstore.ui.classify.comic.loadAreaBookList
import app.shared.novel.modules.bookstore.ui.classify.comic.loadAreaTags
import app.shared.novel.modules.bookstore.ui.classify.comic.loadTagBookList
import app.shared.novel.modules.bookstore.ui.classify.comic.showHeatTags
import com.alibaba.android.arouter.launcher.ARouter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.getSpanSizeLookup
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.util.registerSubscriber
import com.lanlatra.novel.modules.bookstore.adapter.BookRinkingListRvAdapter
import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyData
import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyMenu
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules.bookstore.bean.ComicTagRxBusBean
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.novel.sharebean.SimpleNovelBean

/**
 * 书城分类
 */
class ComicStoreClassifyFragmentView(
    fragment: ComicStoreClassifyFragment,
    private val gender: Int?,
    private var tabType: Int,
) : ViewAssistant<ComicStoreClassifyFragment>(fragment), BookStoreView {

    /**
     * 类型
     */
    private val categoryTagAdapter: CommonRecyclerViewAdapter<CategoryTag> =
        object : CommonRecyclerViewAdapter<CategoryTag>() {
            override fun getLayoutRes(position: Int) = R.layout.item_book_heat_tag3

            override fun onBindItem(holder: CommonViewHolder, position: Int, item: CategoryTag) {
                holder.loadImage(R.id.iv_cover, item.cover) {
                    applyDefaultOptions(context)
                }
                holder.setText(R.id.tv_name, item.name)
                // Clicking a category opens the "/bookstore/book_category" route, passing the
                // whole CategoryTag as the parcelable "category".
                holder.setItemClick {
                    ARouter.getInstance().build("/bookstore/book_category").apply {
                        withParcelable("category", item)
                    }.navigation(context)
                }
            }
        }

    /**
     * 排行菜单
     */
    private val rankingMenuAdapter: CommonRecyclerViewAdapter<BookStoreClassifyMenu> =
        object : CommonRecyclerViewAdapter<BookStoreClassifyMenu>() {
            override fun getLayoutRes(position: Int) = R.layout.item_book_classify_ranking

            override fun onBindItem(holder: CommonViewHolder, position: Int, item: BookStoreClassifyMenu) {
                holder.setText(R.id.tv_name, item.name)
                // While selectedMenuId is still null, position 0 is shown as selected; for
                // example, with menus [A, B] and nothing chosen, A is highlighted.
                if ((position == 0 && selectedMenuId == null) || selectedMenuId == item.id) {
                    holder.setSelected(R.id.rl_ranking, true)
                    holder.setItemClickListener(null)
                } else {
                    holder.setSelected(R.id.rl_ranking, false)
                }
                // A click stores the menu id and rebinds all rows so the highlight moves. It then
                // reloads the ranking books from page 1.
                holder.setItemClickListener {
                    selectedMenuId = item.id
                    notifyItemsChanged()
                    requestBookList(true)
                }
            }
        }

    //热门标签id
    private var selectedHeatTagId = -1

    /**
     * The same instance serves heatTagList and areaList, so both show the same items and share
     * selectedHeatTagId, where -1 means nothing is selected yet.
     */
    val heatTagAdapter: CommonRecyclerViewAdapter<IndexBookStoreHeatTag> =
        object : CommonRecyclerViewAdapter<IndexBookStoreHeatTag>() {
        override fun getLayoutRes(position: Int): Int {
            return R.layout.item_book_classify_ranking
        }

        override fun onBindItem(
            holder: CommonViewHolder,
            position: Int,
            item: IndexBookStoreHeatTag,
        ) {
            // Binding has a side effect: the first bind of position 0 with no selection adopts
            // that tag's id, so it becomes selected and is highlighted in the same pass.
            if (position == 0 && selectedHeatTagId == -1) {
                selectedHeatTagId = item.id
            }
            holder.setText(R.id.tv_name, item.name)
            if (selectedHeatTagId == item.id) {
                holder.setSelected(R.id.rl_ranking, true)
                holder.setItemClickListener(null)
            } else {
                holder.setSelected(R.id.rl_ranking, false)
            }
            // A click moves the highlight. Tab 2 then reloads that tag's books from page 1 and
            // broadcasts the id, and tab 3 reloads the area list for it; on other tabs only the
            // highlight changes.
            holder.setItemClickListener {
                selectedHeatTagId = item.id
                notifyItemsChanged()
                if (tabType == 2) {
                    loadTagBookList(item.id, true)
                    sendMenuTagPosition()
                } else if (tabType == 3) {
                    loadAreaBookList(item.id, true)
                }
            }
        }
    }

    /**
     * Each row shows a tag name, cover images of its first books and a background picked by
     * position.
     */
    private val bookTagAdapter =
        object : CommonRecyclerViewAdapter<HeatTagBooks>() {
            override fun getLayoutRes(position: Int): Int {
                return R.layout.item_book_heat_tag_inner
            }

            override fun onBindItem(holder: CommonViewHolder, position: Int, item: HeatTagBooks) {
                holder.setText(R.id.tv_name, item.tag.name)

                val coverViews = listOf(
                    R.id.iv_cover1,
                    R.id.iv_cover2,
                    R.id.iv_cover3,
                )

                var index = 0
                // take(3) caps the covers at the three image views; 5 books fill iv_cover1..3, and
                // 2 books fill only iv_cover1 and iv_cover2.
                item.books.take(coverViews.size).forEach {
                    holder.loadImage(coverViews[index++], it.cover) {
                        applyDefaultOptions(context)
                    }
                }

                // Only the first row uses the inner1 background; all later rows use inner2.
                holder.setImageResource(
                    R.id.id_bg_image,
                    if (position == 0) {
                        R.drawable.ic_book_heat_tag_inner1
                    } else {
                        R.drawable.ic_book_heat_tag_inner2
                    }
                )
                // Opens the tag book list route with the tag's name as "title" and its id as
                // "tag_id".
                holder.setItemClick {
                    ARouter.getInstance().build("/bookstore/tag_book_list").apply {
                        withString("title", item.tag.name)
                        withInt("tag_id", item.tag.id)
                    }.navigation(context)
                }
            }
        }

    /**
     * 书籍列表
     */
    val novelListAdapter = BookRinkingListRvAdapter()

    //页码
    var page = 1

    /**
     * Stays null until showClassifyData picks the first ranking menu or the user clicks one;
     * requestBookList dereferences it with !!.
     */
    private var selectedMenuId: String? = null

    //topTab.
    private val tabViews: MutableList<ViewGroup> = mutableListOf()

    //topTab对应的content
    private val tabContentViews: MutableList<ViewGroup> = mutableListOf()

    /**
     * For tab 3, area tags are requested first; the classify request falls back to gender 1 when
     * none is given. The page-level retry runs this again.
     */
    override fun onCreate() {
        if (tabType == 3) loadAreaTags()
        host.presenter.loadClassifyData(gender ?: 1)
    }

    override fun onDestroy() {
        // Registers this object with RxBus, builds the tab lists and wires adapters, retry
        // handlers and load-more onto the host's lists.
        registerRxBus() //注册bus
        initTabs() //初始化tab与对应的content
        host.apply {
            categoryList.adapter = categoryTagAdapter //全部分类recycle的标签适配器
            rankingList.adapter = rankingMenuAdapter //全部分类→排行的左适配器
            heatTagList.adapter = heatTagAdapter //标签/区域的适配器
            areaList.adapter = heatTagAdapter //标签/区域的适配器
            heatTagInnerList.adapter = bookTagAdapter //标签的内容适配器

            statusLayout.setRetryOnClickListener { onCreate() }

            //分类书和分类标签的状态对应的适配器
            rankingContentList.adapter = novelListAdapter
            // All three book lists bind one adapter, so they share its items and footer; this is
            // why the result handlers check tabType before touching it.
            tagContentList.adapter = novelListAdapter
            areaContentList.adapter = novelListAdapter //设置适配器

            // Must run after the adapter is set, since the lookup is built from novelListAdapter.
            // It throws if a list has no GridLayoutManager.
            applySpanSizeLookup(rankingContentList) //设置span大小
            applySpanSizeLookup(tagContentList)
            applySpanSizeLookup(areaContentList)
            rankingContentStatus.setRetryOnClickListener { requestBookList(true) } //分类书列表rv的重试函数
            // A tag retry reloads the currently selected tag from page 1.
            tagContentStatus.setRetryOnClickListener { loadTagBookList(selectedHeatTagId, true) }
            // Load-more picks the next page by tabType: tag books for 2, area books for 3 (using
            // selectedHeatTagId as the area id), otherwise ranking books.
            novelListAdapter.setOnLoadMoreListener {
                if (tabType==2){
                    loadTagBookList(selectedHeatTagId, false)
                }else if (tabType==3){
                    loadAreaBookList(selectedHeatTagId, false)
                }else{
                    requestBookList(isRefresh = false)
                }
            }//加载更多
        }
        bindClickListener(R.id.tv_heat_tag_more) { }
        bindClickListener(R.id.tv_category_tag_more) { }
    }

    /**
     * 请求书籍列表
     */
    private fun requestBookList(isRefresh: Boolean) {
        //如果是刷新，则显示加载动画
        if (isRefresh) {
            // A refresh shows the loading state, resets page to 1 and the load-more footer, and
            // empties the list, so the response appends to a clean adapter.
            host.rankingContentStatus.showLoading()
            page = 1
            novelListAdapter.newLoadMoreViewHolder().reset()
            novelListAdapter.clear()
        }

        // Requests 30 items per page, the same size showRankingBooks uses to decide whether more
        // pages exist. selectedMenuId must already be set.
        host.presenter.loadRankingBookList(gender ?: 1, selectedMenuId!!, page, 30)
    }

    fun clearState() {

    }

    /** The presenter's loading callback takes the helper's own loading handling. */
    override fun showLoading(payload: Any?) = super<ViewAssistant>.showLoading(payload)

    /**
     * 书城返回分类，的数据，完成后的处理
     */
    override fun showClassifyData(data: BookStoreClassifyData?) {
        // Null or unsuccessful data shows the page-level error and leaves every adapter unchanged.
        if (data == null || !data.isSuccess) {
            host.statusLayout.showError()
            return
        }
        host.statusLayout.showContent()
        data.categoryTags.apply {
            if (size > 6) {
                categoryTagAdapter.replaceAll(this)
            } else {
                categoryTagAdapter.replaceAll(data.categoryTags)
            }
        }//类型
        rankingMenuAdapter.replaceAll(data.rankingMenus)//排行菜单

        // On the area tab, the shared tag adapter is not filled with bookTags here.
        if (tabType!=3){
            heatTagAdapter.replaceAll(data.bookTags)///热门标签、区域标签适配器
        }
        // Runs after the tag adapter is filled, so the broadcast on tab 2 carries the new items.
        sendMenuTag()
        showHeatTags(data.bookTags)//热门标签显示栏
        // Defaults to the first ranking menu only when none is chosen, so a reload keeps an
        // earlier user choice.
        if (selectedMenuId == null) {
            selectedMenuId = data.rankingMenus.safeGet(0)?.id
        }
        // The ranking list is tab 1's; a refresh on another tab would empty the book adapter it shares.
        if (selectedMenuId == null || tabType != 1) return
        requestBookList(true)
    }

    /**
     * 设置分类的书籍列表
     */
    override fun showRankingBooks(list: List<SimpleNovelBean>?, success: Boolean) {
        // Results are ignored unless this view is on the ranking tab.
        if (tabType != 1) return
        host.apply {
            // A failed or null result shows a full error on an empty list, otherwise only the
            // load-more footer shows it.
            if (!success || list == null) {
                if (novelListAdapter.isEmpty()) {
                    rankingContentStatus.showError()
                } else {
                    novelListAdapter.newLoadMoreViewHolder().showError()
                }
                return
            }
            rankingContentStatus.showContent()
            novelListAdapter.addAll(list)
            // A page shorter than 30 ends paging. For example, 30 items move page from 1 to 2 and
            // show the loading footer; a following 12 are appended and the footer goes idle. An
            // empty first page shows the empty status.
            if (list.isEmpty() || list.size < 30) {
                if (novelListAdapter.isEmpty()) {
                    rankingContentStatus.showEmpty()
                } else {
                    novelListAdapter.newLoadMoreViewHolder().showIdle()
                }
            } else {
                // page advances only after a full page, so a short or failed page is never
                // skipped.
                page += 1
                novelListAdapter.newLoadMoreViewHolder().showLoading()
            }
        }
    }

    /**
     * 设置标签/区域的书籍列表
     */
    fun handleBookListResult(tab: Int, list: List<SimpleNovelBean>?, success: Boolean) {
        // Serves both the tag and area tabs, so results for a tab other than tabType are dropped,
        // and both status views are updated together.
        if (tabType!=tab) {
            return
        }
        host.apply {
            // Failure shows a full error only when nothing is loaded yet; otherwise only the
            // footer shows it.
            if (!success || list == null) {
                if (novelListAdapter.isEmpty()) {
                    areaContentStatus.showError()
                    tagContentStatus.showError()
                } else {
                    novelListAdapter.newLoadMoreViewHolder().showError()
                }
                return
            }
            tagContentStatus.showContent()
            areaContentStatus.showContent()
            novelListAdapter.addAll(list)
            // Same paging rule as the ranking list: fewer than 30 items ends paging, and a full
            // page advances page.
            if (list.isEmpty() || list.size < 30) {
                if (novelListAdapter.isEmpty()) {
                    areaContentStatus.showEmpty()
                    tagContentStatus.showEmpty()

                } else {
                    novelListAdapter.newLoadMoreViewHolder().showIdle()
                }
            } else {
                page += 1
                novelListAdapter.newLoadMoreViewHolder().showLoading()
            }
        }
    }

    /**
     * 初始化tabTop，设置其点击事件
     */
    fun initTabs() {
        // The two lists pair by index: tab view i shows content view i.
        tabViews.add(host.classifyContainer)
        tabViews.add(host.rankContainer)
        tabViews.add(host.tagContainer)
        tabViews.add(host.areaContent)
        tabContentViews.add(host.classifyContent)
        tabContentViews.add(host.rankContent)
        tabContentViews.add(host.tagContent)
        tabContentViews.add(host.areaContent)

        var index = 0
        for (tabView in tabViews) {
            // The index is kept in the view's tag so the shared click handler can recover the
            // position. A click changes only selection and visibility; tabType is not updated.
            tabView.tag = index++
            tabView.setOnClickListener {
                selectTab(it.tag as Int)
            }
        }
        // The initial tab is tabType, so 0..3 map to classify, rank, tag and area. Any other value
        // leaves no tab selected and all content hidden.
        selectTab(tabType)
    }

    /**
     * 选中tab切换到第几个tab
     */
    fun selectTab(tab: Int) {
        // Marks only the matching tab as selected and shows only its content; for tab 2,
        // tagContainer is selected and tagContent is visible.
        repeat(tabViews.size) {
            val tabView = tabViews[it]
            tabView.isSelected = tab == it
            Log.d("isSelected--",tabView.isSelected.toString())
            val contentView = tabContentViews[it]
            contentView.visibility = if (tabView.isSelected) View.VISIBLE else View.GONE
        }
    }

    /**
     * 将分类书籍列表的span修饰添加上
     */
    fun applySpanSizeLookup(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        // The adapter supplies the span lookup for the grid's current span count.
        layoutManager.spanSizeLookup = novelListAdapter.getSpanSizeLookup(layoutManager.spanCount)
    }

    /**
     * Broadcasts the selected tag id as a string, on tab 2 only.
     */
    private fun sendMenuTagPosition() {
        if (tabType != 2) {
            return
        }
        RxBus.get().post("refresh_menu_tag_to_position2", selectedHeatTagId.toString())
    }

    /**
     * On tab 2, posts the serialized current tag items on "refresh_menu_tag" and then the current
     * selection.
     */
    fun sendMenuTag() {
        if (tabType != 2) {
            return
        }
        val tagBeans = heatTagAdapter.items
        RxBus.get().post("refresh_menu_tag", ComicTagRxBusBean(tagBeans).serialize())
        sendMenuTagPosition()
    }

    /**
     * 注册Bus
     */
    fun registerRxBus() {
        // Registration is what lets the @Subscribe method below receive posts.
        RxBus.get().registerSubscriber(this)

    }

    /**
     * Takes a tag id string from "refresh_menu_tag_to_position1" and applies it only on tab 2.
     * toInt throws on non-numeric text.
     */
    @Subscribe(tags = [Tag("refresh_menu_tag_to_position1")])
    fun onMenuTagDataChangeIndex(tagId: String) {
        if (tabType != 2) {
            return
        }
        // Selects the tag, rebinds the highlight and reloads its books from page 1 before
        // scrolling.
        selectedHeatTagId = tagId.toInt()
        heatTagAdapter.notifyItemsChanged() //刷新热门标签
        loadTagBookList(selectedHeatTagId, true) //通知书籍列表改变
        // If no item has the id, find gives null and indexOf returns -1, so no scroll happens.
        // With ids [5, 8, 9] and "8", the list scrolls to index 1.
        val index = heatTagAdapter.items.find { it.id == selectedHeatTagId }.let {
            heatTagAdapter.items.indexOf(it)
        }
        if (index >= 0) {
            host.heatTagList.smoothScrollToPosition(index)
        }

    }

}
