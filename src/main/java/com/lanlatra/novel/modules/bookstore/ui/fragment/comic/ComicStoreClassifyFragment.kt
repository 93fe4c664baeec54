/*
 * Hosts the comic store classify screen: it binds the category, ranking, heat tag and area lists,
 * their containers and the status layouts, and hands the screen's work to a
 * ComicStoreClassifyFragmentView. That view object is built lazily from the gender and position
 * arguments and is also what the fragment gives as its presenter view. Lifecycle hooks forward to
 * it, with onLazyLoad calling its onCreate and onDestroy calling its clearState. The one action
 * handled here is the all-tags icon, which signals the tag menu over RxBus.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment.comic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hwangjr.rxbus.RxBus
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.util.createLazy
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules_bookstore.R
import shared.ui.binding.delegate.bindView

/**漫画书库分类**/
@BindPresenter(NovelPresenter::class)
class ComicStoreClassifyFragment :
    BaseFragment(R.layout.fragment_bookstore_classify2) {

    /**
     * The presenter is looked up by index 0, so it depends on the presenter order set by the
     * BindPresenter annotation on this class.
     */
    val presenter: NovelPresenter by createLazy { PresenterProviders.of(this).getPresenter(0) as NovelPresenter }

    companion object {
        /**
         * Stores gender and position in the arguments bundle, which fragmentView reads back when
         * it is first accessed.
         */
        fun newInstance(gender: Int, position: Int): Fragment {
            val fragment = ComicStoreClassifyFragment()
            val bundle = Bundle()
            bundle.putInt("gender", gender)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    val statusLayout: StatusLayout by bindView(R.id.sl)
    val categoryList: RecyclerView by bindView(R.id.rv_category)
    val rankingList: RecyclerView by bindView(R.id.rv_ranking)
    val heatTagList: RecyclerView by bindView(R.id.rv_heat_tag)
    val heatTagInnerList: RecyclerView by bindView(R.id.rv_heat_tag_inner)
    val areaList: RecyclerView by bindView(R.id.rv_area)


    val areaContentList: RecyclerView by bindView(R.id.rv_area_content)

    /**
     * Wraps the area content list in a StatusLayout on first access, so the wrap happens only
     * after the view exists.
     */
    val areaContentStatus: StatusLayout by createLazy { StatusLayout.wrap(areaContentList) }

    val classifyContainer: ViewGroup by bindView(R.id.fl_bookstore_classify_classify)
    val rankContainer: ViewGroup by bindView(R.id.fl_bookstore_classify_rank)
    val tagContainer: ViewGroup by bindView(R.id.fl_bookstore_classify_tag)

    val classifyContent: ViewGroup by bindView(R.id.ll_bookstore_classify_content_classify)
    val rankContent: ViewGroup by bindView(R.id.ll_bookstore_classify_content_rank)
    val tagContent: ViewGroup by bindView(R.id.ll_bookstore_classify_content_tag)
    val areaContent: ViewGroup by bindView(R.id.ll_bookstore_classify_content_area)

    val heatTagAllIcon: View by bindView(R.id.iv_heat_tag_all)

    /**
     * Posts "true" on the "open_menu_tag_all" bus tag. It keeps no state, so one shared instance
     * is enough.
     */
    private object OpenMenuTagClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            RxBus.get().post("open_menu_tag_all", "true")
        }
    }

    val rankingContentList: RecyclerView by bindView(R.id.rv_ranking_content)

    val rankingContentStatus: StatusLayout by createLazy { StatusLayout.wrap(rankingContentList) }

    /**
     * This is declared before tagContentList, but the lazy block reads that list only on first
     * access, so the declaration order does no harm.
     */
    val tagContentStatus: StatusLayout by createLazy { StatusLayout.wrap(tagContentList) }

    val tagContentList: RecyclerView by bindView(R.id.rv_tag_content)

    val fragmentView: ComicStoreClassifyFragmentView by createLazy {
        // A missing bundle or missing key both give gender 1.
        val gender = arguments?.getInt("gender", 1) ?: 1
        // The two fallbacks differ: with no bundle the position is 0, but with a bundle that lacks
        // the key getInt returns -1.
        val position = arguments?.getInt("position", -1) ?: 0
        ComicStoreClassifyFragmentView(this, gender, position)
    }

    override fun onInitView() {
        fragmentView.onDestroy()
        heatTagAllIcon.setOnClickListener(OpenMenuTagClickListener)
    }

    override fun onLazyLoad() {
        fragmentView.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentView.clearState()
    }

    /**
     * The base class receives fragmentView rather than the fragment as the presenter's view.
     */
    override fun presenterView(): Any = fragmentView

    override fun onAttachedFragment(fragment: BaseFragment) {

    }
}
