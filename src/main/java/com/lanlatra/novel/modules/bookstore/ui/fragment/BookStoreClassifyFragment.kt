/*
 * Holds the classify screen's views and adapters, while BookStoreClassifyFragmentView does the
 * loading and binding, reading them through the public properties and getters. presenterView
 * returns that view object, so presenter results go to it rather than to the fragment. onLazyLoad
 * starts it through onCreate. The order menu chooses between loading category tags and loading the
 * book list.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.util.simpleLazy
import com.lanlatra.novel.modules.bookstore.adapter.BookCategoryTagRvAdapter
import com.lanlatra.novel.modules.bookstore.adapter.BookListRvAdapter
import com.lanlatra.novel.modules.bookstore.adapter.BookStoreOrderMenuRvAdapter
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules_bookstore.R
import shared.ui.binding.delegate.bindView

/**
 * @see BookStoreClassifyFragmentView
 */
@BindPresenter(NovelPresenter::class)
class BookStoreClassifyFragment : BaseFragment(R.layout.fragment_bookstore_classify) {

    val classifyMenuRv by bindView<RecyclerView>(R.id.rv_classify_menu)
    /**
     * An order item with no order type loads category tags; any other reloads the book list,
     * passing true.
     */
    private val orderMenuAdapter = BookStoreOrderMenuRvAdapter {
        if (it.getOrderType() == null) {
            classifyView.loadCategoryTags()
        } else {
            classifyView.loadBookList(true)
        }
    }

    val classifyAllRv by bindView<RecyclerView>(R.id.rv_classify_all_list)
    /**
     * A tapped tag opens the category page, passing the tag as a parcelable.
     */
    private val categoryTagAdapter = BookCategoryTagRvAdapter {
        ARouter.getInstance().build("/bookstore/book_category")
            .withParcelable("category", it)
            .navigation(context)
    }

    val refreshLayout by bindView<SwipeRefreshLayout>(R.id.srl)
    val bookListRv by bindView<RecyclerView>(R.id.rv_book_list)
    private val bookListAdapter = BookListRvAdapter()

    val presenter by simpleLazy { PresenterProviders.of(this).getPresenter(0) as NovelPresenter }

    override fun onAttachedFragment(childFragment: BaseFragment) {

    }

    fun getOrderMenuAdapter(): BookStoreOrderMenuRvAdapter {
        return orderMenuAdapter
    }

    fun getCategoryTagAdapter(): BookCategoryTagRvAdapter {
        return categoryTagAdapter
    }

    fun getBookListAdapter(): BookListRvAdapter {
        return bookListAdapter
    }

    /**
     * A missing "gender" argument, or -1, passes null as the gender.
     */
    private val classifyView: BookStoreClassifyFragmentView by simpleLazy {
        // E.g. gender 2 gives 2; an absent key reads as -1 and becomes null.
        val gender = arguments?.getInt("gender", -1)?.takeIf { it != -1 }
        BookStoreClassifyFragmentView(this, gender)
    }

    /**
     * Presenter callbacks are delivered to classifyView instead of this fragment.
     */
    override fun presenterView(): Any = classifyView

    override fun onInitView() {
        classifyView.onDestroy()
    }

    override fun onLazyLoad() {
        classifyView.onCreate()
    }
}
