package app.common.feature.service

import androidx.fragment.app.Fragment

/** Makes the pages of the comic store's pagers. */
interface ComicFragmentService {

    /** A classify page of the gender: [type] 0 classify, 1 rank, 2 tag, 3 area. */
    fun createClassifyFragment(readingMode: Int, type: Int): Fragment?

    /** The store list of column [index]: the new comics of the gender when [isNew], else its updates. */
    fun createStoreFragment(index: Int, isNew: Boolean, readingMode: Int): Fragment?

    /** The page of the theme (heat tag) [tagId]. */
    fun createTagFragment(readingMode: Int, tagId: Int): Fragment?
}
