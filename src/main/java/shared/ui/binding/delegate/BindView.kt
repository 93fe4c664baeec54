package shared.ui.binding.delegate

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.fragment.BaseFragment

/** Looks the view up in the item view on first use. */
fun <V : View> RecyclerView.ViewHolder.bindView(@IdRes id: Int): Lazy<V> =
    lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<V>(id) }

/**
 * Looks the view up in the fragment's view on first use; a [BaseFragment]'s root view already serves while
 * onCreateView runs (its onInitView), other fragments' views after onCreateView.
 */
fun <V : View> Fragment.bindView(@IdRes id: Int): Lazy<V> =
    lazy(LazyThreadSafetyMode.NONE) { (view ?: (this as? BaseFragment)?.rootView ?: requireView()).findViewById<V>(id) }

/** Looks the view up in the activity's content on first use, so it must be read after setContentView. */
fun <V : View> android.app.Activity.bindView(@IdRes id: Int): Lazy<V> =
    lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id) }
