/*
 * Sets up one process-wide monitoring client once and then forwards metric, network-SLA,
 * API-error, timer, status, duration and event reports to the monitoring library. `initMonitor`
 * must run before anything else. It stores `sdkConfig`, reads the domain switch from local app
 * settings and asks for a settings refresh. It then initialises `CommonMonitor` and starts it
 * through `configureMonitor` with region-specific endpoint lists. `mUseGPMDomain` picks one of two
 * host sets in the URL helpers. Those helpers run only inside `configureMonitor`, so a switch
 * value that arrives after it has run does not change the started monitor. Every report method
 * except `monitorEvent` writes a local info line through `logTimerCall` or `logSlaCall` before
 * sending.
 */
package com.bytedance.ttgame.main.internal.monitor

import android.content.Context

import com.bytedance.memory.MemoryWidget
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

import config.main.AppBuildConfig
import config.main.AppLogMonitorPlugin
import config.main.GlobalConfig

import g.wrapper_applog.AppLogHelper
import g.wrapper_commonmonitor.CommonMonitor
import g.wrapper_commonmonitor.DurationMonitor
import g.wrapper_commonmonitor.MonitorBuilder
import g.wrapper_commonmonitor.MonitorLogger
import g.wrapper_utility.LogUtil

import org.json.JSONException
import org.json.JSONObject

object MonitorManager : IMainInternalService {

    /**
     * Tag for the `LogUtil` lines written by `logSlaCall` and `logTimerCall`.
     */
    const val TAG: String = "MonitorManager"
    private lateinit var sdkConfig: SdkConfig
    /**
     * Set only as the last step of `initMonitor`, so a call that throws part-way leaves it false
     * and a later call runs the whole setup again.
     */
    private var initialized = false

    // default true
    private var mUseGPMDomain = true
    /**
     * Read from both the local settings and the refreshed settings; a missing key counts as true,
     * which selects the prefixed host set.
     */
    private const val MONITOR_DOMAIN_SWITCH_KEY = "monitor_domain_switch"

    fun initMonitor(context: Context, isI18n: Boolean, sdkConfig: SdkConfig) {
        if (initialized) return

        this.sdkConfig = sdkConfig
        val extra = JSONObject()
        // Only `JSONException` is caught here, so `extra` may be left partly filled. A null
        // `IGameSdkConfigService` makes `!!` throw `NullPointerException`, which escapes
        // `initMonitor`.
        try {
            extra.put("git_sha", AppBuildConfig.GIT_COMMIT)
            extra.put("git_branch", "dev")
            extra.put("sdkVersion", "")
            extra.put("gm_patch_version", ModuleManager.getService(IGameSdkConfigService::class.java)!!.gmPatchVersion)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The `!!` applies to the whole safe-call chain, so a missing settings service or a null
        // `initAPPSettings` result both throw here.
        val localSettings = ModuleManager.getService(IGsdkSettingsService::class.java)
            ?.initAPPSettings(null)!!
        // Read synchronously before `configureMonitor` so the URL helpers see the locally stored
        // switch.
        mUseGPMDomain = localSettings.getAPPLocalSettings().optBoolean(MONITOR_DOMAIN_SWITCH_KEY, true)
        // The callback only rewrites `mUseGPMDomain`; it does not rebuild or restart the monitor.
        localSettings.requestAPPSettings(IGsdkSettingsService.SettingsUpdateCallback { settings ->
            // Picks up the domain switch again once the settings are refreshed
            mUseGPMDomain = settings.optBoolean(MONITOR_DOMAIN_SWITCH_KEY, true)
        })

        // `CommonMonitor` is initialised with the context before `configureMonitor` calls `start`
        // on the same instance.
        CommonMonitor.getInstance().init(context)

        // An `updateVersionCode` of 0 falls back to the installed app's version code. For example,
        // 0 with an installed code of 120 reports "120", while 305 reports "305" whatever is
        // installed.
        configureMonitor(context,
            if (sdkConfig.updateVersionCode == 0) AppInfoUtil.getAppVersionCode(context)
            else sdkConfig.updateVersionCode,
            extra, isI18n)

        initialized = true
    }

    /**
     * Builds the monitor configuration from app identity, version, the `extra` JSON, two plugins
     * and a `MonitorCallback` listener, then starts `CommonMonitor` with it.
     */
    private fun configureMonitor(context: Context, versionCode: Int, extra: JSONObject, isI18n: Boolean) {
        val builder = MonitorBuilder.builder()

        builder.setAppId(AppLogHelper.getAppId())
            .addPlugin(AppLogMonitorPlugin())
            .addPlugin(MemoryWidget(GlobalConfig.getInstance().appContext, null))
            .setAppName(AppLogHelper.getAppName())
            .setDeviceId(AppLogHelper.getDeviceId(context))
            .setVersion(versionCode.toString())
            .setEnableSla(true)
            .setEnableTimer(true)
            .setTimeout(2500)
            .setEnableEvent(true)
            .setEnableCommon(true)
            .setExtra(extra)
            .setListener(MonitorCallback())

        // The i18n branch also registers an exception URL; the other branch sets only settings and
        // collect URLs.
        if (isI18n) {
            builder.setSettingUrls(listOf(getI18nSettingsUrl()))
            builder.setCollectUrls(listOf(getI18nCollectUrl()))
            builder.setExceptionUrls(listOf(getI18nExceptionUrl()))
        } else {
            builder.setSettingUrls(listOf(getSettingsUrl()))
            builder.setCollectUrls(listOf(getCollectUrl()))
        }

        // Reads the `lateinit` `sdkConfig`, which `initMonitor` assigns before calling here.
        builder.setChannel(sdkConfig.channel)
        CommonMonitor.getInstance().start(builder.build())
    }

    /**
     * 发送监控信息
     */
    fun sendLog(logType: String?, ext: JSONObject) {
        // Logged with only type and payload filled; the other fields print as null or 0.
        logTimerCall("sendLog", logType, null, null, 0f, null, 0, null, ext)
        MonitorLogger.sendLog(logType, ext)
    }

    /**
     * 发送网络请求相关监控数据
     */
    fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject) {
        // Uses the SLA-shaped log line, so URL, IP, trace code and status appear in the local log.
        logSlaCall("monitorSLA", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorLogger.sendSla(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * 发送网络请求相关监控数据及错误信息
     */
    fun monitorApiError(duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject?) {
        // Same log shape as `monitorSLA`; only the method name in the line differs, and `extJson`
        // may be null here.
        logSlaCall("monitorApiError", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorLogger.sendApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * 发送自定义数据统计
     */
    fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
        // The key and value land in the `key` and `value` fields of the log line.
        logTimerCall("monitorDirectOnTimer", type, key, null, value, null, 0, null, null)
        MonitorLogger.sendTimer(type, key, value)
    }

    override fun monitorCommonLog(log_type: String?, logExtr: JSONObject?) {
        logTimerCall("monitorCommonLog", log_type, null, null, 0f, null, 0, null, logExtr)
        MonitorLogger.sendLog(log_type, logExtr)
    }

    fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject?) {
        // `serviceName` is logged in the `key` slot, and `status` is logged too.
        logTimerCall("monitorStatusRate", null, serviceName, null, 0f, null, status, null, logExtr)
        MonitorLogger.sendStatusRate(serviceName, status, logExtr)
    }

    fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtr: JSONObject?) {
        // Sends through `DurationMonitor` rather than `MonitorLogger`; the duration JSON appears
        // in the log line.
        logTimerCall("monitorDuration", null, serviceName, null, 0f, null, 0, duration, logExtr)
        DurationMonitor.logDuration(serviceName, duration, logExtr)
    }

    fun monitorStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject, logExtr: JSONObject) {
        logTimerCall("monitorStatusAndDuration", null, serviceName, null, 0f, null, status, duration, logExtr)
        DurationMonitor.logStatusAndDuration(serviceName, status, duration, logExtr)
    }

    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, extraLog: JSONObject?) {
        // No local log line is written for events.
        MonitorLogger.sendEvent(serviceName, category, metric, extraLog)
    }

