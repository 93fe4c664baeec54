/*
 * Acts as the container for the store classify screen and hands its setup to an
 * IndexComicStoreClassifyFragmentView helper. On lazy load it pushes the header below the status
 * bar, builds the helper, runs its initView and subscribes to RxBus. The helper reads this
 * fragment's views and pagerAdapter, so subclasses can swap the adapter. The viewReady flag
 * records whether the helper was ever built, so onDestroy unregisters its observer only in that
 * case.
 */
package cn.a.comic.home

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.lanlatra.basic.util.createLazy
import com.lanlatra.basic.util.getStatusBarHeight
import index.me.callback.OnValueChangeListener
import shared.ui.binding.delegate.bindView
import cn.a.comic.home.adapter.page.IndexComicStoreClassifyPagerAdapter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.registerSubscriber
import com.lanlatra.novel.modules_index.R
import net.lucode.hackware.magicindicator.MagicIndicator

open class IndexComicStoreClassifyFragment : BasePager2Fragment(R.layout.fragment_index_bookstore_classify_contain),
    OnValueChangeListener {

    /**
     * This is set only inside the classifyView initializer. It lets onDestroy skip building a
     * helper just to unregister it.
     */
    private var viewReady = false

    val viewPager by bindView<ViewPager>(R.id.viewpager)

    val searchView by bindView<View>(R.id.tv_search)

    val newSearchView by bindView<View>(R.id.tv_search_new_2)

    val topView by bindView<View>(R.id.id_top)

    val genderLayout by bindView<LinearLayout>(R.id.id_gender)

    val genderBgView by bindView<View>(R.id.tv_gender_bg)

    val drawerLayout by bindView<DrawerLayout>(R.id.drawer)

    /**
     * The property is open so subclasses can supply another adapter; the helper's setupPager reads
     * it through the fragment.
     */
    open val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        IndexComicStoreClassifyPagerAdapter(this)
    }

    val indicator by bindView<MagicIndicator>(R.id.indicator)

    val indicatorText by bindView<TextView>(R.id.tv_indicator)

    val classifyView by createLazy {
        viewReady = true
        IndexComicStoreClassifyFragmentView(this)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The status bar height is added to the current top margin. For example, an 8px margin
        // with a 24px status bar becomes 32px.
        ViewUtils.setTopMargin(topView, ViewUtils.getTopMargin(topView) + getStatusBarHeight(activity))
        // Registers the observer and sets up the pager, search, gender toggle and drawer.
        classifyView.initView()
        registerRxBus()
    }

    fun registerRxBus() {
        RxBus.get().registerSubscriber(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (viewReady) {
            classifyView.unregisterObserver()
        }
    }


    /**
     * The payload is a string. Only the exact value "true" opens the end-side drawer; any other
     * value closes it.
     */
    @Subscribe(tags = [Tag("open_menu_tag_all")])
    fun onMenuTagOpen(isOpen: String) {
        if (isOpen == "true") {
            drawerLayout.openDrawer(Gravity.END)
        } else {
            drawerLayout.closeDrawer(Gravity.END)
        }
    }


    override fun onValueChanged(alpha: Float) {
    }
}
