/*
 * Marks fragments hosted by ViewPager2, which BaseFragment treats as visible on first resume
 * instead of through visibility hints.
 */
package com.lanlatra.basic.fragment

/**
 * ViewPager2的BaseFragment,ViewPager2 也有预加载
 */
abstract class BasePager2Fragment : BaseFragment {

    constructor() : super()

    constructor(resId: Int) : super(resId)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
