/*
 * Stand-in for the crash module, which this build does not hold: keeps the scene tags of the open scenes.
 */
package com.bytedance.ttgame.module.crash;

import com.bytedance.ttgame.module.crash.api.ICrashService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashService implements ICrashService {
   public final List<String> sceneTags = new CopyOnWriteArrayList<>();

   @Override
   public void addSceneTag(String scene) {
      sceneTags.add(scene);
   }

   @Override
   public void removeSceneTag(String scene) {
      sceneTags.remove(scene);
   }
}
