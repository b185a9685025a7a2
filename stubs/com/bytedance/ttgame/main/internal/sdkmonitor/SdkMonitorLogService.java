/*
 * Stand-in for the SDK's own monitor: keeps each type and log it gets, in memory.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SdkMonitorLogService implements ISdkMonitorLogService {
   public final List<Map.Entry<String, JSONObject>> logs = new CopyOnWriteArrayList<>();

   @Override
   public void monitorCommonLog(String type, JSONObject log) {
      logs.add(new AbstractMap.SimpleEntry<>(type, log));
   }
}
