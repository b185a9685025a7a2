/*
 * Exercises the GPM module end to end through SdkEntry.init. It covers how GPM's config is built
 * from local settings and the process check, and how scenes, reports and cost timings travel from
 * IGPMService through GPMMonitor's keyValueCallback into both monitors. It also checks scene tags
 * on the crash service and GPM's log lines in Timber.
 */
package com.bytedance.ttgame.module.gpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.ttgame.TestSdk;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.spi.SubModuleContext;
import com.bytedance.ttgame.main.SdkEntry;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService;
import com.bytedance.ttgame.module.crash.CrashService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import config.main.GPMConfig;

import g.wrapper_commonmonitor.CommonMonitor;
import g.wrapper_settings.SettingsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class GpmModuleTest {
   private final Application app = RuntimeEnvironment.getApplication();
   private IGPMService gpm;

   /**
    * Serves the given settings, or none for null, before the start, so the refresh during init
    * makes them the local settings that GPM reads.
    */
   private GPMConfig start(String appId, String appSettings) throws Exception {
      SdkConfig config = TestSdk.config(appId);
      SettingsServer.putAppSettings(appSettings == null ? null : new JSONObject(appSettings));
      SdkEntry.init(app, config);
      gpm = ModuleManager.getService(IGPMService.class);
      return GPMMonitor.getConfig();
   }

   /** What reached the app monitor, each as "type log", the log's keys sorted. */
   private List<String> monitored() throws Exception {
      List<String> logs = new ArrayList<>();
      for (JSONObject record : CommonMonitor.getInstance().getRecords()) {
         // Each record keeps its payload under log and its type under log_type; sorting the keys
         // makes the expected strings independent of insertion order.
         JSONObject log = record.getJSONObject("log");
         Map<String, Object> sorted = new TreeMap<>();
         for (Iterator<String> keys = log.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sorted.put(key, log.get(key));
         }
         logs.add(record.getString("log_type") + " " + new JSONObject(sorted));
      }
      return logs;
   }

   private List<Map.Entry<String, JSONObject>> sdkMonitored() {
      return ((SdkMonitorLogService) ModuleManager.getService(ISdkMonitorLogService.class)).logs;
   }

   @Test
   public void setUpTakesSwitchesAndIntervalsFromLocalSettings() throws Exception {
      // Only the keys present override: fps and thread turn off, cpu and memory stay on, and the
      // three intervals replace the 1000, 8000, 8000 defaults.
      GPMConfig config = start("2001", "{\"gsdk_gpm_performance_config\":{\"gpm_fps\":false,\"gpm_thread\":false,"
            + "\"gpm_cpu_interval\":2000,\"gpm_memory_interval\":5000,\"gpm_thread_interval\":6000}}");

      assertEquals(2001, config.appId);
      assertEquals(GPMConfig.Region.AMERICAN, config.region);
      assertEquals(Arrays.asList(false, true, true, false),
            Arrays.asList(config.fpsEnabled, config.cpuEnabled, config.memEnabled, config.threadEnabled));
      assertEquals(Arrays.asList(2000, 5000, 6000), Arrays.asList(config.cpuInterval, config.memInterval, config.threadInterval));
   }

   @Test
   public void settingsThatAreNotJsonOrNotNumbersKeepTheDefaults() throws Exception {
      // A config that is a string rather than an object is ignored whole, so every switch and
      // interval keeps its default.
      GPMConfig config = start("2003", "{\"gsdk_gpm_performance_config\":\"gpm_fps=false\"}");
      assertTrue(config.fpsEnabled && config.cpuEnabled && config.memEnabled && config.threadEnabled);
      assertEquals(Arrays.asList(1000, 8000, 8000), Arrays.asList(config.cpuInterval, config.memInterval, config.threadInterval));

      // Each interval is read on its own: the non-numeric cpu value keeps 1000 while the memory
      // 5000 still applies.
      config = start("2004", "{\"gsdk_gpm_performance_config\":{\"gpm_cpu_interval\":\"abc\",\"gpm_memory_interval\":5000}}");
      assertEquals(Arrays.asList(1000, 5000), Arrays.asList(config.cpuInterval, config.memInterval));
   }

   @Test
   public void otherProcessLeavesGpmAsItWas() throws Exception {
      GPMConfig config = start("2005", null);
      ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo();
      remote.processName = app.getPackageName() + ":remote";
      remote.pid = Process.myPid();
      // The only running process now has this pid but a name other than the package, so
      // ProcessUtils.isInMainProcess answers false.
      shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(remote));

      // Set-up in that process returns before starting GPM, leaving the earlier config in place.
      new Lifecycle().onInit(new SubModuleContext(app, TestSdk.config("2006")));

      assertSame(config, GPMMonitor.getConfig());
   }

   @Test
   public void closedSceneReachesBothMonitorsAndTagsCrash() throws Exception {
      start("2007", null);
      Map<String, Object> extra = new HashMap<>();
      extra.put("level", 3);
      extra.put("ratio", 1.5);
      // The expected log shows the null value dropped and the double kept as the string "1.5".
      extra.put("boss", null);

      gpm.logSceneStart("battle", "combat", extra);
      // Opening the scene adds its name to the crash service's scene tags, and closing it removes
      // the name.
      List<String> tags = ((CrashService) ModuleManager.getService(ICrashService.class)).sceneTags;
      assertEquals(Arrays.asList("battle"), tags);
      gpm.logSceneInfo("battle", "map", "desert");
      gpm.logSceneInfo("battle", "fps", 58);
      // The shadow clock moves 1500 ms, which GPMMonitor's uptime difference reports as the
      // duration.
      ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
      gpm.logSceneEnd("battle");

      assertTrue(tags.isEmpty());
      JSONObject log = CommonMonitor.getInstance().getRecords().get(0).getJSONObject("log");
      // The scene record merges the start extras, the added info, the module name, the scene and
      // the duration.
      assertEquals("gpm_scene {\"duration\":1500,\"fps\":58,\"level\":3,\"map\":\"desert\",\"module_name\":\"combat\","
            + "\"ratio\":\"1.5\",\"scene\":\"battle\"}", monitored().get(0));
      assertEquals("gpm_scene", sdkMonitored().get(0).getKey());
      // The SDK monitor gets the same JSONObject instance as the app monitor's record, not a copy.
      assertSame(log, sdkMonitored().get(0).getValue());
   }

   @Test
   public void reportsReachBothMonitorsWithModuleAndCost() throws Exception {
      start("2008", null);
      Map<String, Object> category = new HashMap<>();
      category.put("result", "ok");

      gpm.monitorReport("login", "account", category);
      gpm.monitorCost("load", "assets", 250, null);
      gpm.monitorRateSuccess("pay", "shop", null);
      gpm.monitorRateFailed("pay", "shop", null);

      // A direct cost becomes a one-element cost list, while success and failure become cost 1 and
      // 0 under the event name.
      assertEquals(Arrays.asList("login {\"module_name\":\"account\",\"result\":\"ok\"}",
            "load {\"cost\":[250],\"module_name\":\"assets\"}",
            "pay {\"cost\":1,\"module_name\":\"shop\"}",
            "pay {\"cost\":0,\"module_name\":\"shop\"}"), monitored());
      assertEquals(4, sdkMonitored().size());
   }

   @Test
   public void costTimingGivesTheGapBetweenMarksOnce() throws Exception {
      start("2009", null);
      Map<String, Object> atStart = new HashMap<>();
      atStart.put("map", "desert");

      gpm.monitorCostStart("enter", "world", "t1", atStart);
      // Stages after 300 and 200 ms and an end 400 ms later give the cost list 300, 200, 400, each
      // gap measured from the previous mark.
      for (int gap : new int[] {300, 200}) {
         ShadowSystemClock.advanceBy(Duration.ofMillis(gap));
         gpm.monitorCostStage("enter", "world", "t1");
      }
      ShadowSystemClock.advanceBy(Duration.ofMillis(400));
      gpm.monitorCostEnd("enter", "world", "t1", null);
      // The second end finds no open timing for t1 and adds nothing, so exactly one record
      // results.
      gpm.monitorCostEnd("enter", "world", "t1", null);

      // Extras given at the start travel with the final record, and the null category at the end
      // adds none.
      assertEquals(Arrays.asList("enter {\"cost\":[300,200,400],\"map\":\"desert\",\"module_name\":\"world\"}"), monitored());
   }

   @Test
   public void notJsonResultMissingCrashServiceAndCostWithoutStartAreSkipped() throws Exception {
      start("2010", null);
      // With no crash service, a scene must still open and close, just without tagging.
      ModuleManager.registerService(ICrashService.class, null);

      // A result string that is not JSON is dropped without a record; a stage and end for a tag
      // never started are ignored too.
      GPMMonitor.getConfig().keyValueCallback.onResult("broken", "not json");
      gpm.monitorCostStage("enter", "world", "t2");
      gpm.monitorCostEnd("enter", "world", "t2", null);
      gpm.logSceneStart("menu", "ui", null);
      gpm.logSceneEnd("menu");

      // No scene info and no clock advance give a scene record with duration 0.
      assertEquals(Arrays.asList("gpm_scene {\"duration\":0,\"module_name\":\"ui\",\"scene\":\"menu\"}"), monitored());
   }

   @Test
   public void gpmLogLinesReachTimber() throws Exception {
      List<String> lines = new ArrayList<>();
      Timber.Tree tree = new Timber.Tree() {
         @Override
         protected void log(int priority, String tag, String message, Throwable t) {
            lines.add(tag + ": " + message);
         }
      };
      // The tree is uprooted in finally so it cannot catch logs in later tests even if the start
      // fails.
      Timber.plant(tree);
      try {
         start("2011", null);
         gpm.logSceneStart("menu", "ui", null);
      } finally {
         Timber.uproot(tree);
      }
      // GPM's debug lines arrive with GPMMonitor as the tag; the collected lines serve as the
      // failure message.
      assertTrue(lines.toString(), lines.contains("GPMMonitor: scene start: menu"));
   }
}
