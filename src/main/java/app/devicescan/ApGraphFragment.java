package app.devicescan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import c.b.a.a.d.i;
import c.b.a.a.e.h;
import c.b.a.a.e.j;
import c.b.a.a.l.a_2;

import c.f.a.c.network.FrequencyBand;

import com.github.mikephil.charting.charts.LineChart;
import com.jallevio.garakuta.wifiviewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one curve per access point in the selected band over a fixed channel axis. The lock keeps
 * chart resets and rebuilds from interleaving.
 */
public class ApGraphFragment extends Fragment {
    public View rootView;
    public LineChart chart;
    public WifiManager wifiManager;
    public FrequencyBand band = FrequencyBand.FrequencyBand_24;
    public Object lock = new Object();

    public ApGraphFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // setBaselineData must run first, because populateChart may leave the data untouched and
        // then the baseline is what shows.
        synchronized (lock) {
            setBaselineData(chart, band);
            populateChart(chart, band);
        }
    }

    public final void setBaselineData(LineChart chart, FrequencyBand band) {
        ArrayList<h> yVals = new ArrayList<h>();
        // The two level-0 points sit at the band's first and last channel, for example -1 and 16
        // for ordinal 0.
        int[] channels = getBandRange(band);
        int ch0 = channels[0];
        int ch1 = channels[1];
        yVals.add(new h(ch0, 0));
        yVals.add(new h(ch1, 0));
        int color = AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary);
        c.b.a.a.e.j set1 = new c.b.a.a.e.j(yVals, null);
        set1.f = i.a_2.LEFT;
        set1.o0(color);
        if (set1.H == null) {
            set1.H = new ArrayList<>();
        }
        set1.H.clear();
        set1.H.add(color);
        set1.R(color);
        set1.r0(0f);
        set1.O = false;
        set1.m = false;
        set1.w = color;
        set1.P = false;

        // create a data object with the dataset
        c.b.a.a.e.i data = new c.b.a.a.e.i(set1);
        for (c.b.a.a.h.b.d_2 hd : data.i_2) {
            hd.R(color);
        }
        for (c.b.a.a.h.b.d_2 hd : data.i_2) {
            hd.n(0f);
        }
        chart.setData(data);
    }

    public final void populateChart(LineChart chart, FrequencyBand selectedFrequencyBand) {
        String log = "setDataLineChart band = " + selectedFrequencyBand;
        AppUtils.checkLocationPermission(getActivity(), false, 0);

        List<ScanResult> results = wifiManager.getScanResults();

        c.b.a.a.e.i data = new c.b.a.a.e.i();
        MinYAxisProvider isff = new MinYAxisProvider();
        int idx = 0;
        for (ScanResult scanResult : results) {
            FrequencyBand freqtype = b.v.u.b(scanResult.frequency);
            log = "setDataLineChart freqtype = " + freqtype;
            // The combined W52/W53 band accepts results from either sub-band; every other band
            // needs an exact match.
            if (selectedFrequencyBand == FrequencyBand.FrequencyBand_5_W52_W53) {
                if (freqtype != FrequencyBand.FrequencyBand_5_W52 && freqtype != FrequencyBand.FrequencyBand_5_W53) {
                    continue;
                }
            } else {
                if (freqtype != selectedFrequencyBand) {
                    continue;
                }
            }

            int channel = b.v.u.a(scanResult.frequency);
            // Width is counted in channel numbers, which are 5 MHz apart, so 20 MHz spans 4. Below
            // API 23 and for unlisted widths every AP is drawn 4 wide.
            int width = 4;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                switch (scanResult.channelWidth) {
                    case ScanResult.CHANNEL_WIDTH_20MHZ:
                        width = 4;
                        break;
                    case ScanResult.CHANNEL_WIDTH_40MHZ:
                        width = 8;
                        break;
                    case ScanResult.CHANNEL_WIDTH_80MHZ:
                        width = 16;
                        break;
                    case ScanResult.CHANNEL_WIDTH_160MHZ:
                    case ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
                        width = 32;
                        break;
                }
            }

            ArrayList<h> yVals = new ArrayList<h>();
            // Levels below -100 dBm are raised to -100, the floor the curve ends sit on.
            int level = Math.max(scanResult.level, -100);
            // For example, channel 6 at 20 MHz gives points 4, 6 and 8, and channel 36 at 40 MHz
            // gives 34, 38 and 42.
            int chMin = channel - 2;
            int chMax = chMin + width;
            yVals.add(new h(chMin, -100));
            yVals.add(new h(chMin + (chMax - chMin) / 2f, level));
            yVals.add(new h(chMax, -100));

            String.format("setDataLineChart channel=%d, level=%d, width=%d", channel, level, width);
            int color = AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary);
            c.b.a.a.e.j set1 = new c.b.a.a.e.j(yVals, null);
            set1.f = i.a_2.LEFT;
            set1.r0(2f);
            set1.O = false;
            set1.P = false;
            set1.m = true;
            set1.p = c.b.a.a.l.i.d(10f);
            set1.h = new LabelFormatter(scanResult.SSID);
            // Colors cycle by index, so once there are more access points than palette entries,
            // colors repeat.
            int color2 = a_2.a[idx % a_2.a.length];
            set1.o0(color2);
            set1.B = color2;
            set1.C = null;
            set1.F = true;
            set1.N = isff;
            set1.G = c.b.a.a.e.j.a_2.CUBIC_BEZIER;
            set1.e_3 = scanResult.SSID;

            set1.R(color);
            data.b(set1);
            data.i_2.add(set1);
            idx += 1;
        }
        // If no scan result matched, setData is skipped and the baseline from setBaselineData
        // stays shown.
        if (data.e() > 0) {
            chart.setData(data);
        }
    }

    public void refreshChart() {
        synchronized (lock) {
            // chart is null after onDestroy, so a refresh arriving then does nothing.
            if (chart == null) {
                return;
            }
            // This is the same reset as in onStop, done before both data sets are rebuilt for the
            // current band.
            if (chart.getData() != null) {
                ((c.b.a.a.e.i) chart.getData()).c();
                chart.c_4.c();
                chart.invalidate();
                chart.c_4 = null;
                chart.A = false;
                chart.B = null;
                chart.o.d = null;
                chart.invalidate();
            }
            setBaselineData(chart, band);
            populateChart(chart, band);
        }
    }

    /**
     * Cases follow FrequencyBand declaration order, so reordering its constants changes every
     * range. An ordinal above 5 leaves all three values at 0.
     */
    public final int[] getBandRange(FrequencyBand band) {
        int[] result = new int[3];
        // first channel, last channel and label step, by band ordinal
        switch (band.ordinal()) {
            case 0:
                result[0] = -1;
                result[1] = 16;
                result[2] = 1;
                break;
            case 1:
                result[0] = 32;
                result[1] = 52;
                result[2] = 4;
                break;
            case 2:
                result[0] = 48;
                result[1] = 68;
                result[2] = 4;
                break;
            case 3:
                result[0] = 96;
                result[1] = 144;
                result[2] = 4;
                break;
            case 4:
                result[0] = 149;
                result[1] = 165;
                result[2] = 4;
                break;
            case 5:
                result[0] = 32;
                result[1] = 68;
                result[2] = 4;
                break;
        }
        return result;
    }

    // Clears background callbacks and removes child views recursively
    public final void releaseViews(View view) {
        Drawable d = view.getBackground();
        if (d != null) d.setCallback(null);
        // AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so they
        // and their children are left intact.
        if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
            ViewGroup vg = (ViewGroup) view;
            // Children are released before removeAllViews detaches them from this group.
            for (int i = 0; i < vg.getChildCount(); i++) {
                releaseViews(vg.getChildAt(i));
            }
            vg.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        chart = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Holding the lock keeps this reset from running while refreshChart rebuilds the chart.
        synchronized (lock) {
            ((c.b.a.a.e.i) chart.getData()).c();
            chart.c_4.c();
            chart.invalidate();
            chart.c_4 = null;
            chart.A = false;
            chart.B = null;
            chart.o.d = null;
            chart.invalidate();

            // This runs after the reset and detaches the chart's background callback and children.
            releaseViews(chart);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The view is built once and reused while rootView is set; onDestroy clears it so that a
        // new inflate happens.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ap_graph, container, false);

            chart = (LineChart) rootView.findViewById(R.id.chart_ap_rssi);

            Activity activity = getActivity();
            Context appContext = activity.getApplicationContext();
            // The application context is used so the WifiManager holds no reference to the
            // Activity.
            wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

            LineChart chart = this.chart;
            FrequencyBand band = this.band;
            chart.getDescription().a = false;
            // if more than 60 entries are displayed in the chart, no values will be
            // drawn
            chart.setMaxVisibleValueCount(60);

            // scaling can now only be done on x- and y-axis separately
            chart.setPinchZoom(false);

            chart.setDrawGridBackground(false);

            int[] bandRange = getBandRange(band);
            int channelMin = bandRange[0];
            int channelMax = bandRange[1];
            int channelWidth = bandRange[2];
            // Ordinal 1 gives (52 - 32) / 4 = 5, and ordinal 0 gives (16 - -1) / 1 = 17. The count
            // is then held between 2 and 25.
            int labelCount = (channelMax - channelMin) / channelWidth;
            FrequencyBandFormatter formatter = new FrequencyBandFormatter();
            formatter.band = band;
            c.b.a.a.d.h x = chart.getXAxis();
            x.P = c.b.a.a.d.h.a_2.BOTTOM;
            x.t = false;
            x.q = 1f;
            x.r = true;
            if (labelCount > 25) {
                labelCount = 25;
            }
            x.p = labelCount >= 2 ? labelCount : 2;
            x.s = false;
            x.f = AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary);
            x.g = formatter;
            x.f(channelMin);
            x.f(channelMax);

            i y = chart.getAxisLeft();
            y.p = 8;
            y.s = false;
            y.s = false;
            y.f = AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary);
            y.R = i.b_2.OUTSIDE_CHART;
            y.q = 1f;
            y.r = true;
            y.f(-40);
            y.E = true;
            // -100 is the same floor that populateChart clamps levels to and anchors curve ends
            // at.
            y.H = -100;
            y.I = Math.abs(y.G - y.H);

            c.b.a.a.d.a_2 yr = chart.getAxisRight();
            yr.v = false;
            yr.t = false;

            chart.getLegend().a = false;
        }
        return rootView;
    }
}
