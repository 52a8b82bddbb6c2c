/*
 * Checks the Wi-Fi information page through Robolectric shadows. The first test fakes a connection
 * and a DHCP lease on the shadow WifiManager, starts MainActivity, opens the fourth tab and reads
 * the rows as they are drawn. It then changes the RSSI and reloads through the update menu, and
 * finally turns Wi-Fi off to bring up the message view. The second test drives WifiInfoAdapter
 * directly, without an activity, to show that rows whose address is zero are dropped.
 */
package app.devicescan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.v.Utils;

import com.jallevio.garakuta.wifiviewer.MainActivity;
import com.jallevio.garakuta.wifiviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiInfoTest {
    /**
     * The application and its WifiManager come from Robolectric's environment, so what is set
     * through shadowOf(wifi) is exactly what the activity and the adapter read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Lays the RecyclerView out on a 480 by 5000 pixel frame so every row gets a child view, then
     * joins each row's title and detail as "title=detail"; a row outside the frame would have no
     * child and would be missing from the result.
     */
    private static List<String> shownRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.text_title)).getText() + "="
                    + ((TextView) row.findViewById(R.id.text_detail)).getText());
        }
        return rows;
    }

    @Test
    public void infoTabShowsTheConnectionUpdateReloadsItAndWifiOffShowsTheMessage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo connection = shadowOf(info);
        connection.setInetAddress(InetAddress.getByName("192.168.1.23"));
        connection.setSSID("HomeNet");
        connection.setBSSID("aa:bb:cc:dd:ee:ff");
        connection.setFrequency(5180);
        connection.setLinkSpeed(433);
        connection.setNetworkId(7);
        connection.setRssi(-55);
        connection.setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0x00ffffff;
        dhcp.dns1 = 0x0101a8c0;
        dhcp.gateway = 0xfe01a8c0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(wifi).setIs5GHzBandSupported(true);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Tab 3 holds the information page; idling the main looper runs the fragment transaction
        // and the first load before any row is read.
        activity.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        WifiInfoFragment page = activity.infoFragment;
        // The rows come in a fixed order, and the 5180 MHz frequency shows up twice, as the W52
        // band and as channel 36.
        assertEquals(Arrays.asList("IP address=192.168.1.23", "Netmask=255.255.255.0", "DNS 1=192.168.1.1",
                "Gateway=192.168.1.254", "SSID=\"HomeNet\"", "BSSID=aa:bb:cc:dd:ee:ff",
                "Frequency band=5GHz(W52)", "Channel=36", "Link speed=433 Mbps", "MAC address=" + Utils.getWifiMacAddress(),
                "Network ID=7", "RSSI=-55 dBm", "Supplicant state=COMPLETED", "5GHz band=Supported",
                "Device-to-AP RTT=Not supported", "Enhanced power reporting=Not supported",
                "Wi-Fi Direct (P2P)=Not supported", "Preferred network offload=Not supported"),
                shownRows(page.listView));

        // Only the shadow connection changes here; the page keeps showing its old rows until the
        // update menu reloads them.
        connection.setRssi(-70);
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        // Index 11 is the RSSI row, because IP, netmask, DNS 1, gateway, SSID, BSSID, band,
        // channel, link speed, MAC and network ID come before it.
        assertEquals("RSSI=-70 dBm", shownRows(page.listView).get(11));

        wifi.setWifiEnabled(false);
        // Pausing and resuming the activity makes the page read Wi-Fi again, and with Wi-Fi off it
        // hides the list and shows the message instead.
        controller.pause().resume();
        assertEquals(View.GONE, page.listView.getVisibility());
        assertEquals(View.VISIBLE, page.messageView.getVisibility());
        assertEquals(app.getString(R.string.message_cant_get_wifi), page.messageView.getText().toString());
    }

    @Test
    public void zeroAddressesAreLeftOut() {
        // A fresh ShadowWifiInfo and a fresh DhcpInfo leave every address at zero except dns2.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.dns2 = 0x08080808;
        shadowOf(wifi).setDhcpInfo(dhcp);

        WifiInfoAdapter adapter = new WifiInfoAdapter(app);
        adapter.loadWifiInfo();
        // IP address, netmask, DNS 1 and gateway are all zero, so DNS 2 becomes the first row and
        // SSID follows straight after it.
        assertEquals("DNS 2", adapter.items.get(0).title);
        assertEquals("8.8.8.8", adapter.items.get(0).detail);
        assertEquals("SSID", adapter.items.get(1).title);
    }
}
