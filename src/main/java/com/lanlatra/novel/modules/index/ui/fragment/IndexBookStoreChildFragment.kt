/*
 * Shows one gender's bookstore list with pull-to-refresh. The fragment owns the views, the adapter
 * and the presenter, while IndexBookStoreChildFragmentView does the wiring and receives presenter
 * callbacks. onInitView has it attach refresh handling and the adapter, and onLazyLoad has it
 * request the first load.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.novel.modules.index.adpater.IndexBookStoreChildContentRvAdapter
import com.lanlatra.novel.modules.index.mvp.BookstorePresenter
import com.lanlatra.novel.modules.index.mvp.BookstorePresenterImpl
import com.lanlatra.novel.modules.index.ui.MainActivity
import com.lanlatra.novel.modules_index.R
import shared.ui.binding.delegate.bindView
import index.me.callback.OnValueChangeListener

/**
 * [书城-男生、女生]
 */
@CreatePresenter(BookstorePresenterImpl::class)
class IndexBookStoreChildFragment :
    BaseFragment(R.layout.fragment_index_bookstore_child) {

    companion object {

        /**
         * Stores gender_ + 1 under "gender", so tab index 0 becomes 1 and index 1 becomes 2; the
         * listener is assigned straight onto the new instance instead of going into the Bundle.
         */
        fun newInstance(gender_: Int, listener: OnValueChangeListener? = null): Fragment {
            return IndexBookStoreChildFragment().apply {
                arguments = Bundle().apply { putInt("gender", gender_ + 1) }
                this.listener = listener
            }
        }
    }


    val recyclerView: RecyclerView by bindView(R.id.rv_content)

    val adapter by LazyUtils.create {
        IndexBookStoreChildContentRvAdapter(context, gender) {
            getHostActivity<MainActivity>().navigateTo(gender, it)
        }
    }

    val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.srl_bookstore)

    val presenter by lazy(LazyThreadSafetyMode.NONE) {
        // Takes presenter slot 0 from PresenterProviders and casts it; the cast throws if that
        // slot does not hold a BookstorePresenter.
        PresenterProviders.of(this).getPresenter(0) as BookstorePresenter
    }

    val gender by LazyUtils.create {
        // Falls back to 1 only when arguments is null; a Bundle that lacks the key gives getInt's
        // default of 0.
        arguments?.getInt("gender") ?: 1
    }

    private var listener : OnValueChangeListener? = null
    override fun onInitView() {
        fragmentView.onDestroy()
    }

    val fragmentView by lazy(LazyThreadSafetyMode.NONE) {
        IndexBookStoreChildFragmentView(this, gender)
    }

    override fun onLazyLoad() {
        fragmentView.onCreate()
    }

    /**
     * The base class receives fragmentView as the presenter's view object, and fragmentView
     * implements BookstoreView.
     */
    override fun presenterView(): Any {
        return fragmentView
    }
}
