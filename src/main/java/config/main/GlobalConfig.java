package config.main;

import android.content.Context;

/**
 * Process-wide state of the SDK. The entry sets appContext.
 */
public final class GlobalConfig {
  private static final GlobalConfig INSTANCE = new GlobalConfig();

  public Context appContext;

  public static GlobalConfig getInstance() {
    return INSTANCE;
  }
}
