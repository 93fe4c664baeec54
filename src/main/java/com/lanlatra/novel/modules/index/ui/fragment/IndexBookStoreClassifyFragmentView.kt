/*
 * Builds the tab strip and page switching for a two-tab boys/girls pager and keeps their order in
 * step with the ReadingPref theme. onDestroy, which the fragment calls from its lazy load,
 * attaches the pager adapter, registers for ReadingPref updates and builds a CommonNavigator whose
 * labels come from titles. The indicator and the ViewPager are then linked in both directions.
 * onChanged reverses titles and sets the pager adapter's reversed flag whenever the theme moves to
 * or from 2, and unregister ends the subscription.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.getFontTypeface
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ReadingPref
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import skin.tab.SkinGradientView
import skin.tab.SkinTabIndicatorView

class IndexBookStoreClassifyFragmentView(
    private val fragment: IndexBookStoreClassifyFragment
) : ViewAssistant<IndexBookStoreClassifyFragment>(fragment),
    ObserverRegistry.Observer<ReadingPref> {

    /**
     * Records whether titles currently holds the reversed order, so onChanged flips the list only
     * when the wanted order differs from the present one.
     */
    private var reversed = false
    private var navigator: CommonNavigator? = null

    fun unregister() {
        ObserverRegistry.getInstance().unregister(ReadingPref::class.java, this)
    }

    /**
     * Starts as boys then girls. onChanged may reverse it in place, and the navigator adapter
     * reads it on every getCount and getTitleView call.
     */
    private var titles = ArrayList<String>().apply {
        add(DpUtil.getString(this@IndexBookStoreClassifyFragmentView, R.string.boys))
        add(DpUtil.getString(this@IndexBookStoreClassifyFragmentView, R.string.girl))
    }

    override fun onDestroy() {
        host.viewPager.adapter = host.pagerAdapter
        ObserverRegistry.getInstance().register(ReadingPref::class.java, this, true)
        initIndicator()
        fragment.searchTv.setOnClickListener {
            ARouter.getInstance().build("/search/my_search").navigation(this)
        }
    }

    fun initIndicator() {
        navigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    return SkinGradientView(context).apply {
                        this.mode = 2
                        // The indicator bar is 20dp wide and 4dp tall, with a 2dp corner radius
                        // that is half its height.
                        this.lineHeight = DpUtil.dpToPxF(
                            this@IndexBookStoreClassifyFragmentView, 4f
                        )
                        this.lineWidth = DpUtil.dpToPxF(
                            this@IndexBookStoreClassifyFragmentView, 20f
                        )
                        this.roundRadius = DpUtil.dpToPxF(
                            this@IndexBookStoreClassifyFragmentView, 2f
                        )
                    }
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return SkinTabIndicatorView(context).apply {
                        this.typeface = context.getFontTypeface(R.font.siyuan, 0)
                        this.isSelectedBold = false
                        this.includeFontPadding = false
                        this.text = titles[index]
                        // Selected tabs use 20sp text and other tabs 16sp, both converted to
                        // pixels, with 11dp of padding on each side.
                        this.selectedTextSize =
                            DpUtil.spToPx(this@IndexBookStoreClassifyFragmentView, 20f)
                        this.normalTextSize =
                            DpUtil.spToPx(this@IndexBookStoreClassifyFragmentView, 16f)
                        val padding = DpUtil.dpToPx(
                            this@IndexBookStoreClassifyFragmentView, 11f
                        )
                        this.leftPadding = padding
                        this.rightPadding = padding
                        // A tap selects the page at the same index as this title, so titles and
                        // pager pages must share one order.
                        setOnClickListener {
                            host.viewPager.currentItem = index
                        }
                    }
                }
            }
        }
        val indicator = host.indicator
        indicator.navigator = navigator
        // Forwards every ViewPager event to the MagicIndicator so the highlight follows swipes as
        // well as tab taps.
        host.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }
        })
    }


    override fun onChanged(t: ReadingPref?, isSticky: Boolean) {
        // A null preference counts as not reversed. Example: from the default order, a theme of 2
        // turns titles into girls then boys and refreshes the navigator. A second theme-2 event
        // only reassigns the adapter flag, and any other theme later reverses the list back.
        val needRevers = t?.theme == 2
        host.pagerAdapter.reversed = needRevers
        if (reversed != needRevers) {
            titles.reverse()
            reversed = (needRevers)
            // navigator is null until initIndicator runs; a call that arrives earlier still
            // reorders titles and the flag, so a navigator built afterwards reads the new order.
            navigator?.notifyDataSetChanged()
        }
    }
}
