package lib.app.common.mvp

import androidx.fragment.app.Fragment
import com.lanlatra.basic.mvp.PresenterBinder

/** The fragment's first presenter (see [com.lanlatra.basic.mvp.PresenterProviders]), made on first use. */
fun <P> Fragment.lazyPresenter(): Lazy<P> = PresenterBinder.bind(this)

/** Same as [lazyPresenter]. */
fun <P> Fragment.presenterOf(): Lazy<P> = PresenterBinder.bind(this)

/** Same as [lazyPresenter]. */
fun <P> Fragment.bindPresenter(): Lazy<P> = PresenterBinder.bind(this)
