/*
 * Fragment built on a collapsing app bar layout: an optional header fragment, a tab indicator and
 * a ViewPager of subclass fragments under a toolbar. initViews sets up the status bar, pads the
 * toolbar, places the header, wires the pager and indicator, and adds the offset listener. It then
 * inflates the menu and toolbar layouts and reports them through onHeadersInflated. Page
 * selections reach onPageChanged, and app bar collapse becomes a 0 to 1 progress that fades the
 * toolbar background and reaches onScrollProgress.
 */
package cn.a.lib.view.use

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.a.lib.widget.viewpager.BaseFragmentAdapter

import com.google.android.material.appbar.AppBarLayout
import com.lanlatra.basic.R

import common.base.lib.FragmentUtils
import common.base.lib.indicator.bindNavigator
import ext.android.view.visibility

import kotlin.math.absoluteValue

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

import shared.ui.binding.delegate.bindView

/**
 * [R.layout.activity_app_bar_basic] +[ViewPager]的上拉效果
 */
abstract class AppBarFragment : UseFragment() {

    override val contentLayoutId: Int
        get() = R.layout.activity_app_bar_basic

    /**
     * 菜单布局id，大于 0 时填充到菜单容器中
     */
    @get:LayoutRes
    protected abstract val menuLayoutId: Int

    /**
     * toolbar 的布局 id
     */
    @get:LayoutRes
    protected abstract val toolbarLayoutId: Int

    /**
     * [ViewPager] 的 fragment list
     */
    protected abstract val fragments: List<Fragment>

    /**
     * tab 标题列表
     */
    protected abstract val titles: List<String>

    /**
     * 是否显示头部，如果显示，这个头部 fragment 是什么，如果为 null，则不显示 header
     */
    protected abstract val headerFragment: Fragment?

    private val menuContainer by bindView<FrameLayout>(R.id.fl_menu)

    private val toolbarContainer by bindView<FrameLayout>(R.id.fl_toolbar)

    private val viewPager by bindView<ViewPager>(R.id.vp_activity_app_bar_basic)

    private val tabIndicator by bindView<MagicIndicator>(R.id.mi_activity_app_bar_basic_tab)

    private val dividerLine by bindView<View>(R.id.v_activity_app_bar_basic_line2)

    private val appBarLayout by bindView<AppBarLayout>(R.id.abl_activity_app_bar_basic_app_bar)

    private val headerLayout by bindView<LinearLayout>(R.id.ll_activity_app_bar_basic_header)

    private val toolbarBackground by bindView<View>(R.id.v_toolbar_bg)

    /**
     * View.inflate with a non-null parent attaches the layout and returns the parent, so callers
     * get the container itself; an id of 0 or below inflates nothing and yields null.
     */
    private val viewInflater: (Int, ViewGroup) -> View? =
        { layoutRes, v -> if (layoutRes > 0) View.inflate(appComponent, layoutRes, v) else null }

    /**
     * 菜单和 toolbar 布局填充完成后回调，布局 id 不大于 0 时对应参数为 null
     *
     * @param menuView 菜单布局 menuLayoutId 的 inflate 结果
     * @param toolbar  toolbar 布局 toolbarLayoutId 的 inflate 结果
     */
    open fun onHeadersInflated(menuView: View?, toolbar: View?) {

    }

    override fun initViews() {
        setupStatusBar()
        applyToolbarPadding()

        headerFragment?.apply {
            FragmentUtils.replaceFragment(this@AppBarFragment, R.id.fl_activity_app_bar_basic_header_info, this)
        }

        setupViewPager()
        addOffsetListener()

        // Menu and toolbar layouts are inflated last, after the pager and listeners are in place.
        onHeadersInflated(viewInflater.invoke(menuLayoutId, menuContainer), viewInflater.invoke(toolbarLayoutId, toolbarContainer))
    }


    /**
     * viewPager，设置，数据，页面改监听
     */
    protected open fun setupViewPager() {

        // Pages go to the child fragment manager, so they belong to this fragment rather than to
        // the activity.
        val adapter = BaseFragmentAdapter(childFragmentManager, fragments, titles)

        viewPager.apply {
            this.adapter = adapter

            // onPageSelected fires when the selected page changes; it forwards the new position to
            // onPageChanged.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    onPageChanged(position)
                }
            })

            setupIndicator(adapter)
        }
    }

    /***
     * page 改变了
     */
    abstract fun onPageChanged(position: Int)

    private fun selectPage(index: Int) {
        viewPager.currentItem = index
    }

    /**
     * 设置不同indicator的状态样式
     */
    protected open fun setupIndicator(adapter: BaseFragmentAdapter) {

        // A tab click passes its index to selectPage, which moves the pager; ViewPagerHelper.bind
        // then makes the indicator follow the pager's scrolling and selection.
        bindNavigator(tabIndicator, adapter) { _, index -> selectPage(index) }

        ViewPagerHelper.bind(tabIndicator, viewPager)

        // Tabs and divider appear only with two or more pages; a single page hides both.
        val visible = adapter.count > 1
        tabIndicator.visibility(visible)
        dividerLine.visibility(visible)
    }

    /**
     * AppBarLayout 位移距离 监听， 滚动进度发生了
     * @param progress 滚动进度
     */
    abstract fun onScrollProgress(progress: Float)

    /**
     * 滚动监听
     */
    private fun addOffsetListener() {
        appBarLayout.apply{
            this.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    // Progress is the collapsed fraction from 0 to 1. For example, an offset of
                    // -150 with a range of 300 gives 0.5. A range of 0 gives 0.
                    val progress = if (totalScrollRange > 0) verticalOffset.absoluteValue.toFloat() / totalScrollRange.toFloat() else 0f
                    //header 的最小高度限制为 toolbar 容器的高度
                    if (headerLayout.minimumHeight <= 0) {
                        // Set once, on the first callback where it is still 0 or below; if the
                        // toolbar container has not been laid out yet, its height is 0 and a later
                        // callback tries again.
                        headerLayout.minimumHeight = toolbarContainer.height
                    }
                    // The toolbar background goes from transparent when expanded to opaque when
                    // fully collapsed.
                    toolbarBackground.alpha = progress
                    onScrollProgress(progress)
                }
            })
        }
    }

    /**
     * toolbar 留出状态栏高度的空间，以免状态栏遮挡界面
     */
    private fun applyToolbarPadding() {
        // Keeps the toolbar content below the status bar, since setupStatusBar lets the layout
        // draw underneath it.
        toolbarContainer.setPadding(0, FragmentUtils.statusBarHeight(this), 0, 0)
    }

    /**
     * 设置状态栏
     */
    protected open fun setupStatusBar() {
        // Does nothing below Lollipop or when no activity is attached; assigning
        // systemUiVisibility replaces any flags set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Marshmallow, the light status bar flag gives dark icons, so the bar can
                // stay transparent over light content.
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                activity?.window?.statusBarColor = Color.TRANSPARENT
            } else {
                // Before Marshmallow there is no light icon flag, so the bar is painted black
                // behind the default icons instead.
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                activity?.window?.statusBarColor = Color.BLACK
            }
        }
    }
}
