package app.devicescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import b.v.Utils;

import c.f.a.c.network.NetBiosClient;

import com.jallevio.garakuta.wifiviewer.MainActivity;
import com.jallevio.garakuta.wifiviewer.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    static {
        // The SSDP search goes to this machine, never to the broadcast address.
        System.setProperty("ssdp.address", "127.0.0.1");
    }

    @Test
    public void scanListsLoopbackDevicesAndKeepsThemForTheNextStart() throws Exception {
        connectToLoopback();
        HttpServer nas = describe("127.0.0.2", "urn:schemas-upnp-org:device:MediaServer:1", "Living NAS");
        HttpServer lamp = describe("127.0.0.3", "urn:schemas-upnp-org:device:Basic:1", "Hall Lamp");
        // Like a device, the SSDP responder answers only a search that ends its header lines.
        DatagramSocket ssdp = answer("127.0.0.1", 1900, "\r\n\r\n", ssdpReply(nas), ssdpReply(lamp));
        // NetBIOS: 127.0.0.4 names itself, every other address answers with no name.
        DatagramSocket named = answer("127.0.0.4", 137, "", netbiosReply("PRINTER"));
        DatagramSocket unnamed = answer("0.0.0.0", 137, "", new byte[12]);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Tab 1 is the device page. Idling the main looper lets the fragment transaction run.
            activity.tabLayout.getTabAt(1).select();
            idle();
            DeviceListFragment page = (DeviceListFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("content");
            Button scan = page.rootView.findViewById(R.id.button_ping_start);
            scan.performClick();
            assertFalse(scan.isEnabled());
            assertEquals("Scanning…", scan.getText().toString());
            // Another tab destroys the page: its timer stops, and starts again on the way back
            // to finish the scan.
            activity.tabLayout.getTabAt(0).select();
            idle();
            assertTrue(cancelled(page.refreshTimer));
            activity.tabLayout.getTabAt(1).select();
            idle();
            // The page's view was rebuilt on return, so the button must be looked up again.
            scan = page.rootView.findViewById(R.id.button_ping_start);
            // A busy main thread: the timer's check and the last ping round's hand-off to the
            // UPnP download meet in one turn, which must still wait for the descriptions.
            long end = System.currentTimeMillis() + 60_000;
            // Polls once a second for up to 60 s, until the button is enabled and RefreshTask has
            // cleared refreshTimer. Each pass idles the main looper only after sleeping, so UI
            // work piles up between checks as it would on a busy main thread.
            while ((!scan.isEnabled() || page.refreshTimer != null)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(1000);
                idle();
            }
            assertEquals("Scan", scan.getText().toString());
            RecyclerView list = page.rootView.findViewById(R.id.list_device);
            // One row per host of the /24, from .1 to .254.
            assertEquals(254, list.getAdapter().getItemCount());
            // Icons follow what each host reported: .1 is this phone, the MediaServer at .2 gets
            // the disk icon, a Basic device and a NetBIOS-only name get the unknown icon, and
            // .254, the DHCP gateway, gets the router icon.
            assertRow(list, "127.0.0.1", "robolectric", R.drawable.ic_list_smartphone);
            assertRow(list, "127.0.0.2", "Living NAS", R.drawable.ic_list_hdd);
            assertRow(list, "127.0.0.3", "Hall Lamp", R.drawable.ic_list_unknown);
            assertRow(list, "127.0.0.4", "PRINTER", R.drawable.ic_list_unknown);
            assertRow(list, "127.0.0.254", "", R.drawable.ic_list_router);

            row(list, "127.0.0.2").performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Open web page", ((TextView) dialog.findViewById(
                    androidx.appcompat.R.id.alertTitle)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " http://127.0.0.2",
                    web.getAction() + " " + web.getDataString());

            // A second MainActivity reads back the list that RefreshTask wrote to netdevice.dat,
            // names and icons included, without a new scan.
            MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
            next.tabLayout.getTabAt(1).select();
            idle();
            RecyclerView kept = ((DeviceListFragment) next.getSupportFragmentManager()
                    .findFragmentByTag("content")).rootView.findViewById(R.id.list_device);
            assertEquals(254, kept.getAdapter().getItemCount());
            assertRow(kept, "127.0.0.2", "Living NAS", R.drawable.ic_list_hdd);
        } finally {
            // Servers and sockets are closed even on failure. Closing a socket ends its responder
            // thread through the IOException from receive.
            nas.stop(0);
            lamp.stop(0);
            ssdp.close();
            named.close();
            unnamed.close();
        }
    }

    @Test
    public void aDeviceFoundOffTheMainThreadReachesTheListOnTheMainThread() throws Exception {
        connectToLoopback();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLayout.getTabAt(1).select();
        idle();
        DeviceListFragment page = activity.deviceListFragment;
        int before = page.deviceAdapter.getItemCount();
        // As a ping thread does: the list the view shows changes only with its notice.
        Thread ping = new Thread(() -> page.addDevice(0x0500007F, ""));
        ping.start();
        ping.join();
        // Right after the worker ends the count is unchanged. The add reaches the list only as a
        // main-thread message, which idle then delivers.
        assertEquals(before, page.deviceAdapter.getItemCount());
        idle();
        assertRow(page.deviceList, "127.0.0.5", "", R.drawable.ic_list_unknown);
    }

    @Test
    public void anUnansweredNetBiosQueryClosesItsSocket() throws Exception {
        NetBiosClient client = new NetBiosClient("127.0.0.9");
        try {
            client.queryName();
        } catch (IOException unanswered) {
        }
        assertTrue(client.socket.isClosed());
    }

    @Test
    public void onlyA200AnswerIsKeptWithItsHeaders() {
        DeviceListFragment fragment = new DeviceListFragment();
        // As received: the rest of the 1024-byte buffer follows the answer.
        fragment.parseSsdpResponse("HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.2:80/d.xml\r\n"
                + "ST: upnp:rootdevice\r\n\r\n" + new String(new char[900]));
        fragment.parseSsdpResponse("HTTP/1.1 404 Not Found\r\nLOCATION: http://127.0.0.3/\r\n\r\n");
        fragment.parseSsdpResponse("NOTIFY * HTTP/1.1\r\nLOCATION: http://127.0.0.4/\r\n\r\n");

        // Only the 200 reply is kept; the 404 and the NOTIFY are dropped.
        assertEquals(1, fragment.upnpResponses.size());
        assertEquals("http://127.0.0.2:80/d.xml", fragment.upnpResponses.get(0).get("LOCATION"));
        assertEquals("upnp:rootdevice", fragment.upnpResponses.get(0).get("ST"));
    }

    /** Location granted, no access points, and a Wi-Fi connection as 127.0.0.1/24. */
    private static void connectToLoopback() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        WifiInfo info = ShadowWifiInfo.newInstance();
        // COMPLETED supplicant state marks the Wi-Fi as connected.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1, first octet lowest
        dhcp.gateway = 0xFE00007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private static void idle() {
        // Runs every task now queued on the main looper, including posts made from worker threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row showing this address, scrolled into view. */
    private static android.view.View row(RecyclerView list, String address) {
        DeviceAdapter adapter = (DeviceAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (Utils.ipToString(adapter.getDevice(i).signal).equals(address)) {
                // RecyclerView binds only visible rows, so the list is scrolled and laid out
                // first. Otherwise findViewHolderForAdapterPosition would return null.
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(address + " not listed");
    }

    private static void assertRow(RecyclerView list, String address, String name, int icon) {
        android.view.View row = row(list, address);
        assertEquals(address, ((TextView) row.findViewById(R.id.text_ip)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        // getCreatedFromResId gives the drawable resource the icon was loaded from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.image_icon)).getDrawable())
                .getCreatedFromResId());
    }

    private static HttpServer describe(String host, String type, String name) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<device><deviceType>" + type + "</deviceType><friendlyName>" + name
                + "</friendlyName></device></root>").getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which ssdpReply reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        server.createContext("/description.xml", exchange -> {
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static byte[] ssdpReply(HttpServer server) {
        InetSocketAddress at = server.getAddress();
        // Advertises the server's real host and port in LOCATION, so the fragment downloads the
        // description from it. The blank line ends the headers.
        return ("HTTP/1.1 200 OK\r\nLOCATION: http://"
                + at.getAddress().getHostAddress() + ":" + at.getPort() + "/description.xml\r\n"
                + "ST: upnp:rootdevice\r\n\r\n").getBytes();
    }

    private static byte[] netbiosReply(String name) {
        byte[] reply = new byte[72];
        System.arraycopy(name.getBytes(), 0, reply, 57, name.length());
        return reply;
    }

    /** The timer refuses new tasks once it is cancelled. */
    private static boolean cancelled(Timer timer) {
        try {
            // schedule throws IllegalStateException on a cancelled Timer. On a live one the empty
            // task simply runs.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** A UDP responder on loopback: each datagram from loopback that ends so gets the replies. */
    private static DatagramSocket answer(String host, int port, String end, byte[]... replies)
            throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        // Address reuse must be set while the socket is still unbound, which is why it is created
        // with null and bound afterwards.
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, port));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    socket.receive(request);
                    // Datagrams from other hosts, or without the expected ending, are ignored. An
                    // empty end matches every datagram.
                    if (!request.getAddress().isLoopbackAddress() || !new String(
                            request.getData(), 0, request.getLength()).endsWith(end)) {
                        continue;
                    }
                    for (byte[] reply : replies) {
                        socket.send(new DatagramPacket(reply, reply.length,
                                request.getSocketAddress()));
                    }
                }
            } catch (IOException closed) {
            }
        });
        // A daemon thread, so a responder blocked in receive never keeps the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return socket;
    }
}
