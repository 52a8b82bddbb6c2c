/*
 * Holds the outcome of pinging one address: whether it answered, any error text, the time taken,
 * and the full and summarised output. Only the address is fixed at construction; the rest are
 * public fields left for the caller to fill.
 */
package ping;

import java.net.InetAddress;

/**
 Class to hold ping test result
 */
public class PingResult {
    public boolean reachable;
    public String error = null;
    public float timeTaken;
    public final InetAddress address;
    public String fullOutput;
    public String summary;

    public PingResult(InetAddress address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "PingResult{" +
               "ia=" + address +
               ", isReachable=" + reachable +
               ", error='" + error + '\'' +
               ", timeTaken=" + timeTaken +
               ", fullString='" + fullOutput + '\'' +
               ", result='" + summary + '\'' +
               '}';
    }
}
