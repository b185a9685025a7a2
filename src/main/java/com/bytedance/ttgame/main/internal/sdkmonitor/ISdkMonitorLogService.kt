package com.bytedance.ttgame.main.internal.sdkmonitor

import org.json.JSONObject

/**
 * The SDK's own monitor.
 */
interface ISdkMonitorLogService {
    fun monitorCommonLog(type: String?, log: JSONObject?)
}
