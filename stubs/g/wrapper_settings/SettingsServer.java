/*
 * Stand-in for the SDK's settings server: serves the app settings that the example or a test puts
 * in it, and has none to serve until then.
 */
package g.wrapper_settings;

import org.json.JSONObject;

public final class SettingsServer {
   private static JSONObject appSettings;

   private SettingsServer() {
   }

   public static synchronized void putAppSettings(JSONObject settings) {
      appSettings = settings;
   }

   /** The app settings it serves, or null when it has none. */
   public static synchronized JSONObject fetchAppSettings() {
      return appSettings;
   }
}
