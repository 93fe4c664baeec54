package shared.ui.binding.delegate

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.lanlatra.basic.fragment.BaseFragment
import androidx.recyclerview.widget.RecyclerView

/** Looks the view up in the item view on first use. */
fun <V : View> RecyclerView.ViewHolder.bindView(@IdRes id: Int): Lazy<V> =
    lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<V>(id) }

/**
 * Looks the view up in the fragment's view on first use. A BaseFragment's root view counts from the
 * moment it is made, since its lazy load runs inside onCreateView.
 */
fun <V : View> Fragment.bindView(@IdRes id: Int): Lazy<V> =
    lazy(LazyThreadSafetyMode.NONE) { (view ?: (this as? BaseFragment)?.rootView ?: requireView()).findViewById<V>(id) }
