package c.f.a.c.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class NetBiosClient {

    public byte[] requestPacket;
    public DatagramSocket socket;
    public byte[] responseBuffer = new byte[1024];
    public int port;
    public String address;

    /**
     * Replies must arrive within 500 ms or receive() throws SocketTimeoutException. Port 137 is
     * the NetBIOS name service.
     */
    public NetBiosClient(String address) throws SocketException {
        this.socket = new DatagramSocket();
        this.socket.setSoTimeout(500);
        this.address = address;
        this.port = 137;
    }

    public String queryName() throws IOException {

        byte[] SEND_NET_BIOS_REQUEST = new byte[50];
        SEND_NET_BIOS_REQUEST[0] = (byte) 0x00;
        SEND_NET_BIOS_REQUEST[1] = (byte) 0x00; // this and previous byte are the transaction ID
        SEND_NET_BIOS_REQUEST[2] = (byte) 0x00;
        SEND_NET_BIOS_REQUEST[3] = (byte) 0x10; // this and previous byte are the flags (0x0010)
        SEND_NET_BIOS_REQUEST[4] = (byte) 0x00;
        SEND_NET_BIOS_REQUEST[5] = (byte) 0x01; // this and previous byte are the question count
        SEND_NET_BIOS_REQUEST[6] = (byte) 0x00;
        SEND_NET_BIOS_REQUEST[7] = (byte) 0x00; // this and previous byte are the answer record count
        SEND_NET_BIOS_REQUEST[8] = (byte) 0x00;
        SEND_NET_BIOS_REQUEST[9] = (byte) 0x00; // this and previous byte are the authority record count
        SEND_NET_BIOS_REQUEST[10] = (byte) 0x00;
        SEND_NET_BIOS_REQUEST[11] = (byte) 0x00; // this and previous byte are the additional record count
        SEND_NET_BIOS_REQUEST[12] = (byte) 0x20; // Length of query name

        // Each name byte becomes two characters, 'A' plus each nibble. So 32 characters carry 16
        // bytes: "CK" is 0x2A, and the 30 'A's are 15 zero bytes.
        SEND_NET_BIOS_REQUEST[13] = (byte) 0x43; // C
        SEND_NET_BIOS_REQUEST[14] = (byte) 0x4b; // K
        for (int i = 15; i < 45; i++) {
            SEND_NET_BIOS_REQUEST[i] = (byte) 0x41; // A
        }
        // The zero-length label ends the encoded name.
        SEND_NET_BIOS_REQUEST[45] = (byte) 0;
        SEND_NET_BIOS_REQUEST[46] = (byte) 0;
        SEND_NET_BIOS_REQUEST[47] = (byte) 0x21; // query type 0x0021
        SEND_NET_BIOS_REQUEST[48] = (byte) 0x00;
        SEND_NET_BIOS_REQUEST[49] = (byte) 0x01; // query class 0x0001 (Internet)
        requestPacket = SEND_NET_BIOS_REQUEST;

        // send the query to the target address on the configured port
        DatagramPacket sentPacket = new DatagramPacket(requestPacket, requestPacket.length, InetAddress.getByName(address), port);
        DatagramPacket receivedPacket = new DatagramPacket(responseBuffer, responseBuffer.length);
        try {
            socket.send(sentPacket);
            socket.receive(receivedPacket);
        } finally {
            // Answered or not (a timeout throws), the socket is closed, so this instance cannot
            // send another query.
            socket.close();
        }
        byte[] responsePacketData = receivedPacket.getData();
        // Only a reply that reaches the end of the first name holds one.
        if (receivedPacket.getLength() >= 57 + 15) {
            StringBuffer netBiosName = new StringBuffer(15);
            // The header (12 bytes), the echoed name (34) and type, class, TTL and length (10)
            // reach offset 56, which holds the name count. The first 15-character name starts at
            // 57.
            for (int i = 57; i < 57 + 15; i++) {
                netBiosName.append((char) (responsePacketData[i] & 0xFF));
            }
            // trim() drops the space padding of names shorter than 15 characters.
            return netBiosName.toString().trim();
        }
        return "";
    }

}
