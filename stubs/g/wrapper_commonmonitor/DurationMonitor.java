/*
 * Stand-in for the app monitor SDK's duration monitor: each send keeps one record, its kind and
 * values, in CommonMonitor.
 */
package g.wrapper_commonmonitor;

import org.json.JSONObject;

public final class DurationMonitor {

   private DurationMonitor() {
   }

   public static void logDuration(String serviceName, JSONObject duration, JSONObject log) {
      CommonMonitor.record("duration", "service", serviceName, "duration", duration, "log", log);
   }

   public static void logStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject log) {
      CommonMonitor.record("status_duration", "service", serviceName, "status", status, "duration", duration, "log", log);
   }
}
