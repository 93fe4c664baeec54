/*
 * A two-page fragment pager built on the host fragment's child fragment manager, in which every
 * page is an empty Fragment. The init block looks up ClassifyService from the ServiceLocator when
 * the adapter is built.
 */
package com.lanlatra.novel.modules.index.adpater

import androidx.fragment.app.Fragment
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.basic.service.ServiceLocator
import com.lanlatra.services.api.ClassifyService

class IndexBookStoreClassifyPagerAdapter(
    fragment: Fragment
) : BaseDynamicFragmentPagerAdapter(fragment.childFragmentManager) {

    init {
        ServiceLocator.get(ClassifyService::class.java)
    }

    override fun getPageCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return Fragment()
    }
}
