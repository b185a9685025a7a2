/*
 * Checks that one SdkEntry.init call registers GPMService and starts both monitors with the same
 * app id.
 */
package com.bytedance.ttgame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.ttgame.TestSdk;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.gpm.GPMService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import config.main.GPMConfig;

import g.wrapper_commonmonitor.CommonMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {

   @Test
   public void initRegistersGpmAndStartsBothMonitors() throws Exception {
      // TestSdk.config resets the monitor's started flag first, so this call always starts the
      // monitor anew.
      SdkEntry.init(RuntimeEnvironment.getApplication(), TestSdk.config("1001"));

      assertTrue(ModuleManager.getService(IGPMService.class) instanceof GPMService);
      assertEquals("1001", CommonMonitor.getInstance().getConfig().appId);
      GPMConfig gpm = GPMMonitor.getConfig();
      // The string id reaches GPM as the int 1001.
      assertEquals(1001, gpm.appId);
      // The test expects GPM's own reporting to be left off after init.
      assertFalse(gpm.isEnableReport());
   }
}
