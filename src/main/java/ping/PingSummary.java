/*
 * Read-only summary of a series of pings to one address: packets sent and lost, and the minimum,
 * maximum and average reply times, with the average derived in the constructor.
 */
package ping;

import java.net.InetAddress;

/**
 A Summary of a set of ping results
 */
public class PingSummary {

    public final InetAddress address;
    public final long packetCount, packetsLost;
    public final float averageTimeTaken;
    public final float minTimeTaken;
    public final float maxTimeTaken;

    public PingSummary(InetAddress address, long pktCount, long packetsLost,
                       float totalTimeTaken, float minTimeTaken, float maxTimeTaken) {
        this.address = address;
        this.packetCount = pktCount;
        this.packetsLost = packetsLost;
        // This is float division by the packet count, so a total of 30.0 over 3 packets gives
        // 10.0, and a count of 0 gives NaN or infinity rather than an exception.
        this.averageTimeTaken = totalTimeTaken / pktCount;
        this.minTimeTaken = minTimeTaken;
        this.maxTimeTaken = maxTimeTaken;
    }


    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PingStats{");
        sb.append("ia=").append(address);
        sb.append(", noPings=").append(packetCount);
        sb.append(", packetsLost=").append(packetsLost);
        sb.append(", averageTimeTaken=").append(averageTimeTaken);
        sb.append(", minTimeTaken=").append(minTimeTaken);
        sb.append(", maxTimeTaken=").append(maxTimeTaken);
        sb.append('}');
        return sb.toString();
    }
}
