/*
 * Exercises MonitorManager through SdkEntry.init and through direct calls. It covers the start
 * config built from AppLog and SdkConfig, the URL host chosen by locale, flavor flag and the
 * settings domain switch, the once-only start and its retry after a failure, and the one record
 * each monitoring call leaves.
 */
package com.bytedance.ttgame.main.internal.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.memory.MemoryWidget;
import com.bytedance.ttgame.TestSdk;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.SdkEntry;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.settings.GsdkSettingsService;

import config.main.AppLogMonitorPlugin;
import config.main.GPMConfig;

import g.wrapper_applog.AppLogHelper;
import g.wrapper_commonmonitor.CommonMonitor;
import g.wrapper_commonmonitor.MonitorBuilder;
import g.wrapper_settings.SettingsServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {
   private static final MonitorManager MONITOR = MonitorManager.INSTANCE;
   private final Application app = RuntimeEnvironment.getApplication();

   /**
    * Starts the whole SDK and returns the config the app monitor was last started with.
    */
   private MonitorBuilder.Config start(SdkConfig config) {
      SdkEntry.init(app, config);
      return CommonMonitor.getInstance().getConfig();
   }

   /**
    * Joins the URL lists in the order settings, collect, exception, so a missing kind shows as a
    * shorter list.
    */
   private static List<String> urls(MonitorBuilder.Config config) {
      List<String> urls = new ArrayList<>(config.settingUrls);
      urls.addAll(config.collectUrls);
      urls.addAll(config.exceptionUrls);
      return urls;
   }

   @Test
   public void initMonitorStartsTheMonitorFromAppLogAndConfig() throws Exception {
      MonitorBuilder.Config config = start(TestSdk.config("3001"));

      // The version is TestSdk's updateVersionCode 135 as a string and the channel comes from
      // SdkConfig, while the name and device id come from AppLog.
      assertEquals(Arrays.asList("3001", AppLogHelper.getAppName(), AppLogHelper.getDeviceId(app), "135", "google_play"),
            Arrays.asList(config.appId, config.appName, config.deviceId, config.version, config.channel));
      assertFalse(config.deviceId.isEmpty());
      // The extra JSON carries the patch version from the registered config service alongside
      // fixed build values.
      assertEquals("{\"git_sha\":\"6dfd5f6\",\"git_branch\":\"dev\",\"sdkVersion\":\"\",\"gm_patch_version\":\"patch_7\"}",
            config.extra.toString());
      assertTrue(config.plugins.get(0) instanceof AppLogMonitorPlugin && config.plugins.get(1) instanceof MemoryWidget);
      assertTrue(config.listener instanceof MonitorCallback);
      assertEquals("started: app 3001, version 135", ShadowLog.getLogsForTag("MonitorCallback").get(0).msg);
      // With the default US locale and a true flag from init, all three URLs share one host and
      // the exception URL is present.
      assertEquals(Arrays.asList("https://gpm-monitor-us.example/monitor/appmonitor/v2/settings",
            "https://gpm-monitor-us.example/monitor/collect/",
            "https://gpm-monitor-us.example/monitor/collect/c/exception"), urls(config));
   }

   @Test
   public void settingsRefreshIsKeptAndTurnsTheDomainSwitch() throws Exception {
      SdkConfig config = TestSdk.config("3002");
      // Settings with the domain switch off are served before the start, and the start then picks
      // a different collect host.
      SettingsServer.putAppSettings(new JSONObject("{\"monitor_domain_switch\":false}"));
      assertEquals("https://monitor-us.example/monitor/collect/", start(config).collectUrls.get(0));

      // The refresh was written to shared preferences, so a fresh service reads it back without
      // defaults.
      assertEquals("{\"monitor_domain_switch\":false}",
            new GsdkSettingsService(app).initAPPSettings(null).getAPPLocalSettings().toString());
      // TestSdk.config clears the server's settings, so the same host on this second start comes
      // from the kept local settings alone.
      assertEquals("https://monitor-us.example/monitor/collect/", start(TestSdk.config("3003")).collectUrls.get(0));
   }

   /**
    * The en-rSG qualifier makes the default country SG, so I18nUtils.isAmerica is false; both the
    * exception host and GPM's region follow from that.
    */
   @Test
   @Config(qualifiers = "en-rSG")
   public void outsideAmericaTakesTheSingaporeHostAndRegion() throws Exception {
      assertEquals("https://gpm-monitor-sg.example/monitor/collect/c/exception",
            start(TestSdk.config("3004")).exceptionUrls.get(0));
      assertEquals(GPMConfig.Region.SINGAPORE, GPMMonitor.getConfig().region);
   }

   @Test
   public void cnSetsSettingsAndCollectUrlsOnly() throws Exception {
      start(TestSdk.config("3005"));
      // TestSdk.config runs before the call and clears the flag, so this direct call with false
      // restarts the monitor with settings and collect URLs only.
      MONITOR.initMonitor(app, false, TestSdk.config("3006"));

      assertEquals(Arrays.asList("https://gpm-monitor-cn.example/monitor/appmonitor/v2/settings",
            "https://gpm-monitor-cn.example/monitor/collect/"), urls(CommonMonitor.getInstance().getConfig()));
   }

   @Test
   public void versionZeroTakesTheAppsVersionCodeAndASecondInitDoesNothing() throws Exception {
      // The shadowed package info sets versionCode 120, which the zero updateVersionCode falls
      // back to.
      shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 120;
      SdkConfig config = TestSdk.config("3007");
      config.setUpdateVersionCode(0);
      MonitorBuilder.Config started = start(config);
      assertEquals("120", started.version);

      // The initialized flag is still set, so this call starts no new monitor, as the unchanged
      // config instance shows.
      MONITOR.initMonitor(app, true, config);
      assertSame(started, CommonMonitor.getInstance().getConfig());
   }

   @Test
   public void missingConfigServiceThrowsAndALaterCallStartsOver() throws Exception {
      MonitorBuilder.Config first = start(TestSdk.config("3008"));
      IGameSdkConfigService service = ModuleManager.getService(IGameSdkConfigService.class);
      // Registering null makes getService return null, so initMonitor throws a
      // NullPointerException.
      ModuleManager.registerService(IGameSdkConfigService.class, null);
      SdkConfig config = TestSdk.config("3009");
      assertThrows(NullPointerException.class, () -> MONITOR.initMonitor(app, true, config));
      // The throw leaves the first config in place and, as the later call shows, the initialized
      // flag unset.
      assertSame(first, CommonMonitor.getInstance().getConfig());

      ModuleManager.registerService(IGameSdkConfigService.class, service);
      MONITOR.initMonitor(app, true, config);
      assertNotSame(first, CommonMonitor.getInstance().getConfig());
   }

   @Test
   public void eachCallPutsOneRecordWithItsValues() throws Exception {
      start(TestSdk.config("3010"));
      ShadowLog.clear();
      JSONObject ext = new JSONObject("{\"k\":1}");

      MONITOR.sendLog("raw", ext);
      MONITOR.monitorSLA(120, 1000, "u1", "127.0.0.1", "tr1", 200, ext);
      MONITOR.monitorApiError(300, 2000, "u2", "127.0.0.2", "tr2", 500, null);
      MONITOR.monitorDirectOnTimer("fps", "battle", 58.5f);
      MONITOR.monitorCommonLog("common", ext);
      MONITOR.monitorStatusRate("pay", 1, ext);
      MONITOR.monitorDuration("load", ext, null);
      MONITOR.monitorStatusAndDuration("save", 0, ext, ext);
      MONITOR.monitorEvent("login", ext, null, ext);

      List<String> values = new ArrayList<>();
      for (JSONObject record : CommonMonitor.getInstance().getRecords()) {
         List<Object> recordValues = new ArrayList<>();
         for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            recordValues.add(record.get(keys.next()));
         }
         values.add(recordValues.toString());
      }
      // Each record's values appear in the order its JSON yields its keys: the type first, then
      // the arguments in call order, with null extras absent.
      assertEquals(Arrays.asList("[log, raw, {\"k\":1}]", "[sla, 120, 1000, u1, 127.0.0.1, tr1, 200, {\"k\":1}]",
            "[api_error, 300, 2000, u2, 127.0.0.2, tr2, 500]", "[timer, fps, battle, 58.5]", "[log, common, {\"k\":1}]",
            "[status_rate, pay, 1, {\"k\":1}]", "[duration, load, {\"k\":1}]", "[status_duration, save, 0, {\"k\":1}, {\"k\":1}]",
            "[event, login, {\"k\":1}, {\"k\":1}]"), values);
      // Eight of the nine calls log a line under MonitorManager's tag.
      assertEquals(8, ShadowLog.getLogsForTag(MonitorManager.TAG).size());
   }
}
