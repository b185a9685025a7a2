package com.bytedance.ttgame.framework.module.spi

/**
 * The SDK's service registry: one service per interface.
 */
object ModuleManager {

    private val services = HashMap<Class<*>, Any?>()

    @JvmStatic
    fun <T> registerService(clazz: Class<T>, service: T) {
        synchronized(services) { services[clazz] = service }
    }

    /**
     * Returns null when no service is registered for clazz.
     */
    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? = synchronized(services) { clazz.cast(services[clazz]) }
}
