/*
 * Mutable settings and state for one ping run, read and updated by PingTask; a count of 0 means
 * pinging until cancelled.
 */
package c.g.ping;

import ping.PingOptions;

import java.net.InetAddress;

public class PingTarget {
    public InetAddress address;
    public String hostname = null;
    public final PingOptions params = new PingOptions();
    public int intervalMs = 0;
    public int count = 1;
    public boolean cancelled = false;
    public Thread thread;

    public interface PingCallback {
    }
}
