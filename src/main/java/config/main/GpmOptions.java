package config.main;

/**
 * GPM's process-wide options.
 */
public final class GpmOptions {
  private static final GpmOptions INSTANCE = new GpmOptions();

  public static GpmOptions getInstance() {
    return INSTANCE;
  }

  /**
   * The share of records sampled for the given config type, from 0 to 1. Every type samples all.
   */
  public float getSamplingConfig(int type) {
    return 1f;
  }
}