    /**
     * Parameters are nullable boxed types so callers can pass either primitives or null; it only
     * formats a single info line.
     */
    private fun logSlaCall(methodName: String?, sendDuration: Long?, sendTime: Long?, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int?, extJson: JSONObject?) {
        LogUtil.info(TAG,
            "method=$methodName,sendDuratio=$sendDuration,sendTime=$sendTime,sendUrl=$sendUrl,sendIp=$sendIp,traceCode=$traceCode,status=$status,extJson=$extJson")
    }

    /**
     * Callers in this object pass null for `value0` and `traceCode`, so those fields always print
     * as null.
     */
    private fun logTimerCall(methodName: String?, type: String?, key: String?, value0: String?, value: Float?, traceCode: String?, status: Int?, duration: JSONObject?, logJson: JSONObject?) {
        LogUtil.info(TAG,
            "method=$methodName,type=$type,key=$key,value0=$value0,value=$value,traceCode=$traceCode,status=$status,duration=$duration,logJson=$logJson")
    }

    private fun getSettingsUrl(): String {

        // The switch picks the prefixed or the plain host.
        return if (mUseGPMDomain) {
            "https://gpm-monitor-cn.example/monitor/appmonitor/v2/settings"
        } else {
            "https://monitor-cn.example/monitor/appmonitor/v2/settings"
        }
    }

    private fun getCollectUrl(): String {

        return if (mUseGPMDomain) {
            "https://gpm-monitor-cn.example/monitor/collect/"
        } else {
            "https://monitor-cn.example/monitor/collect/"
        }
    }

    /**
     * Returns a bare host; the i18n URL helpers append the path.
     */
    private fun getAmericaHost() : String {
        return if (mUseGPMDomain) {
            "https://gpm-monitor-us.example"
        } else {
            "https://monitor-us.example"
        }
    }

    private fun getSingaporeHost() : String {
        return if (mUseGPMDomain) {
            "https://gpm-monitor-sg.example"
        } else {
            "https://monitor-sg.example"
        }
    }

    private fun getI18nSettingsUrl(): String {

        // Any i18n region that `I18nUtils.isAmerica()` does not report as America falls to the
        // Singapore host. For example, with `isAmerica()` false the result is the Singapore host
        // plus the settings path.
        return if (I18nUtils.isAmerica()) {
            getAmericaHost() + "/monitor/appmonitor/v2/settings"
        } else {
            getSingaporeHost() + "/monitor/appmonitor/v2/settings"
        }
    }

    private fun getI18nCollectUrl(): String {

        return if (I18nUtils.isAmerica()) {
            getAmericaHost() + "/monitor/collect/"
        } else {
            getSingaporeHost() + "/monitor/collect/"
        }
    }

    /**
     * Only the i18n branch of `configureMonitor` uses this exception endpoint.
     */
    private fun getI18nExceptionUrl(): String {

        return if (I18nUtils.isAmerica()) {
            getAmericaHost() + "/monitor/collect/c/exception"
        } else {
            getSingaporeHost() + "/monitor/collect/c/exception"
        }
    }
}
