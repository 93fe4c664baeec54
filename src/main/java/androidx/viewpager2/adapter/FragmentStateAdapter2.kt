package androidx.viewpager2.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A [FragmentStateAdapter] whose pages are also properties of it (see [lazyFragment]). In this
 * package to read the fragments the adapter holds, restored ones included.
 */
abstract class FragmentStateAdapter2(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /** The fragment the adapter holds for the page at [position], if it made or restored one. */
    fun getFragment(position: Int): Fragment? = mFragments.get(getItemId(position))
}

/**
 * The page at [position] as a property: the fragment the adapter holds there, else one made by
 * [create] (once), which the adapter's createFragment then hands over.
 */
inline fun <reified T : Fragment> lazyFragment(position: Int, noinline create: () -> T): ReadOnlyProperty<FragmentStateAdapter2, T> =
    object : ReadOnlyProperty<FragmentStateAdapter2, T> {
        // Lets create run at most once per property, until the adapter holds a fragment for the
        // position.
        private var made: T? = null

        // The adapter's fragment wins, so after a restore this reads the restored page; a fragment
        // of another type falls back to the made one.
        override fun getValue(thisRef: FragmentStateAdapter2, property: KProperty<*>): T =
            thisRef.getFragment(position) as? T ?: made ?: create().also { made = it }
    }
