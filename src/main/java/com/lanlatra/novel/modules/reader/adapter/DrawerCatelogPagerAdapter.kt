/*
 * Backs the reader drawer's pager with one page, the chapter catalogue fragment, which is created
 * once along with the adapter and handed back for position 0 rather than being rebuilt.
 */
package com.lanlatra.novel.modules.reader.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.modules.reader.ui.fragment.ReaderCagelogFragment

internal class DrawerCatelogPagerAdapter(manager: FragmentManager) : BaseDynamicFragmentPagerAdapter(manager) {

    val fragments: List<Fragment> = mutableListOf<Fragment>().apply {
        this += ReaderCagelogFragment() // 目录
    }

    override fun getPageCount(): Int = 1

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> fragments[0]/*目录*/
            else -> fragments[1]
        }
    }

}
