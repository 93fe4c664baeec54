package skin.support.core

import android.content.Context
import android.util.AttributeSet

object SkinApplicatorFactory {

    /**
     * Creates the applicator named in a layout's skinApplicators attribute: the full name of a
     * [SkinApplicator] class with a (Context, AttributeSet) constructor, which may read its own
     * attributes from [set]. Returns null for a name that is no such class.
     */
    @JvmStatic
    fun create(name: String, context: Context, set: AttributeSet): SkinApplicator? {
        val cls = try {
            // Spaces around the name are ignored. The class is initialized on load.
            Class.forName(name.trim(), true, context.classLoader)
        } catch (e: ClassNotFoundException) {
            return null
        }
        // A class that is not an applicator gives null instead of a failed cast.
        if (!SkinApplicator::class.java.isAssignableFrom(cls)) return null
        return try {
            // Only a public constructor is found. An exception thrown inside it is not caught
            // here.
            cls.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(context, set) as SkinApplicator
        } catch (e: NoSuchMethodException) {
            null
        }
    }
}
