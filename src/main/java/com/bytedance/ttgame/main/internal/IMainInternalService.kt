package com.bytedance.ttgame.main.internal

import org.json.JSONObject

/**
 * The main module's services for other modules.
 */
interface IMainInternalService {
    fun monitorCommonLog(log_type: String?, logExtr: JSONObject?)
}
