/*
 * Clears the state that tests share, then builds a config whose fixed values the tests assert:
 * channel, update version 135 and patch version.
 */
package com.bytedance.ttgame;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.main.internal.monitor.MonitorManager;

import g.wrapper_commonmonitor.CommonMonitor;
import g.wrapper_settings.SettingsServer;

import java.lang.reflect.Field;

/** Robolectric keeps static state between tests: this gives each test a fresh start. */
public final class TestSdk {

   public static SdkConfig config(String appId) throws Exception {
      // The initialized flag is private and static on MonitorManager, so it is reset by
      // reflection; otherwise initMonitor would ignore the next start.
      Field initialized = MonitorManager.class.getDeclaredField("initialized");
      initialized.setAccessible(true);
      initialized.setBoolean(null, false);
      CommonMonitor.getInstance().getRecords().clear();
      SettingsServer.putAppSettings(null);
      SdkConfig config = new SdkConfig();
      config.setAppId(appId);
      config.setChannel("google_play");
      config.setUpdateVersionCode(135);
      config.setGmPatchVersion("patch_7");
      return config;
   }
}
