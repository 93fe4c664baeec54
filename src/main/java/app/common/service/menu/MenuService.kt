package app.common.service.menu

import androidx.fragment.app.Fragment

/** Makes the content of the classify screen's side menu. */
interface MenuService {

    /**
     * May return null; callers must handle a missing fragment.
     */
    fun createMenuFragment(): Fragment?
}
