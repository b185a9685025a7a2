/*
 * Build constants for a release build with debugging off, fixing application id, flavor, channel,
 * environment and which modules are included.
 */
package config.main;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String CHANNEL = "XXXX";
  /**
   * Module names are comma-separated without spaces; MODULE_LIST holds the identical list.
   */
  public static final String MODULES = "adjust,voice,share,push,debug_sdk,screenrecord,translate,rating,download,upgrade,im,rn,gpm_monitor,ad,mediaupload,udp,location,emoticon,agreement,boost,rtc";
  public static final String ENVIRONMENT = "dev";
  public static final String GIT_COMMIT = "6dfd5f6";
  public static final String MODULE_LIST = "adjust,voice,share,push,debug_sdk,screenrecord,translate,rating,download,upgrade,im,rn,gpm_monitor,ad,mediaupload,udp,location,emoticon,agreement,boost,rtc";
}
