/*
 * Stand-in for the SDK's log utility: writes to android.util.Log.
 */
package g.wrapper_utility;

import android.util.Log;

public final class LogUtil {

   private LogUtil() {
   }

   public static void info(String tag, String msg) {
      Log.i(tag, msg);
   }
}
