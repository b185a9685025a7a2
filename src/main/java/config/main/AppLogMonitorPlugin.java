package config.main;

/**
 * The app monitor's plugin for AppLog, added to the monitor by MonitorManager.
 */
public class AppLogMonitorPlugin {
}
