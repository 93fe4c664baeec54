package shared.novel.basic.mvp

import androidx.fragment.app.Fragment
import com.lanlatra.basic.mvp.PresenterProviders

/** The fragment's bound presenter of class [I], seen as [P], made on first use. */
inline fun <reified I : Any, P> Fragment.mvpPresenter(): Lazy<P> = lazy {
    // The cast is not checked here; a wrong P fails only where the presenter is used.
    @Suppress("UNCHECKED_CAST")
    (PresenterProviders.of(this).find(I::class.java) as P)
}
