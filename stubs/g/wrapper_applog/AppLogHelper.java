/*
 * Stand-in for the analytics (AppLog) SDK: holds the app id and name the SDK gives it, and a
 * device id that it makes once and keeps on the device. It sends no events.
 */
package g.wrapper_applog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AppLogHelper {
   private static final String KEY_DEVICE_ID = "device_id";
   private static String appId;
   private static String appName;

   private AppLogHelper() {
   }

   public static synchronized void init(String id, String name) {
      appId = id;
      appName = name;
   }

   public static synchronized String getAppId() {
      return appId;
   }

   public static synchronized String getAppName() {
      return appName;
   }

   public static synchronized String getDeviceId(Context context) {
      SharedPreferences prefs = context.getSharedPreferences("applog", Context.MODE_PRIVATE);
      String deviceId = prefs.getString(KEY_DEVICE_ID, null);
      if (deviceId == null) {
         deviceId = UUID.randomUUID().toString();
         prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
      }
      return deviceId;
   }
}
