/*
 * Forwards scene and metric events to GPMMonitor, tagging each report with the calling module's
 * name under "module_name". Timed measurements are tracked per key built from event, module and
 * tag: monitorCostStart stores an uptime mark and optional category, each monitorCostStage appends
 * the time since the previous mark, and monitorCostEnd appends the last segment, merges the stored
 * category, reports and clears that key's state. Stage and end calls do nothing for a key without
 * a prior start. Every public method except the two logSceneInfo overloads and logSceneEnd catches
 * any Throwable and only logs it.
 */
package com.bytedance.ttgame.module.gpm;

import android.os.SystemClock;

import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import timber.log.Timber;

public class GPMService implements IGPMService {
   private static final String TAG = "GPMService";
   private static final String KEY_SUCCESS = "success";
   private static final String KEY_COST = "cost";
   private static final String KEY_MODULE_NAME = "module_name";
   /**
    * Latest mark in uptime milliseconds per key; start sets it, each stage advances it, end
    * removes it.
    */
   private Map<String, Long> timeTags = new ConcurrentHashMap<>();
   /**
    * Category given at start, held until end merges it into the report.
    */
   private Map<String, Map<String, Object>> dataSets = new ConcurrentHashMap<>();
   /**
    * Stage durations collected so far per key, in call order.
    */
   private Map<String, JSONArray> stageTimes = new ConcurrentHashMap<>();

   public void logSceneStart(String scene, String moduleName, Map<String, Object> extraInfo) {
      GPMMonitor.startScene(scene);
      GPMMonitor.addSceneInfo(scene, KEY_MODULE_NAME, moduleName);

      try {
         // Integer values keep their numeric type, any other value is sent as its toString text,
         // and null values are skipped.
         if (extraInfo != null && !extraInfo.isEmpty()) {
            for (String key : extraInfo.keySet()) {
               Object val = extraInfo.get(key);
               if (val != null) {
                  if (val instanceof Integer) {
                     GPMMonitor.addSceneInfo(scene, key, (Integer) val);
                  } else {
                     GPMMonitor.addSceneInfo(scene, key, val.toString());
                  }
               }
            }
         }
      } catch (Throwable e) {
         Timber.tag("GPM").e("logSceneStart failed,", e.getMessage());
      }

   }

   public void logSceneEnd(String scene) {
      GPMMonitor.endScene(scene);
   }

   public void logSceneInfo(String scene, String key, int value) {
      GPMMonitor.addSceneInfo(scene, key, value);
   }

   public void logSceneInfo(String scene, String key, String value) {
      GPMMonitor.addSceneInfo(scene, key, value);
   }

   public void monitorReport(String eventName, String moduleName, Map<String, Object> category) {
      try {
         Map<String, Object> categoryMap = this.checkAndFillMap(moduleName, category);
         GPMMonitor.report(eventName, categoryMap);
      } catch (Throwable e) {
         Timber.tag(TAG).e("monitorReport,", e.getMessage());
      }

   }

   public void monitorCost(String eventName, String moduleName, long doTime, Map<String, Object> category) {
      try {
         Map<String, Object> categoryMap = this.checkAndFillMap(moduleName, category);
         // Cost goes out as a one-element array, the same shape monitorCostEnd sends when no
         // stages were recorded.
         categoryMap.put(KEY_COST, (new JSONArray()).put(doTime));
         GPMMonitor.report(eventName, categoryMap);
      } catch (Throwable e) {
         Timber.tag(TAG).e("monitorCost,", e.getMessage());
      }

   }

   public void monitorCostStart(String eventName, String moduleName, String doTag, Map<String, Object> category) {
      try {
         // The parts are joined without a separator, so ("ab","c",tag) and ("a","bc",tag) share a
         // key. Starting again resets the mark, but a null category leaves an earlier stored one
         // in place.
         String key = eventName + moduleName + doTag;
         this.timeTags.put(key, SystemClock.uptimeMillis());
         if (category != null) {
            this.dataSets.put(key, category);
         }
      } catch (Throwable e) {
         Timber.tag(TAG).e("monitorCostStart,", e.getMessage());
      }

   }

   public void monitorCostStage(String eventName, String moduleName, String doTag) {
      try {
         String key = eventName + moduleName + doTag;
         Long lastTime = this.timeTags.get(key);
         if (lastTime != null) {
            long now = SystemClock.uptimeMillis();
            long doTime = now - lastTime;
            // Moving the mark makes each stage measure time since the previous one: start at 1000,
            // stages at 1300 and 1800 give [300, 500].
            this.timeTags.put(key, now);
            JSONArray array = this.stageTimes.get(key);
            if (array == null) {
               array = new JSONArray();
            }

            array.put(doTime);
            this.stageTimes.put(key, array);
         }
      } catch (Throwable e) {
         Timber.tag(TAG).e("monitorCostStage,", e.getMessage());
      }

   }

   public void monitorCostEnd(String eventName, String moduleName, String doTag, Map<String, Object> category) {
      try {
         String key = eventName + moduleName + doTag;
         // Removing the mark means a second end without a new start reports nothing.
         Long lastTime = this.timeTags.remove(key);
         if (lastTime != null) {
            JSONArray array = this.stageTimes.remove(key);
            Map<String, Object> categoryMap;
            if (array != null) {
               // The final segment is appended: continuing the example, ending at 2000 gives [300,
               // 500, 200].
               array.put(SystemClock.uptimeMillis() - lastTime);
               categoryMap = this.checkAndFillMap(moduleName, category);
               categoryMap.put(KEY_COST, array);
            } else {
               categoryMap = this.checkAndFillMap(moduleName, category);
               categoryMap.put(KEY_COST, (new JSONArray()).put(SystemClock.uptimeMillis() - lastTime));
            }

            // Data stored at start is merged whether or not stages were recorded.
            Map<String, Object> map = this.dataSets.remove(key);
            if (map != null) {
               // Entries stored at start are put last, so they replace same-named entries from the
               // end category, including module_name.
               categoryMap.putAll(map);
            }

            GPMMonitor.report(eventName, categoryMap);
         }

      } catch (Throwable e) {
         Timber.tag(TAG).e("monitorCostEnd,", e.getMessage());
      }
   }

   public void monitorRateSuccess(String eventName, String moduleName, Map<String, Object> category) {
      try {
         Map<String, Object> categoryMap = this.checkAndFillMap(moduleName, category);
         // Success reports cost 1 and monitorRateFailed reports 0, so the mean of cost across
         // reports is the success share.
         categoryMap.put(KEY_COST, 1);
         GPMMonitor.report(eventName, categoryMap);
      } catch (Throwable e) {
         Timber.tag(TAG).e("monitorRateSuccess,", e.getMessage());
      }

   }

   public void monitorRateFailed(String eventName, String moduleName, Map<String, Object> category) {
      try {
         Map<String, Object> categoryMap = this.checkAndFillMap(moduleName, category);
         categoryMap.put(KEY_COST, 0);
         GPMMonitor.report(eventName, categoryMap);
      } catch (Throwable e) {
         Timber.tag(TAG).e("monitorRateFailed,", e.getMessage());
      }

   }

   /**
    * The caller's map itself gets module_name written into it, replacing any existing value; only
    * null input gets a new map.
    */
   private Map<String, Object> checkAndFillMap(String moduleName, Map<String, Object> source) {
      if (source == null) {
         source = new HashMap<>();
      }

      source.put(KEY_MODULE_NAME, moduleName);
      return source;
   }
}
