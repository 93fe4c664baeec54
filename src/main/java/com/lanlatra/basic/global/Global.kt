package com.lanlatra.basic.global

import com.google.gson.Gson
import com.lanlatra.basic.observer.ObserverRegistry
import com.tencent.mmkv.MMKV

/**
 * The global values under another name: the same store as [ObserverRegistry]. Configs put with
 * [putConfig] are also kept on the device, so [getConfig] finds them after a restart.
 */
class Global private constructor() {

    /**
     * Both interfaces are ObserverRegistry.Observer, so either kind can be handed to the registry.
     */
    fun interface Observer<T> : ObserverRegistry.Observer<T>

    fun interface OnChangeListener<T> : ObserverRegistry.Observer<T>

    private val registry = ObserverRegistry.getInstance()

    private val gson = Gson()

    /**
     * get, getData and find are one lookup; none of them reads the stored configs, only getConfig
     * does.
     */
    fun <T> get(cls: Class<T>): T? = registry.get(cls)

    fun <T> getData(cls: Class<T>): T? = registry.get(cls)

    fun <T> find(cls: Class<T>): T? = registry.get(cls)

    /** Sets the value of the type and tells its observers. */
    fun <T> put(cls: Class<T>, value: T?) = registry.update(cls, value)

    /** The current value, else the one last stored with [putConfig]. */
    fun <T> getConfig(cls: Class<T>): T? =
        get(cls) ?: configs().decodeString(cls.name)?.let { gson.fromJson(it, cls) }

    /** Like [put], and stores the value on the device. */
    fun <T> putConfig(cls: Class<T>, value: T) {
        put(cls, value)
        // Stored as JSON under the class's full name, so renaming or moving the class loses the
        // stored value.
        configs().encode(cls.name, gson.toJson(value))
    }

    /**
     * Opened by id on each call; every config shares this one store.
     */
    private fun configs(): MMKV = MMKV.mmkvWithID("global_config")

    companion object {
        private val instance = Global()

        @JvmStatic
        fun getInstance(): Global = instance
    }
}
