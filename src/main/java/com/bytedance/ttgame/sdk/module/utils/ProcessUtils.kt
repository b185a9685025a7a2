/*
 * Tells whether the caller runs in the app's main process by finding this pid among the running
 * processes.
 */
package com.bytedance.ttgame.sdk.module.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtils {
    /**
     * The main process is the one named after the app's package.
     */
    fun isInMainProcess(context: Context?): Boolean {
        if (context == null) return false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // No list or no matching pid yields null, so the result is false.
        val processName = activityManager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        return processName == context.packageName
    }
}
