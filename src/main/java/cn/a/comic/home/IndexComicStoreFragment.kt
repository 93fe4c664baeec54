/*
 * Shows the comic store as a tabbed pager under a header, with a right-side drawer for the themes
 * menu. onLazyLoad pushes both top bars below the status bar, builds the view helper and
 * subscribes this fragment on RxBus. Scroll progress arrives through onValueChanged and drives the
 * header alpha, the page hook on the view helper and the status bar mode. The status bar is dark
 * only on page 0 while progress is below 0.7. viewReady turns true only when fragmentView is first
 * built, so later calls can skip work instead of forcing that build.
 */
package cn.a.comic.home

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import shared.ui.binding.delegate.bindView as lazyFind
import com.lanlatra.basic.util.LazyUtils
import app.novel.core.util.StatusBarAware
import com.lanlatra.basic.util.StatusBarUtils
import index.me.callback.OnValueChangeListener
import cn.a.comic.home.adapter.page.IndexComicStorePagerAdapter
import cn.a.comic.home.bean.IndexCompat
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.subscribeRxBus
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import net.lucode.hackware.magicindicator.MagicIndicator

class IndexComicStoreFragment : BasePager2Fragment(R.layout.fragment_index_bookstore_v230), OnValueChangeListener,
    StatusBarAware {
    val viewPager by lazyFind<ViewPager>(R.id.viewpager)
    val leftTabView by lazyFind<View>(R.id.iv_search1)
    val rightTabView by lazyFind<View>(R.id.iv_search2)
    val searchText by lazyFind<View>(R.id.tv_search_new_2)
    val genderBg by lazyFind<View>(R.id.tv_gender_bg)
    val topView by lazyFind<View>(R.id.id_top)
    val themesTopView by lazyFind<View>(R.id.v_themes_top)
    private val bannerTemp by lazyFind<View>(R.id.iv_banner_temp)
    private val bannerBg by lazyFind<View>(R.id.iv_banner_bg)
    val genderLayout by lazyFind<LinearLayout>(R.id.id_gender)
    val topBgView by lazyFind<View>(R.id.id_top_bg)
    val classifyText by lazyFind<View>(R.id.tv_classify_new_2)
    val menuThemesView by lazyFind<View>(R.id.fl_menu_themes)
    val drawer by lazyFind<DrawerLayout>(R.id.drawer)
    val indicator by lazyFind<MagicIndicator>(R.id.indicator)
    val indicatorNight by lazyFind<MagicIndicator>(R.id.indicator_night)

    /**
     * The adapter reads homeClassTypes through a lambda each time it asks, so that lateinit list
     * must be assigned before the adapter first calls it, or the read throws.
     */
    val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        IndexComicStorePagerAdapter(this) { homeClassTypes }
    }
    lateinit var homeClassTypes: List<IndexBookStoreHeatTag>

    /**
     * Building the helper is the only place viewReady becomes true, so the flag tells whether this
     * lazy value has been touched yet.
     */
    val fragmentView by LazyUtils.create {
        viewReady = true
        IndexComicStoreFragmentView(this)
    }
    private var viewReady: Boolean = false
    /**
     * Last scroll progress from the child list; it starts at 0, and the child clamps what it sends
     * to at most 1.
     */
    private var offset: Float = 0f

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The status bar height is added to whatever top margin the layout already gave, so each
        // bar starts just beneath the status bar.
        topView.let {
            ViewUtils.setTopMargin(it, ViewUtils.getTopMargin(it) + StatusBarUtils.getStatusBarHeight(activity))
        }
        themesTopView.let {
            ViewUtils.setTopMargin(it, ViewUtils.getTopMargin(it) + StatusBarUtils.getStatusBarHeight(activity))
        }
        fragmentView.initView()
        registerRxBus()
    }

    fun scrollOrRefreshIfReady() {
        if (viewReady) {
            fragmentView.scrollOrRefresh()
        }
    }

    fun registerRxBus() {
        RxBus.get().subscribeRxBus(this)
    }

    /**
     * For example, page 0 with offset 0.5 gives true, page 0 with offset 0.7 gives false, and page
     * 1 gives false whatever the offset.
     */
    fun isDarkStatusBar(): Boolean {
        return viewPager.currentItem == 0 && isOffsetBelowThreshold()
    }

    override fun onValueChanged(value: Float) {
        this.offset = value
        updateHeaderState()
    }

    fun isOffsetBelowThreshold(): Boolean = offset < 0.7

    /** Back on the first tab the header takes the list's scroll offset again. */
    fun onFirstTabSelected() = applyAlpha(offset)

    fun updateTabBar() = updateStatusBarMode()

    /**
     * Other tabs request full alpha, while page 0 follows the list's progress; after that, the
     * view helper hears the current page and the status bar mode is recomputed from the same
     * state.
     */
    fun updateHeaderState() {
        if (viewPager.currentItem != 0) {
            applyAlpha(1.0F)
        } else {
            applyAlpha(offset)
        }
        fragmentView.onPageChangedTo(viewPager.currentItem)
        updateStatusBarMode()
    }

    // The header background always stays fully opaque, whatever the requested alpha
    fun applyAlpha(offset: Float) {
        topBgView.setAlpha(1.0F)
    }

    /**
     * Returns true to consume the back press only when it closes an open drawer; otherwise the
     * caller handles it.
     */
    override fun onBackPressed(): Boolean {
        if (fragmentView.isDrawerOpen) {
            drawer.closeDrawer(GravityCompat.END)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // IndexCompat is released on every destroy, but the preference listener is only
        // unregistered if fragmentView was ever built.
        IndexCompat.release()
        if (viewReady) {
            fragmentView.unregisterPrefListener()
        }
    }

    @Subscribe(tags = [Tag("open_menu_themes_all")])
    fun onMenuTagOpen(isOpen: String) {
        // The event carries a string; values other than these three are ignored.
        when (isOpen) {
            "true" -> {
                drawer.openDrawer(GravityCompat.END)
                // Right after opening, the themes manager is told to update through its own RxBus
                // tag.
                RxBus.get().post("refresh_menu_themes_manager", "UPDATE")
            }
            "false" -> drawer.closeDrawer(GravityCompat.END)
            "refresh" -> {
                drawer.closeDrawer(GravityCompat.END)
                // The tab rebuild runs 200 ms after the close call is made, not at once.
                postDelayed(Runnable { fragmentView.refreshTabs(false) }, 200L)
            }
        }
    }

    /** The main screen's bottom bar selected this page; selected again, it scrolls up or refreshes. */
    fun onNavClick() = updateStatusBarMode()

    fun onNavReselected() = scrollOrRefreshIfReady()

    fun updateStatusBarMode() {
        val dark = isDarkStatusBar()
        setStatusBarColorMode(dark)
    }
}
