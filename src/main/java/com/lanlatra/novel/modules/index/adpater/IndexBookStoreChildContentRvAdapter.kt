/*
 * Builds a fixed sequence of bookstore rows whose layouts come from a resource array, with each
 * layout id serving as both the view type and the key that decides how a row is created and bound.
 * All rows read their content from a single BookstoreBean held by the adapter, and assigning a
 * different bean triggers a full rebind. Nested grids are filled through tryCreateAdapter, and the
 * item binders for the new, final and heat sections are kept on each nested list's tag so they are
 * reused across binds. Menu and card clicks go through this adapter's onClick, while grid cells
 * and "more" links use their own listeners, and all of them navigate with ARouter or call
 * classifyJumper.
 */
package com.lanlatra.novel.modules.index.adpater

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.res.getResourceIdOrThrow
import androidx.recyclerview.widget.RecyclerView
import shared.ui.binding.delegate.lazy_id
import app.adapter.ItemViewHolder
import app.novel.base.adapter.tryCreateAdapter
import app.novel.base.util.displayWordsNumber
import app.novel.base.util.loadImage
import app.novel.base.util.safeGet
import app.novel.base.util.withRadius
import app.index.bookshelf.recommend.AuthorItemBinder
import app.index.bookshelf.recommend.CompactItemBinder
import app.index.bookshelf.recommend.DetailedItemBinder
import cn.dradera.widget.SimpleRecyclerView
import com.lanlatra.basic.adapter.SimpleViewHolder
import com.lanlatra.novel.modules.index.bean.BookstoreBanner
import com.lanlatra.novel.modules.index.bean.BookstoreBean
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.BookStoreColumn
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.alibaba.android.arouter.launcher.ARouter
import lib.skin.core.Skin
import theme.skin.core.SkinChangeListener
import lib.skin.core.SkinManager
import theme.skin.core.register
import theme.skin.core.SkinTarget

/**
 * 书城二级页面内容RV
 */
