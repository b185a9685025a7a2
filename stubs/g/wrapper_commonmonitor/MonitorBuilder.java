/*
 * Stand-in for the app monitor SDK's builder: fills the Config that CommonMonitor is started with.
 */
package g.wrapper_commonmonitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MonitorBuilder {

   /** What the monitor is started with. */
   public static final class Config {
      public String appId;
      public String appName;
      public String deviceId;
      public String version;
      public String channel;
      public final List<Object> plugins = new ArrayList<>();
      public boolean enableSla;
      public boolean enableTimer;
      public boolean enableEvent;
      public boolean enableCommon;
      public int timeout;
      public JSONObject extra;
      public MonitorListener listener;
      public List<String> settingUrls = new ArrayList<>();
      public List<String> collectUrls = new ArrayList<>();
      public List<String> exceptionUrls = new ArrayList<>();
   }

   private final Config config = new Config();

   public static MonitorBuilder builder() {
      return new MonitorBuilder();
   }

   public MonitorBuilder setAppId(String appId) { config.appId = appId; return this; }
   public MonitorBuilder addPlugin(Object plugin) { config.plugins.add(plugin); return this; }
   public MonitorBuilder setAppName(String appName) { config.appName = appName; return this; }
   public MonitorBuilder setDeviceId(String deviceId) { config.deviceId = deviceId; return this; }
   public MonitorBuilder setVersion(String version) { config.version = version; return this; }
   public MonitorBuilder setEnableSla(boolean enableSla) { config.enableSla = enableSla; return this; }
   public MonitorBuilder setEnableTimer(boolean enableTimer) { config.enableTimer = enableTimer; return this; }
   public MonitorBuilder setTimeout(int timeout) { config.timeout = timeout; return this; }
   public MonitorBuilder setEnableEvent(boolean enableEvent) { config.enableEvent = enableEvent; return this; }
   public MonitorBuilder setEnableCommon(boolean enableCommon) { config.enableCommon = enableCommon; return this; }
   public MonitorBuilder setExtra(JSONObject extra) { config.extra = extra; return this; }
   public MonitorBuilder setListener(MonitorListener listener) { config.listener = listener; return this; }
   public MonitorBuilder setSettingUrls(List<String> settingUrls) { config.settingUrls = settingUrls; return this; }
   public MonitorBuilder setCollectUrls(List<String> collectUrls) { config.collectUrls = collectUrls; return this; }
   public MonitorBuilder setExceptionUrls(List<String> exceptionUrls) { config.exceptionUrls = exceptionUrls; return this; }
   public MonitorBuilder setChannel(String channel) { config.channel = channel; return this; }

   public Config build() {
      return config;
   }
}
