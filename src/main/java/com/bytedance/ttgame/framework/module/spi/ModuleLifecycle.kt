package com.bytedance.ttgame.framework.module.spi

/**
 * A module's set-up, called once the SDK starts.
 */
interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext)
}