class IndexBookStoreChildContentRvAdapter(
    private val context: Context,
    private val gender: Int,
    private val classifyJumper: (String) -> Unit
) : RecyclerView.Adapter<SimpleViewHolder>(), View.OnClickListener {

    /**
     * Shows the first recommended novel in a large card and the remaining ones in a nested grid
     * with four spans.
     */
    inner class RecommendViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        SimpleViewHolder(parent, layoutId) {

        private val coverView by lazy_id<ImageView>(R.id.iv_cover)
        private val titleView by lazy_id<TextView>(R.id.tv_title)
        private val scoreView by lazy_id<TextView>(R.id.tv_score)
        private val introView by lazy_id<TextView>(R.id.tv_intro)
        private val authorView by lazy_id<TextView>(R.id.tv_author)
        private val categoryView by lazy_id<TextView>(R.id.tv_category)
        private val wordNumView by lazy_id<TextView>(R.id.tv_wordnum)


        private val itemLayout: View by lazy_id(R.id.cl_recommend)

        private val recyclerView by lazy_id<SimpleRecyclerView>(R.id.rv_recommend)

        /**
         * Compared by equality with the bean's recommendation list in onBind, and the card and
         * grid are rebuilt only when the two differ.
         */
        private var recommendList: List<SimpleNovelBean>? = null

        override fun onBind(position: Int) {

            val recommendNovelList = bookstoreBean?.recommendsNovel
            // When there are no recommendations, the card is made non-clickable and its existing
            // content is left untouched.
            if (recommendNovelList.isNullOrEmpty()) {
                itemLayout.isClickable = false
                return
            }
            if (recommendNovelList != recommendList) {
                // Element 0 fills the large card and subList(1, size) feeds the grid. For example,
                // 5 novels give the card plus 4 grid cells, and a single novel leaves the grid
                // list empty.
                val bean = recommendNovelList[0]
                bindNovel(bean)
                // RecommendCoverResetter is passed as the placeholder binder, so those cells get
                // the default line color as cover and lose clickability.
                recyclerView.tryCreateAdapter(
                    layoutId = R.layout.item_index_bookstore_recommend,
                    data = recommendNovelList.subList(1, recommendNovelList.size),
                    spanCount = 4,
                    placeholder = RecommendCoverResetter,
                ) { helper, item, _ ->
                    helper.loadImage4(
                        R.id.iv_cover,
                        item.cover,
                        placeholder = {
                            withRadius(context)
                        })
                    helper.setText4(R.id.tv_name, item.title)
                    helper.setText4(R.id.tv_score, context.getString(R.string.n_score, "${item.score}"))
                    // The tag carries the novel so the shared itemClickListener can recover it
                    // from the clicked view.
                    helper.itemView.tag = item
                    helper.setOnClickListener(itemClickListener)
                }
            }
        }

        /**
         * One listener instance serves every grid cell. It casts the view tag back to
         * SimpleNovelBean and opens the detail route with both the id and the parcelable bean.
         */
        private val itemClickListener = View.OnClickListener {
            val bean = it.tag as SimpleNovelBean
            ARouter.getInstance().build(
                "/bookstore/book_detail"
            )
                .withLong("book_id", bean.bookId)
                .withParcelable("book_detail", bean)
                .navigation(context)
        }

        @SuppressLint("SetTextI18n")
        private fun bindNovel(bean: SimpleNovelBean) {
            coverView.loadImage(
                bean.cover, placeholder = {
                    withRadius(context)
                })
            titleView.text = bean.title
            scoreView.text = context.getString(R.string.n_score, "${bean.score}")
            introView.text = bean.intro
            authorView.text = bean.author
            categoryView.text = bean.category

            // The raw word count is formatted by displayWordsNumber before display.
            wordNumView.text = bean.wordCount.displayWordsNumber()

            itemLayout.tag = bean
            // The card click is handled in the adapter's onClick under the cl_recommend id, which
            // reads the tag set on the line above.
            itemLayout.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
        }
    }


    /**
     * Title row with a "more" link. The column it shows is derived from its adapter position.
     */
    inner class TitleWithMoreViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        SimpleViewHolder(parent, layoutId) {
        private val titleView = findChildView<TextView>(R.id.tv_title)
        private val moreView = findChildView<TextView>(R.id.tv_more)

        /**
         * -1 means this holder has not been bound yet. Rebinding at the same position returns
         * early, leaving the text and listener in place.
         */
        private var lastPosition = -1

        override fun onBind(position: Int) {
            if (lastPosition == position) {
                return
            }

            // adapter position of the title row -> column index
            val index = when (position) {
                4 -> {
                    1
                }
                6 -> {
                    2
                }
                8 -> {
                    3
                }
                else -> {
                    // Any position other than 4, 6 or 8 maps to column 0. For example, position 4
                    // gives column 1 and position 2 gives column 0.
                    0
                }
            }

            // The heading uses the same column index that the "more" route receives below, so the
            // title and the opened list refer to the same column.
            val title = columnItems.safeGet(index)?.title
            titleView.text = title
            // The click lambda captures index and gender at bind time, so a rebind at a new
            // position installs a fresh listener.
            moreView.setOnClickListener {
                ARouter.getInstance().build(
                    "/bookstore/book_by_order_list"
                )
                    .withInt("index", index)
                    .withInt("gender", gender)
                    .navigation(context)
            }
            // Stored only after binding finishes, so the next bind at this position takes the
            // early return.
            lastPosition = position
        }
    }

    /**
     * Menu row whose five entries all forward clicks to the adapter's onClick, which tells them
     * apart by view id.
     */
    inner class MenuViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        SimpleViewHolder(parent, layoutId) {

        override fun onBind(position: Int) {
            // Listeners are attached once per holder, because the target is always the same
            // adapter instance.
            if (!listenersBound) {
                sortView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                recommendView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                hotView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                newView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                endView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                listenersBound = true
            }
        }

        /**
         * Although declared after onBind, this is initialized during construction, before any bind
         * can run.
         */
        private var listenersBound = false

        private val sortView by lazy_id<TextView>(R.id.tv_sort)
        private val recommendView by lazy_id<TextView>(R.id.tv_recommend)
        private val hotView by lazy_id<TextView>(R.id.tv_hot)
        private val newView by lazy_id<TextView>(R.id.tv_new)
        private val endView by lazy_id<TextView>(R.id.tv_end)
    }


    /**
     * Computed once from gender when the adapter is constructed, and shared by the title rows and
     * the recommend title.
     */
    private val columnItems = BookStoreColumn.getItems(gender)

    /**
     * Each entry of the typed array must be a layout resource, because getResourceIdOrThrow throws
     * for an entry that is not one.
     */
    private val layoutIds: Array<Int> = context.resources.obtainTypedArray(
        R.array.fragment_index_boostore_child_layouts
    ).let { array ->
        val layouts = Array(array.length()) {
            array.getResourceIdOrThrow(it)
        }
        // Recycling happens only after every id has been copied into the plain array, since the
        // TypedArray must not be read afterwards.
        array.recycle()
        layouts
    }

    /**
     * The row count comes from the layout array alone, so setting a bean changes row content but
     * never the number of rows.
     */
    override fun getItemCount(): Int {
        return layoutIds.size
    }

    /**
     * Returning the layout id as the view type lets onCreateViewHolder inflate it directly and
     * onBindViewHolder switch on it.
     */
    override fun getItemViewType(position: Int): Int {
        return layoutIds[position]
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.item_index_bookstore_child_banner -> {
                holder.onBind(position)
            }
            R.layout.item_index_bookstore_child_menu_new -> {
                holder.onBind(position)
            }
            R.layout.item_index_bookstore_child_rv_recommendv2 -> {
                holder.onBind(position)
            }

            R.layout.item_index_bookstore_child_rv_new -> {
                // For these list rows the inflated root view is itself the SimpleRecyclerView.
                val rv = holder.itemView as SimpleRecyclerView
                // The first bind creates the binder and stores it on the view's tag, and later
                // binds of the same view reuse it.
                val adapter = if (rv.tag is AuthorItemBinder) {
                    (rv.tag as AuthorItemBinder)
                } else {
                    AuthorItemBinder().also {
                        rv.tag = it
                    }
                }
                // The list is null while no bean is set, and it is passed through unchanged. The
                // new, final and heat sections use span counts 6, 5 and 8.
                rv.tryCreateAdapter(
                    R.layout.item_index_bookstore_new,
                    bookstoreBean?.newNovel,
                    spanCount = 6,
                    placeholder = { adapter.bindPlaceholder(it) }
                ) { h, item, _ ->
                    adapter.bind(h, item)
                }
            }

            R.layout.item_index_bookstore_child_rv_final -> {
                val rv = holder.itemView as SimpleRecyclerView
                val adapter = if (rv.tag is DetailedItemBinder) {
                    (rv.tag as DetailedItemBinder)
                } else DetailedItemBinder().also {
                    rv.tag = it
                }
                rv.tryCreateAdapter(
                    R.layout.item_index_bookstore_finalv2,
                    bookstoreBean?.classicNovel,
                    spanCount = 5,
                    placeholder = { adapter.bindPlaceholder(it) }
                ) { h, item, _ ->
                    adapter.bind(h, item)
                }
            }
            R.layout.item_index_bookstore_child_rv_heat -> {
                val rv = holder.itemView as SimpleRecyclerView
                val adapter = if (rv.tag is CompactItemBinder) {
                    (rv.tag as CompactItemBinder)
                } else {
                    CompactItemBinder().also {
                        rv.tag = it
                    }
                }
                rv.tryCreateAdapter(
                    R.layout.item_index_bookstore_recommend,
                    bookstoreBean?.heatNovel,
                    spanCount = 8,
                    placeholder = { adapter.bindPlaceholder(it) }
                ) { h, item, _ ->
                    adapter.bind(h, item)
                }
            }
            // This row has no dedicated holder, so its title is set here from column 0.
            R.layout.item_index_bookstore_child_recommend_title -> {
                holder.findChildView<TextView>(R.id.tv_title).text =
                    columnItems.safeGet(0)?.title
            }
            R.layout.item_index_bookstore_child_title_with_more -> {
                holder.onBind(position)
            }
        }
    }


    /**
     * View types without a dedicated holder get a plain SimpleViewHolder, and onBindViewHolder
     * handles them by type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return when (viewType) {
            R.layout.item_index_bookstore_child_banner -> BannerViewHolder(
                parent,
                viewType
            )
            R.layout.item_index_bookstore_child_rv_recommendv2 -> RecommendViewHolder(
                parent,
                viewType
            )
            R.layout.item_index_bookstore_child_menu_new -> {
                MenuViewHolder(parent, viewType)
            }
            R.layout.item_index_bookstore_child_title_with_more -> {
                TitleWithMoreViewHolder(parent, viewType)
            }
            else -> {
                SimpleViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Shared by every holder. The equality check skips a full refresh when the same bean is
     * assigned again.
     */
    var bookstoreBean: BookstoreBean? = null
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onClick(v: View) {
        when (v.id) {
            // The sort entry delegates to the caller through classifyJumper with the "popularity"
            // key, instead of routing itself.
            R.id.tv_sort -> classifyJumper("popularity")
            R.id.tv_end -> ARouter.getInstance().build("/bookstore/book_final").withInt("gender", gender).navigation(context)
            // Recommend opens list index 0 and hot opens index 3, while new passes the
            // is_new_novel flag without an index. All three pass gender.
            R.id.tv_recommend ->
                ARouter.getInstance().build("/bookstore/book_by_order_list").withInt("index", 0).withInt("gender", gender)
                    .navigation(context)
            R.id.tv_new ->
                ARouter.getInstance().build("/bookstore/book_by_order_list").withBoolean("is_new_novel", true).withInt("gender", gender)
                    .navigation(context)
            R.id.tv_hot -> ARouter.getInstance().build("/bookstore/book_by_order_list").withInt("index", 3).withInt("gender", gender)
                .navigation(context)
            // Reached from the large recommendation card, whose tag was set to its novel in
            // bindNovel.
            R.id.cl_recommend -> {
                val bean = v.tag as SimpleNovelBean
                ARouter.getInstance().build(
                    "/bookstore/book_detail"
                )
                    .withLong("book_id", bean.bookId)
                    .withParcelable("book_detail", bean)
                    .navigation(context)
            }
        }
    }

    /**
     * 书城banner
     */
    inner class BannerViewHolder(parent: ViewGroup, @LayoutRes layout: Int) :
        SimpleViewHolder(parent, layout) {

        /**
         * The inflated root of the banner layout is used directly as the Banner.
         */
        private val bannerView = itemView as Banner<BookstoreBanner, IndexBookStoreBannerAdapter>

        /**
         * Holds the last banner list that was applied, so unchanged data does not rebuild the
         * carousel.
         */
        private var cachedBanners: List<BookstoreBanner>? = null

        override fun onBind(position: Int) {
            // If the bean or its banners are absent, the banner keeps whatever it showed before.
            val banners = bookstoreBean?.banners ?: return
            // Compares the lists element by element. On the first bind the cache is null, so the
            // comparison fails and the banner is set up.
            if (!banners.toTypedArray().contentEquals(cachedBanners?.toTypedArray())) {
                cachedBanners = banners
                // Each rebuild creates a new indicator, which is then registered with the skin
                // manager below.
                val indicator = RectangleIndicator(context)
                // The banner adapter receives a mutable copy of the banner list.
                bannerView.setAdapter(
                    IndexBookStoreBannerAdapter(
                        banners.toMutableList()
                    )
                )
                    .setIndicator(indicator)
                    .start()
                // keep the selected indicator color in sync with the current skin
                SkinManager.getInstance().register(
                    SkinTarget.create(
                        indicator,
                        null,
                        listOf(object : SkinChangeListener<RectangleIndicator> {
                            override fun onSkinChanged(
                                target: SkinTarget?,
                                view: RectangleIndicator?,
                                skin: Skin
                            ) {
                                indicator.indicatorConfig.selectedColor = skin.getColor(1)
                                // Redraws the indicator so the new selected color shows
                                // immediately.
                                indicator.invalidate()
                            }
                        }),
                        true
                    )
                )
            }
        }
    }

}

/**
 * Stateless placeholder binder that paints the cover with the default line color resource and
 * makes the cell non-clickable.
 */
private object RecommendCoverResetter : (ItemViewHolder) -> Unit {
    override fun invoke(h: ItemViewHolder) {
        h.setImageResource4(R.id.iv_cover, R.color.colorDefaultLine)
        h.itemView.isClickable = false
    }
}
