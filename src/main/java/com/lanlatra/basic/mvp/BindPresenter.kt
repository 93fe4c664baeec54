package com.lanlatra.basic.mvp

import kotlin.reflect.KClass

/**
 * The presenter classes of a view class, in the order [PresenterProviders.getPresenter] indexes them.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindPresenter(vararg val value: KClass<*>)

/**
 * Three more names for the same annotation; each reads the same value list.
 */
typealias RequiresPresenter = BindPresenter

typealias CreatePresenter = BindPresenter

typealias PresenterBinding = BindPresenter
