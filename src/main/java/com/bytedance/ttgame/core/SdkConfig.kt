package com.bytedance.ttgame.core

/**
 * The configuration the game app hands to the SDK.
 */
class SdkConfig {
    var appId: String = ""
    var channel: String = ""

    /** 0 means none is configured, and the installed app's versionCode is reported instead. */
    var updateVersionCode: Int = 0
    var gmPatchVersion: String = ""
}
