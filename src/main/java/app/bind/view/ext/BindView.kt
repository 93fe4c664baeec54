package app.bind.view.ext

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import app.core.basic.util.ViewFinder
import shared.ui.binding.delegate.bindView

/** The fragment's view with [id], looked up on first use (a BaseFragment's root view serves while its onCreateView runs). */
fun <V : View> bindView(fragment: Fragment, @IdRes id: Int): Lazy<V> = fragment.bindView(id)

/** The view with [id] inside what [finder] holds, looked up on first use. */
fun <V : View> bindFinderView(finder: ViewFinder, @IdRes id: Int): Lazy<V> =
    lazy(LazyThreadSafetyMode.NONE) { finder.findViewById<V>(id) }
