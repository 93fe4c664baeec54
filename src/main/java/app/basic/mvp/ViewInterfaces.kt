package app.basic.mvp

import androidx.fragment.app.Fragment
import com.lanlatra.basic.mvp.PresenterProviders
import kotlin.reflect.KClass

/**
 * The view interfaces a view class serves, each bound to its presenter with
 * [com.lanlatra.basic.mvp.BindPresenter]; the presenters are indexed in this order.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewInterfaces(vararg val value: KClass<*>)

/** The presenter at [index] of the fragment's bound presenters. */
@Suppress("UNCHECKED_CAST")
fun <P> Fragment.lazyPresenterAt(index: Int): Lazy<P> = lazy {
    /**
     * Resolved on first read, so the presenters must be bound by then; a wrong P fails where the
     * result is used.
     */
    PresenterProviders.of(this).getPresenter(index) as P
}
