package com.lanlatra.basic.observer

/**
 * Holds one global value per type and tells the observers of that type when it changes.
 * Used from the main thread.
 */
class ObserverRegistry private constructor() {

    fun interface Observer<T> {
        /**
         * @param isSticky true when the value is delivered on registration rather than on a change
         */
        fun onChanged(t: T?, isSticky: Boolean)
    }

    /**
     * A key holding null differs from an absent key: sticky delivery checks containsKey, so a null
     * that was set is delivered.
     */
    private val values = HashMap<Class<*>, Any?>()
    private val observers = HashMap<Class<*>, MutableList<Observer<*>>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(cls: Class<T>): T? = values[cls] as T?

    /** Same as [get]. */
    fun <T> getData(cls: Class<T>): T? = get(cls)

    /**
     * With [sticky], a value that was already set is delivered at once.
     */
    fun <T> register(cls: Class<T>, observer: Observer<T>, sticky: Boolean) {
        // The same observer registered twice is told twice.
        observers.getOrPut(cls) { mutableListOf() }.add(observer)
        if (sticky && values.containsKey(cls)) {
            // Delivered synchronously, before register returns.
            observer.onChanged(get(cls), true)
        }
    }

    fun <T> unregister(cls: Class<T>, observer: Observer<T>) {
        observers[cls]?.remove(observer)
    }

    /** Sets the value of the type and tells its observers. */
    @Suppress("UNCHECKED_CAST")
    fun <T> update(cls: Class<T>, value: T?) {
        // Every update notifies, even when the value equals the current one.
        values[cls] = value
        // Iterates a copy, so an observer may unregister itself or others during the call.
        observers[cls]?.toList()?.forEach { (it as Observer<T>).onChanged(value, false) }
    }

    /** Same as [update]. */
    fun <T> post(cls: Class<T>, value: T?) = update(cls, value)

    companion object {
        private val instance = ObserverRegistry()

        @JvmStatic
        fun getInstance(): ObserverRegistry = instance
    }
}
