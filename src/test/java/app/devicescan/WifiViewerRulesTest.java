/*
 * Checks the rules beneath the viewer pages without any UI. It covers the vendor table and BSSID
 * lookup of HistoryStore, reached through a new ApListAdapter, and the per-channel counts that
 * ChannelAdapter builds from shadow scan results. It also covers the axis range and label rule
 * that ApGraphFragment and FrequencyBandFormatter give each FrequencyBand value.
 */
package app.devicescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import app.wifi.model.LabelEntry;
import app.wifi.model.SignalInfo;

import c.f.a.c.network.FrequencyBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiViewerRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ouiTableLinesAndVendorLookup() {
        // The store is created along with the adapter and has its OUI list loaded by then, in
        // table order, which is why entries 0, 4 and 8 are checked by index.
        HistoryStore store = new ApListAdapter(app).repository;

        List<LabelEntry> oui = store.ouiList;
        assertEquals(0x608B0E, oui.get(0).code);
        assertEquals("Apple, Inc.", oui.get(0).text);
        assertEquals("HUAWEI TECHNOLOGIES CO.,LTD", oui.get(4).text);
        assertEquals(0xACED5C, oui.get(8).code);
        assertEquals("Intel Corporate", oui.get(8).text);

        // The two low bits of the first octet (local, group) are masked off.
        assertEquals("Apple, Inc.", store.getVendorForBssid("63:8B:0E:00:00:01"));
        assertEquals("Intel Corporate", store.getVendorForBssid("ac:ed:5c:00:00:01"));
        // A prefix with no entry and a prefix that is not hex both give "" rather than an
        // exception.
        assertEquals("", store.getVendorForBssid("00:11:22:33:44:55"));
        assertEquals("", store.getVendorForBssid("zz:zz:zz:00:00:00"));
        assertEquals("", store.getVendorForBssid(null));
        // Only null is checked: a BSSID under six hex digits throws before the lookup.
        assertThrows(StringIndexOutOfBoundsException.class, () -> store.getVendorForBssid("12:34"));
    }

    /**
     * Only frequency and channel width matter to the channel counts, so the rest of the result
     * stays unset.
     */
    static ScanResult result(int mhz, int width) {
        ScanResult r = new ScanResult();
        r.frequency = mhz;
        r.channelWidth = width;
        return r;
    }

    @Test
    public void congestionCountsEachChannelAWidthSpans() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                new ArrayList<>(Arrays.asList(
                        result(2412, ScanResult.CHANNEL_WIDTH_20MHZ),
                        result(2417, ScanResult.CHANNEL_WIDTH_20MHZ),
                        result(2462, ScanResult.CHANNEL_WIDTH_40MHZ),
                        result(5180, ScanResult.CHANNEL_WIDTH_80MHZ),
                        result(5260, 5), // a width not listed counts as 20 MHz
                        result(5500, ScanResult.CHANNEL_WIDTH_160MHZ))));
        ChannelAdapter adapter = new ChannelAdapter(app);
        // scanChannels reads the results from WifiManager, so the permission and the shadow list
        // must be in place first.
        adapter.scanChannels();

        // "|" for a band header, then the AP count of each channel row
        StringBuilder counts = new StringBuilder();
        // On 2.4 GHz a 20 MHz AP also counts on the channel either side, so 2412 (channel 1) and
        // 2417 (channel 2) give 2, 2, 1 on channels 1 to 3, while the 40 MHz AP at 2462 (channel
        // 11) counts on 10 to 14. On 5 GHz, 80 MHz at 36 counts 36 to 48, the unlisted width at 52
        // counts only 52, and 160 MHz at 100 counts 100 to 128.
        for (SignalInfo row : adapter.channels) {
            counts.append(row.header ? "|" : row.apCount + " ");
            // Each row's rate is its AP count divided by 10, so 2 APs give 0.2.
            assertEquals(row.apCount / 10f, row.rate, 0f);
        }
        // 2.4 GHz 1..14, W52/W53 36..64, W56 100..140
        assertEquals("|2 2 1 0 0 0 0 0 0 1 1 1 1 1 |1 1 1 1 1 0 0 0 |1 1 1 1 1 1 1 1 0 0 0 ",
                counts.toString());
    }

    @Test
    public void bandRangesOfTheGraphAxisAndItsLabels() {
        FrequencyBand[] bands = FrequencyBand.values();
        // first and last axis channel, label step, by FrequencyBand order
        int[][] axis = {{-1, 16, 1}, {32, 52, 4}, {48, 68, 4}, {96, 144, 4}, {149, 165, 4},
                {32, 68, 4}, {0, 0, 0}};
        // channels that get a label, by FrequencyBand order; the rest fall back to 36..64
        int[][] labels = {{1, 14}, {36, 48}, {52, 64}, {100, 140}, {149, 165}, {36, 64}, {36, 64}};
        FrequencyBandFormatter formatter = new FrequencyBandFormatter();
        for (int i = 0; i < bands.length; i++) {
            // getBandRange returns the first channel, the last channel and the label step; the
            // last FrequencyBand value gets all zeros.
            assertEquals(Arrays.toString(axis[i]),
                    Arrays.toString(new ApGraphFragment().getBandRange(bands[i])));
            formatter.band = bands[i];
            int min = labels[i][0];
            int max = labels[i][1];
            // The range check uses the raw value while the label drops the fraction: for 1..14,
            // 0.5 and 14.5 give "" and 1.7 gives "1".
            assertEquals("", formatter.getFormattedValue(min - 0.5f));
            assertEquals("" + min, formatter.getFormattedValue(min));
            assertEquals("" + min, formatter.getFormattedValue(min + 0.7f));
            assertEquals("" + max, formatter.getFormattedValue(max));
            assertEquals("", formatter.getFormattedValue(max + 0.5f));
        }
    }
}
