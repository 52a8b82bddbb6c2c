/*
 * Drives the Wi-Fi viewer page of MainActivity through Robolectric. start() sets up two scan
 * results, a connection to "Home" and, if asked, the location permission, then builds the activity
 * and returns its WifiViewerFragment. The tests select inner tabs with shownPage(), send
 * scan-results broadcasts with resultsUpdated(), and read what is shown with row(), texts() and
 * curves(). Every helper that changes state ends with idle(), so posted main-looper work has run
 * before an assertion. The controller field links start() to the tests that need the activity or
 * must destroy it before starting again.
 */
package app.devicescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jallevio.garakuta.wifiviewer.MainActivity;
import com.jallevio.garakuta.wifiviewer.R;
import com.jallevio.garakuta.wifiviewer.view.ViewHeavyTraffic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

// a tall screen, so every row of a list is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WifiViewerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private ActivityController<MainActivity> controller;

    /**
     * Builds a scan result with a fixed capabilities string, which comes back as the last text of
     * each access-point row.
     */
    static ScanResult result(String ssid, String bssid, int mhz, int level, int width) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = mhz;
        r.level = level;
        r.channelWidth = width;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    // The platform hands out a new list on every call; the shadow hands out the one it was given.
    private void scanResults(ScanResult... results) {
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    // Home: 2.4 GHz channel 6, 20 MHz, connected. Office: 5 GHz channel 36, 40 MHz.
    private void homeAndOffice() {
        scanResults(result("Home", "62:8b:0e:11:22:33", 2437, -55, ScanResult.CHANNEL_WIDTH_20MHZ),
                result("Office", "f6:bd:9e:44:55:66", 5180, -72, ScanResult.CHANNEL_WIDTH_40MHZ));
    }

    /**
     * A denied permission has to be set by the caller before this runs, as the AP list test does.
     * The connection SSID "Home" matches the first result, which marks that row as the connected
     * AP.
     */
    private WifiViewerFragment start(boolean permission) {
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        homeAndOffice();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get().wifiViewerFragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The position must already be laid out, since only bound rows have a holder; the tall screen
     * set on the class keeps every row on screen.
     */
    private static View row(View page, int listId, int position) {
        RecyclerView list = page.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // the texts of a row's views, joined with "|"
    private static String texts(View view) {
        // A TextView ends the walk with its text and a "|", and any other non-group view, such as
        // an ImageView, adds nothing, so a row reads like "Home|62:8b:0e:11:22:33|...|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    private void resultsUpdated() {
        // The extra marks the results as new, and that is what makes the page reload its list;
        // idle() then lets the receiver run.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        idle();
    }

    private Object shownPage(WifiViewerFragment page, int tab) {
        // Selecting an inner tab puts that page into the child fragment tagged "content", which
        // the caller casts to the type it expects.
        page.tabLayout.getTabAt(tab).select();
        idle();
        return page.getChildFragmentManager().findFragmentByTag("content");
    }

    @Test
    public void updateScansBehindTheOverlayAndTheBroadcastRefreshesThePage() {
        WifiViewerFragment page = start(true);
        MainActivity activity = controller.get();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_update).isVisible());

        homeAndOffice();
        // Choosing update starts a scan and covers the activity with disabledLayout while the
        // window ignores touches.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
        assertEquals(View.VISIBLE, activity.disabledLayout.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        // The shadow's own broadcast carries no updated results: it only lifts the overlay.
        scanResults(result("New", "00:11:22:33:44:55", 2412, -50, ScanResult.CHANNEL_WIDTH_20MHZ));
        // The scan-finished broadcast removes the overlay and the touch block, but the list still
        // holds the two old results.
        idle();
        assertEquals(View.GONE, activity.disabledLayout.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(2, page.apListFragment.apListAdapter.getItemCount());

        // With EXTRA_RESULTS_UPDATED set the list reloads, and its first row now starts with the
        // new SSID.
        resultsUpdated();
        assertEquals("New|", texts(row(page.apListFragment.rootView, R.id.list_ap, 0)).substring(0, 4));

        // On a graph page the broadcast redraws that graph.
        Object graph = shownPage(page, 1);
        scanResults(result("Next", "00:11:22:33:44:56", 2462, -60, ScanResult.CHANNEL_WIDTH_20MHZ));
        resultsUpdated();
        // Channel 11 at 20 MHz draws its peak at the -60 level, with its ends two channels either
        // side at the -100 floor.
        assertEquals("Next: 9,-100 11,-60 13,-100;", curves(graph));

        // When the scan cannot start, no overlay stays up and a dialog shows the warning text
        // instead.
        shadowOf(wifi).setStartScanSucceeds(false);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
        idle();
        assertEquals(View.GONE, activity.disabledLayout.getVisibility());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.message_waning_wifi_info_update),
                message.getText().toString());

        // On the activity's third tab the update item is hidden.
        activity.tabLayout.getTabAt(2).select();
        idle();
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_update).isVisible());
    }

    @Test
    public void apListShowsARowPerResultOrTheLocationMessage() {
        View list = start(true).apListFragment.rootView;

        View home = row(list, R.id.list_ap, 0);
        // The 62:8b:0e prefix maps to Apple once the two low bits of the first octet are masked,
        // matching the 0x608B0E entry of the OUI table.
        assertEquals("Home|62:8b:0e:11:22:33|Apple, Inc.|6ch|-55dBm|[WPA2-PSK-CCMP][ESS]|",
                texts(home));
        // The -55 dBm result gets the level 3 icon and the -72 dBm result the level 1 icon.
        assertEquals(R.mipmap.radio_level_3, levelIcon(home));
        // Only the row whose SSID equals the connection's SSID shows the connected marker.
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_self_ap).getVisibility());

        View office = row(list, R.id.list_ap, 1);
        assertEquals("Office|f6:bd:9e:44:55:66|Cisco Systems, Inc|36ch|-72dBm|[WPA2-PSK-CCMP][ESS]|",
                texts(office));
        assertEquals(R.mipmap.radio_level_1, levelIcon(office));
        assertEquals(View.GONE, office.findViewById(R.id.image_self_ap).getVisibility());

        // The first activity is destroyed before the second start(false), since start() overwrites
        // the controller.
        controller.destroy();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiViewerFragment page = start(false);
        assertEquals(View.VISIBLE, page.messageView.getVisibility());
        // Without the permission the message is shown and the content is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.contentLayout.getVisibility());
    }

    private static int levelIcon(View row) {
        ImageView icon = row.findViewById(R.id.image_level);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void graphsDrawACurvePerApOfTheBandOrTheBaseline() {
        WifiViewerFragment page = start(true);

        // Each graph tab shows only the APs of its band. Home is 20 MHz, so its curve is centred
        // on channel 6. Office is 40 MHz, so its curve is centred on 38, two channels above 36,
        // and spans four channels either side. A band with no AP gets one unlabelled flat set at
        // the ends of its axis, here 96 and 144.
        assertEquals("Home: 4,-100 6,-55 8,-100;", curves(shownPage(page, 1)));
        assertEquals("Office: 34,-100 38,-72 42,-100;", curves(shownPage(page, 2)));
        assertEquals("null: 96,0 144,0;", curves(shownPage(page, 3)));
    }

    // "label: x,y x,y ...;" for each data set of the graph
    private static String curves(Object graph) {
        StringBuilder out = new StringBuilder();
        // Casts the content to ApGraphFragment and truncates each entry's x and y to int to keep
        // the string short.
        for (ILineDataSet data : ((ApGraphFragment) graph).chart.getData().getDataSets()) {
            LineDataSet set = (LineDataSet) data;
            out.append(set.getLabel()).append(':');
            for (Entry point : set.getValues()) {
                out.append(' ').append((int) point.getX()).append(',').append((int) point.getY());
            }
            out.append(';');
        }
        return out.toString();
    }

    @Test
    public void congestionCountsApsPerChannelUnderBandHeaders() {
        View list = ((HeavyTrafficFragment) shownPage(start(true), 5)).rootView;

        // There are 36 rows: a header and 14 channels for 2.4 GHz, a header and 8 channels for
        // W52/W53, and a header and 11 channels for W56.
        assertEquals(36, ((RecyclerView) list.findViewById(R.id.list_heavy_traffic))
                .getAdapter().getItemCount());
        // position: header 0, 2.4 GHz channel n at n, header 15, 5 GHz channel 36 + 4k at 16 + k
        String[] shown = {"2.4GHz|", "4ch|0|", "5ch|1|", "7ch|1|", "8ch|0|", "W52/W53|", "40ch|1|",
                "44ch|0|", "W56|"};
        int[] positions = {0, 4, 5, 7, 8, 15, 17, 18, 24};
        for (int i = 0; i < shown.length; i++) {
            View row = row(list, R.id.list_heavy_traffic, positions[i]);
            assertEquals(shown[i], texts(row));
            ViewHeavyTraffic bar = row.findViewById(R.id.graph_heavy_traffic);
            // Header rows have no bar. A bar's rate is its AP count over 10. Home, at channel 6
            // and 20 MHz, counts on channels 5 to 7, so 5ch and 7ch show 1 and a rate of 0.1 while
            // 4ch and 8ch stay at 0. Office, at channel 36 and 40 MHz, counts on 40 but not on 44.
            if (bar != null) {
                assertEquals(shown[i].endsWith("|1|") ? 0.1f : 0f, bar.rate, 0f);
            }
        }
    }
}
