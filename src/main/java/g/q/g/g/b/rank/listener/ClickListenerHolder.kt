/*
 * Holds one nullable, globally shared click callback that takes a view.
 */
package g.q.g.g.b.rank.listener

import android.view.View

var clickListener: ((View) -> Unit)? = null
