package com.bytedance.ttgame.module.crash.api

/**
 * The crash module's service.
 */
interface ICrashService {
    fun addSceneTag(scene: String)
    fun removeSceneTag(scene: String)
}
