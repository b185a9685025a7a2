/*
 * Module lifecycle hook that, on init, configures and starts the GPM performance monitor, but only
 * in the main process. It picks a region from the build flavor and `I18nUtils`, then reads
 * per-metric on/off switches and sampling intervals from a nested object in local app settings. It
 * also wires callbacks: key-value results are parsed as JSON and forwarded to two monitor
 * services, game-scene start and end become crash-service scene tags, and library logging goes to
 * Timber. The received `SubModuleContext` is kept in a companion field.
 */
package com.bytedance.ttgame.module.gpm

import android.content.Context
import android.text.TextUtils

import com.bytedance.frameworks.gpm.GPMMonitor
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

import config.main.GPMConfig
import config.main.GpmOptions
import config.main.KeyValueCallback
import config.main.LogCallback
import config.main.SceneListener

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class Lifecycle : ModuleLifecycle {

    companion object {
        /**
         * Exposed as a static field to Java callers; it is assigned in `onInit` before `init`
         * runs.
         */
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
    private val TAG: String = "GPM"

    /**
     * Keys inside the nested GPM settings object; the outer key is `GPM_SWITCH_KEY`.
     */
    private val GPM_SEV_SWITCH_FPS = "gpm_fps"
    private val GPM_SEV_SWITCH_CPU = "gpm_cpu"
    private val GPM_SEV_SWITCH_MEM = "gpm_memory"
    private val GPM_SEV_SWITCH_THREAD = "gpm_thread"
    private val GPM_SEV_SWITCH_THREAD_INTERVAL = "gpm_thread_interval"
    private val GPM_SEV_SWITCH_CPU_INTERVAL = "gpm_cpu_interval"
    private val GPM_SEV_SWITCH_MEM_INTERVAL = "gpm_memory_interval"
    private val GPM_SWITCH_KEY = "gsdk_gpm_performance_config"

    private val GAME_SCENE: String = "game_scene"

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // `init` applies `!!` to `sdkConfig`, so a context without an `SdkConfig` throws.
        init(moduleContext?.sdkConfig, moduleContext?.appContext)
    }

    private fun init(sdkConfig: SdkConfig?, app: Context?) {
        // Other processes return before any configuration is built, so GPM is not started there.
        if (!ProcessUtils.isInMainProcess(app)) {
            return
        }
        // The CN flavor wins over the America check. For example, a non-CN build where
        // `isAmerica()` is false gets `SINGAPORE`.
        val region =
            if (isCnFlavor()) GPMConfig.Region.CHINA
            else if (I18nUtils.isAmerica()) GPMConfig.Region.AMERICAN
            else GPMConfig.Region.SINGAPORE
        val gpmConfig = GPMConfig()
        // `toInt()` throws `NumberFormatException` for a non-numeric app id, and nothing here
        // catches it.
        gpmConfig.appId = sdkConfig!!.appId.toInt()
        gpmConfig.region = region
        // Every metric defaults to enabled and stays so when the settings service, the outer key
        // or the nested object is absent.
        var fpsEnabled = true
        var cpuEnabled = true
        var memEnabled = true
        var threadEnabled = true
        val settingService = ModuleManager.getService(IGsdkSettingsService::class.java)
        // A failure part-way through keeps the switches already read, leaves the rest at their
        // defaults, and is only logged.
        try {
            settingService?.getAPPLocalSettings()?.let { settings ->
                if (settings.has(GPM_SWITCH_KEY)) {
                    val gpm: JSONObject? = settings.optJSONObject(GPM_SWITCH_KEY)
                    gpm?.let {
                        fpsEnabled = it.optBoolean(GPM_SEV_SWITCH_FPS, true)
                        cpuEnabled = it.optBoolean(GPM_SEV_SWITCH_CPU, true)
                        memEnabled = it.optBoolean(GPM_SEV_SWITCH_MEM, true)
                        threadEnabled = it.optBoolean(GPM_SEV_SWITCH_THREAD, true)

                        // Intervals are set only when their key is present, so `GPMConfig`'s own
                        // values apply otherwise. The `optInt` fallback is used only when the
                        // value cannot be read as an int; for example, "abc" for the CPU interval
                        // gives 1000.
                        if (it.has(GPM_SEV_SWITCH_CPU_INTERVAL)) {
                            gpmConfig.cpuInterval = it.optInt(GPM_SEV_SWITCH_CPU_INTERVAL, 1 * 1000)
                        }
                        if (it.has(GPM_SEV_SWITCH_MEM_INTERVAL)) {
                            gpmConfig.memInterval = it.optInt(GPM_SEV_SWITCH_MEM_INTERVAL, 8 * 1000)
                        }
                        if (it.has(GPM_SEV_SWITCH_THREAD_INTERVAL)) {
                            gpmConfig.threadInterval  = it.optInt(GPM_SEV_SWITCH_THREAD_INTERVAL, 8 * 1000)
                        }
                    }
                }
            }
        } catch(ex : Throwable){
            Timber.tag(TAG).d("fetch gpm local setting failed, ${ex.message}")
        }

        // The switches are copied after the try block, so the config gets whatever values the
        // settings read produced.
        gpmConfig.apply {
            this.fpsEnabled = fpsEnabled
            this.cpuEnabled = cpuEnabled
            this.memEnabled = memEnabled
            this.threadEnabled = threadEnabled
        }

        // A non-JSON `msg` is logged and dropped. A missing service makes `!!` throw an exception
        // that is not caught here, and a throw in the first forward skips the second.
        gpmConfig.keyValueCallback = object : KeyValueCallback {
            override fun onResult(type: String, msg: String) {
                try {
                    val obj = JSONObject(msg)
                    ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog(type, obj)
                    ModuleManager.getService(ISdkMonitorLogService::class.java)!!.monitorCommonLog(type, obj)
                } catch (throwable: JSONException){
                    Timber.tag(TAG).d("JSONError:${throwable}")
                }
            }
        }

        // Only the `GAME_SCENE` type is acted on; the scene name becomes a crash-service tag, and
        // any error, including a missing service, is logged.
        gpmConfig.sceneListener = object : SceneListener{
            override fun onSceneStart(type: String, scene: String) {
                if (!TextUtils.isEmpty(type) && GAME_SCENE == type) {
                    try{
                        ModuleManager.getService(ICrashService::class.java)!!.addSceneTag(scene)
                    } catch (ex: Throwable){
                        Timber.tag(TAG).d("notifySceneStart:${ex.message}")
                    }
                }
            }

            // Removes the tag added in `onSceneStart` for the same scene name.
            override fun onSceneEnd(type: String, scene: String) {
                if (!TextUtils.isEmpty(type) && GAME_SCENE == type) {
                    try{
                        ModuleManager.getService(ICrashService::class.java)!!.removeSceneTag(scene)
                    } catch (ex: Throwable){
                        Timber.tag(TAG).d("notifySceneEnd:${ex.message}")
                    }
                }
            }
        }

        gpmConfig.logCallback = TimberLogger()
        gpmConfig.samplingConfig = GpmOptions.getInstance().getSamplingConfig(0)
        gpmConfig.isEnableReport = false

        // Runs last so GPM receives the fully populated config.
        GPMMonitor.init(app, gpmConfig)
        Timber.tag(TAG).d("GPM init!")
    }

    /**
     * Maps the library's debug, error and warning calls onto the matching Timber levels, using the
     * tag the library supplies.
     */
    class TimberLogger : LogCallback {
        override fun onDebug(tag: String?, message: String?) {
            Timber.tag(tag).d(message)
        }

        override fun onError(tag: String?, message: String?) {
            Timber.tag(tag).e(message)
        }

        override fun onWarn(tag: String?, message: String?) {
            Timber.tag(tag).w(message)
        }
    }
}
