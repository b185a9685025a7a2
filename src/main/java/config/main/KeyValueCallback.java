/*
 * Callback that receives one result as a key and string value.
 */
package config.main;

public interface KeyValueCallback {
  void onResult(String key, String value);
}
