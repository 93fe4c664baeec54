package base.lib.service.manager

import com.lanlatra.basic.service.ServiceLocator

/** The service lookup of [ServiceLocator] behind a singleton. */
class ServiceManager private constructor() {

    fun <T> getService(cls: Class<T>): T? = ServiceLocator[cls]

    companion object {
        private val instance = ServiceManager()

        @JvmStatic
        fun getInstance(): ServiceManager = instance
    }
}
