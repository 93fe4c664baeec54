/*
 * Shows a tabbed pager of circle pages, one page and one tab per entry of a string-array resource,
 * plus a publish button. Nothing is built until onLazyLoad: it first creates the tab navigator,
 * links it to the pager, then attaches the adapter and selects page 0. Both the tab adapter and
 * the page adapter count from the same circleTitles array, so tabs and pages stay aligned. A
 * publish click branches on login state: a logged-in user gets CirclePublishDialog, whose result
 * goes to the presenter; anyone else is sent to login.
 */
package cn.a.comic.home

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lanlatra.basic.mvp.BindPresenter
import lib.app.common.mvp.lazyPresenter
import app.common.basic.util.color
import com.lanlatra.basic.util.createLazy
import app.basic.common.util.dp2px
import app.common.basic.util.sp2px
import app.common.basic.util.startLogin
import index.me.callback.OnValueChangeListener
import app.common.home.widget.TabTitleView
import shared.ui.binding.delegate.bindView
import base.app.home.circle.dialog.PublishedDialog
import base.app.home.circle.presenter.CirclePresenter
import base.app.home.circle.presenter.CirclePresenterImpl
import base.lib.widget.setupNavigator
import cn.a.comic.home.dialog.CirclePublishDialog
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.novel.modules_index.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@BindPresenter(CirclePresenterImpl::class)
class IndexComicCircleFragment : BasePager2Fragment(R.layout.fragment_index_comic_circle),
    OnValueChangeListener, View.OnClickListener {

    fun initListeners() {
    }

    fun initView() {
    }

    private val viewPager by bindView<ViewPager>(R.id.viewpager)

    val indicator by bindView<MagicIndicator>(R.id.indicator)

    val publishText by bindView<TextView>(R.id.tv_publish)

    /**
     * The titles are read from resources on first use, which happens in onLazyLoad, so context
     * must already be attached. The array length is the page count and the tab count.
     */
    private val circleTitles by createLazy {
        context.resources.getStringArray(
            R.array.index_circle_page
        )
    }

    override fun onInitView() {
        initView()
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        setupIndicator()
        ViewUtils.bindPager(indicator, viewPager)
        // The adapter is set before currentItem, because ViewPager ignores a selection while it
        // has no adapter.
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = 0
        publishText.setOnClickListener(this)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {})
        initListeners()
    }

    private val presenter by lazyPresenter<CirclePresenter>()

    /**
     * This is built lazily without locking, so it is only touched from the main thread. It creates
     * one CircleContentFragment per title index.
     */
    val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        object : BaseDynamicFragmentPagerAdapter(this@IndexComicCircleFragment) {
            override fun getPageCount(): Int {
                return circleTitles.size
            }

            override fun createFragment(position: Int): Fragment {
                return createCircleFragment(position)
            }
        }
    }

    fun createCircleFragment(position: Int): Fragment {
        // The pager position is passed on so each page knows which circle tab it belongs to.
        return CircleContentFragment.newInstance(position)
    }

    fun setupIndicator() {
        indicator.navigator = CommonNavigator(context).apply commonNavigator@{
            // With adjust mode off, each tab keeps its own width instead of sharing the strip
            // width evenly, so the strip can scroll.
            setAdjustMode(false)
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = circleTitles.size
                override fun getIndicator(context: Context?): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // In MODE_EXACTLY the line is always 20dp wide, whatever the title width;
                        // it is 3dp tall with 1.5dp rounded ends.
                        lineWidth = dp2px(this@commonNavigator, 20f).toFloat()
                        lineHeight = dp2px(this@commonNavigator, 3f).toFloat()
                        roundRadius = dp2px(this@commonNavigator, 1.5f).toFloat()
                        // Here context is nullable, so the colour lookup only runs when a context
                        // is given.
                        setColors(context?.let { color(it, R.color.colorDefaultText) })
                        mode = LinePagerIndicator.MODE_EXACTLY
                    }
                }

                override fun getTitleView(
                    context: Context,
                    index: Int
                ): IPagerTitleView {
                    return TabTitleView(context).apply {
                        // Titles grow from 17sp to 20sp and turn bold when selected. Clicking a
                        // title moves the pager to that index.
                        normalTextSize = sp2px(context, 17f)
                        selectedTextSize = sp2px(context, 20f)
                        normalColor = color(context, R.color.colorSubText2)
                        selectedColor = color(context, R.color.colorDefaultText)
                        isSelectedBold = true
                        text = circleTitles[index]
                        setOnClickListener {
                            viewPager.currentItem = index
                        }
                    }
                }
            }
            setupNavigator(this)
        }
    }

    override fun onValueChanged(value: Float) {

    }

    /** The main screen's bottom bar selected this page. */
    fun onCircleNavClick() = restoreStatusBarMode()

    fun restoreStatusBarMode() {
        setStatusBarColorMode(false)
    }

    fun onPublishResult(requestPublishFlag: Int, publishId: String) {

    }

    fun showPublishedDialog() {
        PublishedDialog(context).show()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_publish) {
            // Context is captured once and reused for the login route in the else branch.
            val loginContext = context
            if (User.isLogin()) {
                val publishDialog = CirclePublishDialog(context)
                // The publish callback reloads the page currently shown by the adapter. It then
                // closes the publish dialog and shows the confirmation dialog, in that order.
                publishDialog.setPublishListener { type, content, topicIds ->
                    presenter.publish(type, content, topicIds) {
                        (pagerAdapter.primaryFragment as CircleContentFragment).reloadAll()
                        publishDialog.dismiss()
                        showPublishedDialog()
                    }
                }
                publishDialog.show()
            } else {
                // Without a login, no dialog is created and the user is routed to login instead.
                startLogin(loginContext)
            }

        }
    }

}
