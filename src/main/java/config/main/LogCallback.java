package config.main;

/**
 * Receives GPM's own log lines.
 */
public interface LogCallback {
  void onDebug(String tag, String message);

  void onError(String tag, String message);

  void onWarn(String tag, String message);
}
