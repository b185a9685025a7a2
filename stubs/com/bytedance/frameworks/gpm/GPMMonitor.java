/*
 * Stand-in for the GPM SDK (the game performance monitor). It keeps the scenes that are open and
 * their info, and hands each event and each closed scene to the config's keyValueCallback as a
 * JSON object string. It collects no fps, cpu, memory or thread data and uploads nothing.
 */
package com.bytedance.frameworks.gpm;

import android.content.Context;
import android.os.SystemClock;

import config.main.GPMConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GPMMonitor {
   /** The type that sceneListener gets for every scene. */
   public static final String SCENE_TYPE = "game_scene";
   /** The type under which a closed scene's record goes to keyValueCallback. */
   public static final String SCENE_RECORD_TYPE = "gpm_scene";
   private static final String TAG = "GPMMonitor";

   private static GPMConfig config;
   private static final Map<String, Scene> scenes = new HashMap<>();

   private static final class Scene {
      final long start = SystemClock.uptimeMillis();
      final JSONObject info = new JSONObject();
   }

   private GPMMonitor() {
   }

   public static synchronized void init(Context context, GPMConfig gpmConfig) {
      config = gpmConfig;
      scenes.clear();
      config.logCallback.onDebug(TAG, "init: app " + gpmConfig.appId + ", region " + gpmConfig.region);
   }

   /** The config GPM was started with, or null before init. */
   public static synchronized GPMConfig getConfig() {
      return config;
   }

   /** Opens a scene. */
   public static synchronized void startScene(String scene) {
      if (config == null) {
         return;
      }
      scenes.put(scene, new Scene());
      config.logCallback.onDebug(TAG, "scene start: " + scene);
      config.sceneListener.onSceneStart(SCENE_TYPE, scene);
   }

   /** Adds to an open scene's info. */
   public static synchronized void addSceneInfo(String scene, String key, String value) {
      putInfo(scene, key, value);
   }

   public static synchronized void addSceneInfo(String scene, String key, int value) {
      putInfo(scene, key, value);
   }

   /** Closes a scene and hands its info, with the scene and its duration, to keyValueCallback. */
   public static synchronized void endScene(String scene) {
      Scene open = config == null ? null : scenes.remove(scene);
      if (open == null) {
         return;
      }
      try {
         open.info.put("scene", scene);
         open.info.put("duration", SystemClock.uptimeMillis() - open.start);
      } catch (JSONException e) {
         config.logCallback.onError(TAG, "scene end: " + e.getMessage());
      }
      config.logCallback.onDebug(TAG, "scene end: " + scene);
      config.sceneListener.onSceneEnd(SCENE_TYPE, scene);
      config.keyValueCallback.onResult(SCENE_RECORD_TYPE, open.info.toString());
   }

   /** Hands an event on to keyValueCallback under its own name. */
   public static synchronized void report(String event, Map<String, Object> category) {
      if (config == null) {
         return;
      }
      config.logCallback.onDebug(TAG, "event: " + event);
      config.keyValueCallback.onResult(event, new JSONObject(category).toString());
   }

   private static void putInfo(String scene, String key, Object value) {
      Scene open = config == null ? null : scenes.get(scene);
      if (open == null) {
         return;
      }
      try {
         open.info.put(key, value);
      } catch (JSONException e) {
         config.logCallback.onError(TAG, "scene info: " + e.getMessage());
      }
   }
}
