package com.bytedance.ttgame.main.internal.settings

import android.content.Context

import g.wrapper_settings.SettingsServer

import org.json.JSONObject

/**
 * Keeps the app settings in SharedPreferences, where a refresh from the settings server replaces
 * them.
 */
class GsdkSettingsService(context: Context) : IGsdkSettingsService {

    private val prefs = context.getSharedPreferences("gsdk_settings", Context.MODE_PRIVATE)
    private var localSettings = JSONObject()

    override fun getAPPLocalSettings(): JSONObject = localSettings

    override fun initAPPSettings(defaults: JSONObject?): IGsdkSettingsService {
        localSettings = prefs.getString(KEY_APP_SETTINGS, null)?.let { JSONObject(it) } ?: defaults ?: JSONObject()
        return this
    }

    /**
     * A server with no settings to serve leaves the local settings as they are and does not call
     * back.
     */
    override fun requestAPPSettings(callback: IGsdkSettingsService.SettingsUpdateCallback) {
        val settings = SettingsServer.fetchAppSettings() ?: return
        prefs.edit().putString(KEY_APP_SETTINGS, settings.toString()).apply()
        localSettings = settings
        callback.onUpdate(settings)
    }

    private companion object {
        const val KEY_APP_SETTINGS = "app_settings"
    }
}
