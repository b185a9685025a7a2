package config.main;

/**
 * What GPM is started with: the app, the region, which collectors run and how often, and where
 * its results go.
 */
public class GPMConfig {
  public enum Region { CHINA, AMERICAN, SINGAPORE }

  public int appId;
  public Region region;
  public boolean fpsEnabled;
  public boolean cpuEnabled;
  public boolean memEnabled;
  public boolean threadEnabled;
  /** Collector intervals in milliseconds. */
  public int cpuInterval = 1000;
  public int memInterval = 8000;
  public int threadInterval = 8000;
  public KeyValueCallback keyValueCallback;
  public SceneListener sceneListener;
  public LogCallback logCallback;
  public float samplingConfig;
  private boolean enableReport;

  public boolean isEnableReport() {
    return enableReport;
  }

  public void setEnableReport(boolean enableReport) {
    this.enableReport = enableReport;
  }
}
