/*
 * Fragment whose layout has a header with a back button above a container that hosts
 * contentFragment. Its initViews moves the header below the status bar, makes the back button
 * finish the host activity and places contentFragment in the container.
 */
package cn.a.lib.view

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.a.lib.view.use.UseFragment

import com.google.android.material.appbar.AppBarLayout
import com.lanlatra.basic.R

import common.base.lib.FragmentUtils

/**
 * 可自定义toolbar容器的 [UseFragment]
 */
abstract class ToolBarFragment : UseFragment() {

    override val contentLayoutId: Int get() = R.layout.fragment_toolbar_layout

    /**
     * toolbar 下方显示的内容 Fragment
     */
    protected abstract val contentFragment: Fragment

    override fun initViews() {
        super.initViews()
        applyStatusBarMargin()

        view!!.findViewById<View>(R.id.iv_toolbar_layout_back).setOnClickListener {
            activity?.finish()
        }

        FragmentUtils.replaceFragment(this, R.id.fl_fragment_toolbar, contentFragment)
    }

    /**
     * 给 header 添加状态栏高度的上边距，留出状态栏的位置
     */
    protected fun applyStatusBarMargin() {
        // The cast throws if the view or header is missing, and the header must sit directly in an
        // AppBarLayout for its layout params to be AppBarLayout params.
        val view = this.view?.findViewById<View>(R.id.ll_fragment_toolbar_header) as ViewGroup
        val params = view.layoutParams as AppBarLayout.LayoutParams
        params.topMargin = FragmentUtils.statusBarHeight(this)
        view.layoutParams = params
    }
}
