package cn.a.lib.widget.viewpager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyFragmentStateAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Must be assigned before the pager asks for items; reading it earlier throws.
     */
    lateinit var fragments: kotlin.collections.ArrayList<Fragment>

    /**
     * Hands back the stored instance and stores a fresh one of its class, with a copy of its
     * arguments, so a position created again gets a new fragment.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment = fragments[position]
        fragments[position] = fragment.javaClass.getDeclaredConstructor().newInstance().apply {
            arguments = fragment.arguments?.let { Bundle(it) }
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
