/*
 * Starts the SDK in a fixed order: store the app context, start AppLog, register the services in
 * ModuleManager, then start the monitors and the GPM module. The tests show the monitor and GPM
 * set-up look their collaborators up in ModuleManager, so registration has to come first.
 */
package com.bytedance.ttgame.main

import android.content.Context

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.monitor.MonitorManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService
import com.bytedance.ttgame.main.internal.settings.GsdkSettingsService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.crash.CrashService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.gpm.GPMService
import com.bytedance.ttgame.module.gpm.Lifecycle
import com.bytedance.ttgame.module.gpm.api.IGPMService

import config.main.GlobalConfig

import g.wrapper_applog.AppLogHelper

/**
 * The one entry a game app calls to start the SDK.
 */
object SdkEntry {

    @JvmStatic
    fun init(context: Context, sdkConfig: SdkConfig) {
        GlobalConfig.getInstance().appContext = context
        // AppLog gets the label the launcher shows, not the package name.
        AppLogHelper.init(sdkConfig.appId, context.applicationInfo.loadLabel(context.packageManager).toString())

        ModuleManager.registerService(IGPMService::class.java, GPMService())
        ModuleManager.registerService(IMainInternalService::class.java, MonitorManager)
        ModuleManager.registerService(IGameSdkConfigService::class.java, object : IGameSdkConfigService {
            // The getter reads sdkConfig on each call, so a later change to gmPatchVersion on the
            // same object shows through.
            override val gmPatchVersion: String get() = sdkConfig.gmPatchVersion
        })
        ModuleManager.registerService(IGsdkSettingsService::class.java, GsdkSettingsService(context))
        ModuleManager.registerService(ISdkMonitorLogService::class.java, SdkMonitorLogService())
        ModuleManager.registerService(ICrashService::class.java, CrashService())

        // The flag is true outside the cn flavor. MonitorManagerTest shows that false leaves the
        // monitor with settings and collect URLs only.
        MonitorManager.initMonitor(context, !isCnFlavor(), sdkConfig)
        Lifecycle().onInit(SubModuleContext(context, sdkConfig))
    }
}
