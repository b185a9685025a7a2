/*
 * Stand-in for the app monitor SDK's listener: the monitor tells it what it does.
 */
package g.wrapper_commonmonitor;

public interface MonitorListener {
   void onMessage(String message);
}
