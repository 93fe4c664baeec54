package com.lanlatra.basic.mvp

import app.basic.mvp.ViewInterfaces
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.fragment.BaseFragment
import java.util.WeakHashMap

/**
 * The presenters of one view, made from the [BindPresenter] classes of the view's class (or of its
 * [ViewInterfaces], in their order), each on
 * first use and then kept; a lifecycle owner drops them when it is destroyed.
 */
class PresenterProviders private constructor(private val owner: Any) {

    /**
     * The class's own BindPresenter wins; only without it are the ViewInterfaces' lists joined in
     * order. Neither one throws here, when of first sees the owner.
     */
    private val classes: Array<Class<*>> =
        owner.javaClass.getAnnotation(BindPresenter::class.java)?.value?.map { it.java }?.toTypedArray()
            ?: owner.javaClass.getAnnotation(ViewInterfaces::class.java)?.value
                ?.flatMap { view -> view.java.getAnnotation(BindPresenter::class.java)?.value?.map { it.java }.orEmpty() }
                ?.toTypedArray()
            ?: throw IllegalStateException("${owner.javaClass.name} has no @BindPresenter")

    /**
     * One slot per bound class: index i of getPresenter is class i above.
     */
    private val presenters = arrayOfNulls<Any>(classes.size)

    /**
     * An index outside the bound classes throws ArrayIndexOutOfBoundsException.
     */
    fun getPresenter(index: Int): Any = presenters[index] ?: create(classes[index]).also { presenters[index] = it }

    /** The first of the bound presenters that is a [cls]. */
    @PublishedApi
    internal fun <P> find(cls: Class<P>): P {
        // Subclasses match too, so with two matching classes only the first is ever returned.
        val index = classes.indexOfFirst { cls.isAssignableFrom(it) }
        check(index >= 0) { "${owner.javaClass.name} binds no ${cls.name}" }
        return cls.cast(getPresenter(index))
    }

    /**
     * Built with the view (a fragment's [BaseFragment.presenterView]) when the class has a
     * constructor taking it, else with none.
     */
    private fun create(cls: Class<*>): Any {
        // A fragment hands over its presenterView when that is not null; otherwise the owner
        // itself.
        val view = (owner as? BaseFragment)?.presenterView() ?: owner
        // The first public one-argument constructor that accepts the view wins, including one that
        // takes a supertype of the view.
        val withView = cls.constructors.firstOrNull {
            it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(view)
        }
        // Without such a constructor a no-argument one must exist, else this throws.
        return withView?.newInstance(view) ?: cls.getDeclaredConstructor().newInstance()
    }

    companion object {
        /**
         * Weak keys, so an owner without a lifecycle is dropped once nothing else holds it.
         */
        private val providers = WeakHashMap<Any, PresenterProviders>()

        @JvmStatic
        fun of(owner: Any): PresenterProviders = providers.getOrPut(owner) {
            if (owner is LifecycleOwner) {
                owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // After destroy, of on the same owner builds a fresh set of presenters.
                        providers.remove(owner)
                    }
                })
            }
            PresenterProviders(owner)
        }
    }
}

/** Delegates to the first presenter of a view. */
object PresenterBinder {

    @Suppress("UNCHECKED_CAST")
    fun <P> bind(owner: Any): Lazy<P> = lazy {
        // Always index 0, the first bound class; the cast is unchecked, so P is not compared with
        // it here.
        PresenterProviders.of(owner).getPresenter(0) as P
    }
}
