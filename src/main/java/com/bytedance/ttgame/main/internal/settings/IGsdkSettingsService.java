package com.bytedance.ttgame.main.internal.settings;

import org.json.JSONObject;

/**
 * The app settings: those kept on the device, and a refresh from the settings server.
 */
public interface IGsdkSettingsService {
   JSONObject getAPPLocalSettings();

   /**
    * Loads the settings kept on the device, or defaults where none are kept, and returns this
    * service.
    */
   IGsdkSettingsService initAPPSettings(JSONObject defaults);

   void requestAPPSettings(SettingsUpdateCallback callback);

   interface SettingsUpdateCallback {
      void onUpdate(JSONObject settings);
   }
}
