package shared.ui.binding.delegate

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** Same as [bindView] on a fragment. */
fun <V : View> Fragment.find(@IdRes id: Int): Lazy<V> = bindView(id)

/** Same as [bindView] on a view holder. */
fun <V : View> RecyclerView.ViewHolder.lazy_id(@IdRes id: Int): Lazy<V> = bindView(id)
