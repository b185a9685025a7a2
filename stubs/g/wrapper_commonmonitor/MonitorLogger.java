/*
 * Stand-in for the app monitor SDK's logger: each send keeps one record, its kind and values, in
 * CommonMonitor.
 */
package g.wrapper_commonmonitor;

import org.json.JSONObject;

public final class MonitorLogger {

   private MonitorLogger() {
   }

   public static void sendLog(String logType, JSONObject log) {
      CommonMonitor.record("log", "log_type", logType, "log", log);
   }

   public static void sendSla(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
      sendRequest("sla", duration, sendTime, url, ip, traceCode, status, ext);
   }

   public static void sendApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
      sendRequest("api_error", duration, sendTime, url, ip, traceCode, status, ext);
   }

   public static void sendTimer(String type, String key, float value) {
      CommonMonitor.record("timer", "type", type, "key", key, "value", value);
   }

   public static void sendStatusRate(String serviceName, int status, JSONObject log) {
      CommonMonitor.record("status_rate", "service", serviceName, "status", status, "log", log);
   }

   public static void sendEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
      CommonMonitor.record("event", "service", serviceName, "category", category, "metric", metric, "extra", extraLog);
   }

   private static void sendRequest(String kind, long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
      CommonMonitor.record(kind, "duration", duration, "send_time", sendTime, "url", url, "ip", ip,
            "trace_code", traceCode, "status", status, "ext", ext);
   }
}
