package cn.a.comic.home.bean

import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.novel.sharebean.LocalGender
import com.lanlatra.novel.sharebean.ReadingPref

/**
 * The ReadingPref the comic store screens share: the global one, or, before there is one, a new one
 * with the last gender shown (boys when none) that becomes the global value.
 */
object IndexCompat {

    private var readingPref: ReadingPref? = null

    @JvmStatic
    fun getReadingPref(): ReadingPref {
        // The first value found stays cached until release, even if the registry's value changes
        // later.
        readingPref?.let { return it }
        val registry = ObserverRegistry.getInstance()
        val pref = registry.get(ReadingPref::class.java) ?: ReadingPref().also {
            // Only genders 1 and 2 are kept, and any other value falls back to 1.
            it.gender = LocalGender.getGender().takeIf { gender -> gender == 1 || gender == 2 } ?: 1
            // The new value is stored in the registry so the next get there returns this same
            // object.
            registry.update(ReadingPref::class.java, it)
        }
        readingPref = pref
        return pref
    }

    /** Drops the screens' reference; the global value stays. */
    @JvmStatic
    fun release() {
        readingPref = null
    }
}
