package cn.a.lib.widget.viewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyFragmentStateAdapter : FragmentStateAdapter {
    protected constructor(): super(null as Fragment) {

    }

    /**
     * Must be assigned before the pager asks for items; reading it earlier throws.
     */
    lateinit var fragments: kotlin.collections.ArrayList<Fragment>

    /**
     * Hands back the stored instance, so the same fragment is returned each time a position is
     * created.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
