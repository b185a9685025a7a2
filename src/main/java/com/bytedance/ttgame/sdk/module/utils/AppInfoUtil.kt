/*
 * Reads the installed app's long versionCode, narrowed to Int by keeping its low 32 bits.
 */
package com.bytedance.ttgame.sdk.module.utils

import android.content.Context

object AppInfoUtil {
    /**
     * The installed app's versionCode.
     */
    fun getAppVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
}
