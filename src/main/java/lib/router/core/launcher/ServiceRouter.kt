package lib.router.core.launcher

import com.lanlatra.basic.service.ServiceLocator

/** The service lookup of [ServiceLocator] behind a singleton. */
class ServiceRouter private constructor() {

    /**
     * Null when no service is registered for cls.
     */
    fun <T> getService(cls: Class<T>): T? = ServiceLocator[cls]

    companion object {
        private val instance = ServiceRouter()

        @JvmStatic
        fun getInstance(): ServiceRouter = instance
    }
}
