package ping;

/**
 Ping options. When in doubt, just use the default options.
 */
public class PingOptions {
    /**
     The size of the packet to send
     */
    public int packetSize = 128;
    /**
     The maximum number of milliseconds to wait for a reply
     */
    public int timeoutMillis = 1_000;
    /**
     The time to live of the packets
     */
    public int ttl = 128;


}
