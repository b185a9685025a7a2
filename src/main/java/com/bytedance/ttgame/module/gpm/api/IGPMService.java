/*
 * Declares the calls a game makes into GPM. Scenes open and close by name, events and success or
 * failure are reported per module, and costs are either given directly or measured between marks.
 */
package com.bytedance.ttgame.module.gpm.api;

import java.util.Map;

/**
 * The game's API for GPM: performance scenes, event reports, cost timings and success rates.
 */
public interface IGPMService {
   void logSceneStart(String scene, String moduleName, Map<String, Object> extraInfo);

   void logSceneEnd(String scene);

   void logSceneInfo(String scene, String key, int value);

   void logSceneInfo(String scene, String key, String value);

   void monitorReport(String eventName, String moduleName, Map<String, Object> category);

   void monitorCost(String eventName, String moduleName, long doTime, Map<String, Object> category);

   /**
    * Start, stage and end pair up by eventName, moduleName and doTag together. GpmModuleTest shows
    * each gap becoming one cost entry.
    */
   void monitorCostStart(String eventName, String moduleName, String doTag, Map<String, Object> category);

   void monitorCostStage(String eventName, String moduleName, String doTag);

   void monitorCostEnd(String eventName, String moduleName, String doTag, Map<String, Object> category);

   void monitorRateSuccess(String eventName, String moduleName, Map<String, Object> category);

   void monitorRateFailed(String eventName, String moduleName, Map<String, Object> category);
}
