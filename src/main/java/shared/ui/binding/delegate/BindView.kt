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
 * Looks the view up in the fragment's view on first use, so it must be read after onCreateView; a
 * [BaseFragment]'s root view already serves while onCreateView runs (its onInitView and lazy load).
 */
fun <V : View> Fragment.bindView(@IdRes id: Int): Lazy<V> =
    lazy(LazyThreadSafetyMode.NONE) {
        val root = (this as? BaseFragment)?.let { runCatching { it.rootView }.getOrNull() } ?: requireView()
        root.findViewById<V>(id)
    }
