/*
 * Lets custom views be created during inflation by looking up an applicator registered under the
 * XML tag name and letting it build the view.
 */
package cn.dradera.skin2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.LayoutInflaterFactory

/**
 * custom view
 */
object SkinLayoutInflaterFactory : LayoutInflaterFactory {

    interface ViewApplicator {

        fun matches(parentView: View?, name: String, context: Context, attrs: AttributeSet): Boolean

        fun createView(context: Context, set: AttributeSet): View?
    }

    val applicators = HashMap<String, ViewApplicator>()

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        val applicator = applicators[name]
        // Returns null when no applicator is registered for the tag or the registered one's
        // matches rejects these arguments.
        return if (applicator?.matches(parent, name, context, attrs) == true) {
            applicator.createView(context, attrs)
        } else null
    }
}
