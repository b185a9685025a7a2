package com.bytedance.ttgame.main.internal.monitor

import g.wrapper_commonmonitor.MonitorListener
import g.wrapper_utility.LogUtil

/**
 * The app monitor's listener: logs what the monitor tells it.
 */
class MonitorCallback : MonitorListener {
    override fun onMessage(message: String?) {
        LogUtil.info("MonitorCallback", message)
    }
}
