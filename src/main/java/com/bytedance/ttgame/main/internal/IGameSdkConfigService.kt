package com.bytedance.ttgame.main.internal

/**
 * Answers from the SDK's configuration.
 */
interface IGameSdkConfigService {
    val gmPatchVersion: String
}
