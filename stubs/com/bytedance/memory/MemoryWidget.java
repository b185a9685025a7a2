/*
 * Stand-in for the memory watcher: a plugin of the app monitor that keeps its context. It watches
 * nothing.
 */
package com.bytedance.memory;

import android.content.Context;

public class MemoryWidget {
   private final Context context;

   public MemoryWidget(Context context, Object config) {
      this.context = context;
   }
}
