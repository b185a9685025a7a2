/*
 * Stand-in for the app monitor SDK. It keeps the config it is started with and every record that
 * MonitorLogger and DurationMonitor send, in memory, where the example and the tests read them.
 * Nothing is uploaded.
 */
package g.wrapper_commonmonitor;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonMonitor {
   private static final CommonMonitor INSTANCE = new CommonMonitor();

   private final List<JSONObject> records = new CopyOnWriteArrayList<>();
   private Context context;
   private MonitorBuilder.Config config;

   public static CommonMonitor getInstance() {
      return INSTANCE;
   }

   public void init(Context context) {
      this.context = context;
   }

   public void start(MonitorBuilder.Config config) {
      this.config = config;
      if (config.listener != null) {
         config.listener.onMessage("started: app " + config.appId + ", version " + config.version);
      }
   }

   /** The config the monitor was started with, or null before start. */
   public MonitorBuilder.Config getConfig() {
      return config;
   }

   /** Every record sent so far, oldest first. */
   public List<JSONObject> getRecords() {
      return records;
   }

   /** Keeps one record: its kind, then each key and value given. */
   static void record(String kind, Object... keysAndValues) {
      JSONObject record = new JSONObject();
      try {
         record.put("kind", kind);
         for (int i = 0; i < keysAndValues.length; i += 2) {
            record.put((String) keysAndValues[i], keysAndValues[i + 1]);
         }
      } catch (JSONException e) {
         throw new IllegalArgumentException(e);
      }
      INSTANCE.records.add(record);
   }
}
