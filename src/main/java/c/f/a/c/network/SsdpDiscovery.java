package c.f.a.c.network;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SsdpDiscovery {

    public interface SsdpListener {
        void parseSsdpResponse(String responseString);
    }

    public final byte[] searchRequest = ("M-SEARCH * HTTP/1.1\r\n" +
            "ST: upnp:rootdevice\r\n" +
            "MAN: \"ssdp:discover\"\r\n" +
            "MX: 5\r\n" +
            "HOST: 239.255.255.250:1900\r\n" +
            "Content-Length: 0\r\n\r\n").getBytes();

    public DatagramPacket searchPacket;
    public DatagramSocket socket;
    public Boolean stopped = false;
    public SsdpListener listener;

    public SsdpDiscovery() {
        try {
            // This goes to the broadcast address (the system property "ssdp.address" may name
            // another) on port 1900, not the group in HOST. If this throws, searchPacket stays null.
            this.searchPacket = new DatagramPacket(searchRequest, searchRequest.length, InetAddress.getByName(System.getProperty("ssdp.address", "255.255.255.255")), 1900);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
