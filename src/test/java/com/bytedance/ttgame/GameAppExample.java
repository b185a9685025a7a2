/*
 * Drives the SDK the way a game would. It configures and starts the SDK, fetches GPM from
 * ModuleManager, opens and closes a scene, reports an event and times a load. Then it prints the
 * app monitor's start config and records, and the SDK monitor's entries.
 */
package com.bytedance.ttgame;

import android.os.SystemClock;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.SdkEntry;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import g.wrapper_commonmonitor.CommonMonitor;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays a game app that starts the SDK and uses GPM, then prints what reached the
 * monitor stand-ins. Run it with: mvn -q test -Dtest=GameAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppExample {

   @Test
   public void play() throws Exception {
      SdkConfig config = new SdkConfig();
      config.setAppId("1128");
      config.setChannel("google_play");
      // updateVersionCode stays 0, so the reported version falls back to the installed
      // versionCode, and gmPatchVersion stays empty.
      SdkEntry.init(RuntimeEnvironment.getApplication(), config);

      IGPMService gpm = ModuleManager.getService(IGPMService.class);
      gpm.logSceneStart("battle", "combat", Collections.singletonMap("level", 3));
      SystemClock.sleep(1200);
      gpm.logSceneEnd("battle");
      gpm.monitorReport("login", "account", null);
      // The start and end share eventName, moduleName and doTag, which is how they pair into one
      // cost.
      gpm.monitorCostStart("load_map", "assets", "desert", null);
      SystemClock.sleep(300);
      gpm.monitorCostEnd("load_map", "assets", "desert", null);

      System.out.println("App monitor started for app " + CommonMonitor.getInstance().getConfig().appId);
      for (JSONObject record : CommonMonitor.getInstance().getRecords()) {
         System.out.println("App monitor: " + record);
      }
      // The cast reaches the logs list of the registered implementation, which the interface does
      // not expose.
      for (Map.Entry<String, JSONObject> log : ((SdkMonitorLogService) ModuleManager.getService(ISdkMonitorLogService.class)).logs) {
         System.out.println("SDK monitor: " + log.getKey() + " " + log.getValue());
      }
   }
}
