package cn.a.lib.widget.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** A [FragmentLazyPagerAdapter] over read-only lists (copied once). */
open class BaseFragmentAdapter(
    fragmentManager: FragmentManager,
    fragments: List<Fragment>,
    titles: List<String>
) : FragmentLazyPagerAdapter(fragmentManager, fragments.toMutableList(), titles.toMutableList())
