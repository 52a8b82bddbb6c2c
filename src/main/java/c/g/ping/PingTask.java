/*
 * Pings one target repeatedly on the thread that runs it, resolving the hostname first if no
 * address is set. Each attempt goes through Utils.ping and falls back to isReachable when that
 * throws anything other than an interrupt. A reachable reply is added as a device to the scan
 * fragment, and cancelled is set on the callback's target. Timing statistics cover error-free
 * attempts only. At the end, the fragment's done count is incremented and results are shown on the
 * UI thread.
 */
package c.g.ping;

import android.app.Activity;

import app.devicescan.DeviceListFragment;
import app.devicescan.DeviceListFragment.ScanCallback;

import b.v.Utils;

import ping.PingOptions;
import ping.PingResult;
import ping.PingSummary;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PingTask implements Runnable {

    public final PingTarget target;
    public final PingTarget.PingCallback callback;

    public PingTask(PingTarget target, PingTarget.PingCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A hostname is resolved only when no address is set, so an existing address takes
            // priority.
            if (target.address == null && target.hostname != null) {
                target.address = InetAddress.getByName(target.hostname);
            }
        } catch (UnknownHostException e) {
            // Without a callback, a failed lookup throws NullPointerException out of run; with
            // one, the task just returns, before any done count is incremented.
            if (callback == null) {
                throw new NullPointerException();
            }
            e.getMessage();

            return;
        }
        // Reached when neither an address nor a hostname was given.
        if (target.address == null) {
            Exception exception = new NullPointerException("Address is null");
            if (callback == null) {
                throw new NullPointerException();
            }
            exception.getMessage();

            return;
        }
        long nPings = 0;
        long nErrors = 0;
        float totalMs = 0;
        // -1 marks min and max as unset until the first error-free attempt.
        float maxMs = -1;
        float minMs = -1;
        // Cleared at the start, so a target reused after a cancelled run pings again.
        target.cancelled = false;
        // A count of N gives N attempts (count 3: i = 3, 2, 1). A count of 0 keeps the condition
        // true until cancelled. A negative count gives no attempts.
        for (int i = target.count; i > 0 || target.count == 0; i--) {
            InetAddress address = target.address;
            PingOptions options = target.params;
            PingResult res;
            try {
                res = Utils.ping(address, options);
            } catch (InterruptedException e) {
                // An interrupted ping counts as an error and is not retried with the fallback.
                res = new PingResult(address);
                res.reachable = false;
                res.error = "Interrupted";
            } catch (Exception e) {
                // Fall back to InetAddress.isReachable when the ping itself fails.
                res = new PingResult(address);
                if (address == null) {
                    res.reachable = false;
                } else {
                    try {
                        long start = System.nanoTime();
                        // The fallback uses the TTL and timeout from the same options. The elapsed
                        // nanoseconds are divided by 1e6, so 2,500,000 ns is stored as 2.5 ms.
                        boolean reachable = address.isReachable(null, options.ttl, options.timeoutMillis);
                        res.timeTaken = (System.nanoTime() - start) / 1E06F;
                        res.reachable = reachable;
                        if (!reachable) {
                            res.error = "Timed Out";
                        }
                    } catch (IOException e2) {
                        res.reachable = false;
                        res.error = "IOException: " + e2.getMessage();
                    }
                }
            }
            if (callback != null) {
                // A non-null callback must be a ScanCallback, or this cast throws
                // ClassCastException.
                ScanCallback scanCallback = (ScanCallback) callback;
                if (res.reachable) {
                    // The reply's address bytes go through Utils.bytesToIp, are cast to int, and
                    // are added with an empty name.
                    scanCallback.fragment.addDevice((int) Utils.bytesToIp(res.address.getAddress()), "");
                    scanCallback.target.cancelled = true;
                }
            }
            nPings++;
            // Any attempt with an error string, including the fallback's "Timed Out", is counted
            // as an error and left out of the total, min and max.
            if (res.error != null) {
                nErrors++;
            } else {
                float thisTime = res.timeTaken;
                totalMs += thisTime;
                if (maxMs == -1 || thisTime > maxMs) {
                    maxMs = thisTime;
                }
                if (minMs == -1 || thisTime < minMs) {
                    minMs = thisTime;
                }
            }
            // Checked after the attempt is recorded and before sleeping, so a cancelled run still
            // counts its last ping.
            if (target.cancelled) {
                break;
            }
            try {
                // An interrupt during the pause only prints the trace, and the loop carries on.
                Thread.sleep(target.intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            new PingSummary(target.address, nPings, nErrors, totalMs, minMs, maxMs);
            ScanCallback scanCallback = (ScanCallback) callback;
            // Reached once by each task that gets past address resolution with a callback, whether
            // or not any ping succeeded.
            DeviceListFragment.incrementDoneCount(scanCallback.fragment);
            Activity activity = scanCallback.fragment.getActivity();
            // A fragment no longer attached to an activity gets no results call.
            if (activity != null) {
                activity.runOnUiThread(() -> scanCallback.showResults());
            }
        }
    }
}
