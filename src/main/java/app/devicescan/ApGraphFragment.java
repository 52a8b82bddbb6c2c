/*
 * Draws the access points from the last Wi-Fi scan as a line chart, one filled curve per access
 * point, peaking at its signal level over its channel and spanning its channel width at the base.
 * onCreateView builds the chart and its axes once, from the range of the selected band. onStart
 * and refreshChart first load a flat baseline over the band, then replace it with the scan curves
 * when any result falls in that band. onStop clears the chart and detaches its views, and
 * onDestroy drops the view and chart so the next onCreateView inflates again. Chart rebuilds and
 * teardown share one lock.
 */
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

import b.v.Utils;

import c.f.a.c.network.FrequencyBand;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jallevio.garakuta.wifiviewer.R;

import java.util.ArrayList;
import java.util.List;

public class ApGraphFragment extends Fragment {
    public View rootView;
    public LineChart chart;
    public WifiManager wifiManager;
    /**
     * Band whose channels are drawn; onCreateView reads it for the x-axis and each rebuild reads
     * it to filter scan results, defaulting to 2.4 GHz.
     */
    public FrequencyBand band = FrequencyBand.FrequencyBand_24;
    /**
     * Keeps a rebuild in onStart or refreshChart from running at the same time as the teardown in
     * onStop.
     */
    public Object lock = new Object();

    public ApGraphFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        synchronized (lock) {
            // Baseline goes first so the band still shows when populateChart finds no matching
            // result and leaves the chart data alone.
            setBaselineData(chart, band);
            populateChart(chart, band);
        }
    }

    /**
     * Sets a two-point dataset at height 0 on the band's first and last channel, for example -1
     * and 16 for 2.4 GHz, drawn with no line width, circles or values. It stays on the chart only
     * when populateChart finds no matching access point, because populateChart otherwise replaces
     * the chart data.
     */
    public final void setBaselineData(LineChart chart, FrequencyBand band) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int[] channels = getBandRange(band);
        int ch0 = channels[0];
        int ch1 = channels[1];
        yVals.add(new Entry(ch0, 0));
        yVals.add(new Entry(ch1, 0));
        int color = AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary);
        LineDataSet set1 = new LineDataSet(yVals, null);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(color);
        set1.setCircleColor(color);
        set1.setValueTextColor(color);
        set1.setLineWidth(0f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setHighLightColor(color);
        set1.setDrawCircleHole(false);

        // create a data object with the dataset
        LineData data = new LineData(set1);
        for (IDataSet hd : data.getDataSets()) {
            hd.setValueTextColor(color);
        }
        // Size 0 hides the value text, so no numbers appear at the two baseline points.
        for (IDataSet hd : data.getDataSets()) {
            hd.setValueTextSize(0f);
        }
        chart.setData(data);
    }

    /**
     * Reads the cached scan results from WifiManager and adds one dataset per result in the
     * selected band, in scan order. Each dataset is labelled with the SSID.
     */
    public final void populateChart(LineChart chart, FrequencyBand selectedFrequencyBand) {
        AppUtils.checkLocationPermission(getActivity(), false, 0);

        List<ScanResult> results = wifiManager.getScanResults();

        LineData data = new LineData();
        MinYAxisProvider fillFormatter = new MinYAxisProvider();
        int idx = 0;
        for (ScanResult scanResult : results) {
            FrequencyBand freqtype = Utils.getFrequencyBand(scanResult.frequency);
            // The combined W52/W53 band accepts results from either part, while every other band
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

            int channel = Utils.getChannel(scanResult.frequency);
            // Width counts channel numbers, 4 per 20 MHz. It stays 4 below Android M, where
            // channelWidth is not read, and for any width value not listed.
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

            ArrayList<Entry> yVals = new ArrayList<Entry>();
            // Levels under -100 are raised to -100, the y-axis floor, so no peak falls below its
            // base; for example -104 becomes -100.
            int level = Math.max(scanResult.level, -100);
            // The base starts two below the channel and runs for width channels. Channel 6 at
            // width 4 gives 4 to 8 with the peak at 6, and channel 36 at width 8 gives 34 to 42
            // with the peak at 38.
            int chMin = channel - 2;
            int chMax = chMin + width;
            yVals.add(new Entry(chMin, -100));
            yVals.add(new Entry(chMin + (chMax - chMin) / 2f, level));
            yVals.add(new Entry(chMax, -100));

            String.format("setDataLineChart channel=%d, level=%d, width=%d", channel, level, width);
            int color = AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary);
            LineDataSet set1 = new LineDataSet(yVals, null);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setDrawValues(true);
            set1.setValueTextSize(10f);
            set1.setValueFormatter(new LabelFormatter(scanResult.SSID));
            // idx counts only results that passed the band filter, so colors cycle through the
            // palette and repeat once it runs out.
            int color2 = ColorTemplate.MATERIAL_COLORS[idx % ColorTemplate.MATERIAL_COLORS.length];
            set1.setColor(color2);
            set1.setFillColor(color2);
            set1.setDrawFilled(true);
            // One fill formatter instance is shared by all datasets built in this pass.
            set1.setFillFormatter(fillFormatter);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setLabel(scanResult.SSID);

            set1.setValueTextColor(color);
            data.addDataSet(set1);
            idx += 1;
        }
        // With no matching result the chart keeps the data set by setBaselineData.
        if (data.getDataSetCount() > 0) {
            chart.setData(data);
        }
    }

    /**
     * Rebuilds the chart for the current band, and does nothing once onDestroy has cleared chart.
     */
    public void refreshChart() {
        synchronized (lock) {
            if (chart == null) {
                return;
            }
            // Old data is cleared before the baseline and curves are set again.
            if (chart.getData() != null) {
                chart.getData().clearValues();
                chart.clearValues();
                chart.clear();
            }
            setBaselineData(chart, band);
            populateChart(chart, band);
        }
    }

    /**
     * FrequencyBand_UnKnown leaves all three values at 0.
     */
    public final int[] getBandRange(FrequencyBand band) {
        int[] result = new int[3];
        // first channel, last channel and label step, by band
        switch (band) {
            case FrequencyBand_24:
                // -1 is where the base of a channel 1 curve starts, since populateChart begins
                // each base two below the channel.
                result[0] = -1;
                result[1] = 16;
                result[2] = 1;
                break;
            case FrequencyBand_5_W52:
                result[0] = 32;
                result[1] = 52;
                result[2] = 4;
                break;
            case FrequencyBand_5_W53:
                result[0] = 48;
                result[1] = 68;
                result[2] = 4;
                break;
            case FrequencyBand_5_W56:
                result[0] = 96;
                result[1] = 144;
                result[2] = 4;
                break;
            case FrequencyBand_5_W58:
                result[0] = 149;
                result[1] = 165;
                result[2] = 4;
                break;
            // Runs from the W52 start to the W53 end, matching the combined filter in
            // populateChart.
            case FrequencyBand_5_W52_W53:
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
        // AdapterView is skipped because it does not support removeAllViews, so its children stay
        // attached.
        if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                // Each child is released first, and only then are all children detached from this
                // group.
                releaseViews(vg.getChildAt(i));
            }
            vg.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With these cleared, the next onCreateView inflates a fresh layout and refreshChart
        // returns early.
        rootView = null;
        chart = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        synchronized (lock) {
            // Clears data and views when the fragment stops; onStart sets the data again on the
            // next start.
            chart.getData().clearValues();
            chart.clearValues();
            chart.clear();

            releaseViews(chart);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The layout and chart are built once and reused while rootView is held, so this setup
        // runs only on first inflation or after onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ap_graph, container, false);

            chart = (LineChart) rootView.findViewById(R.id.chart_ap_rssi);

            Activity activity = getActivity();
            Context appContext = activity.getApplicationContext();
            // The service comes from the application context, not from the activity.
            wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

            LineChart chart = this.chart;
            FrequencyBand band = this.band;
            chart.getDescription().setEnabled(false);
            // if more than 60 entries are displayed in the chart, no values will be
            // drawn
            chart.setMaxVisibleValueCount(60);

            // scaling can now only be done on x- and y-axis separately
            chart.setPinchZoom(false);

            chart.setDrawGridBackground(false);

            // The label count comes from the band range; 2.4 GHz gives (16 - -1) / 1 = 17 labels,
            // and W56 gives (144 - 96) / 4 = 12.
            int[] bandRange = getBandRange(band);
            int channelMin = bandRange[0];
            int channelMax = bandRange[1];
            int channelWidth = bandRange[2];
            int labelCount = (channelMax - channelMin) / channelWidth;
            FrequencyBandFormatter formatter = new FrequencyBandFormatter();
            // The formatter keeps the band read at creation.
            formatter.band = band;
            XAxis x = chart.getXAxis();
            x.setPosition(XAxis.XAxisPosition.BOTTOM);
            x.setDrawGridLines(false);
            x.setGranularity(1f);
            x.setLabelCount(labelCount);
            x.setTextColor(AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary));
            x.setValueFormatter(formatter);
            x.setAxisMaximum(channelMin);
            x.setAxisMaximum(channelMax);

            YAxis y = chart.getAxisLeft();
            y.setLabelCount(8, false);
            y.setTextColor(AppUtils.getThemeColor(getActivity(), android.R.attr.textColorPrimary));
            y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            y.setGranularity(1f);
            // The y-axis shows -100 to -40, and -100 is the same floor populateChart uses for
            // curve bases.
            y.setAxisMaximum(-40);
            y.setAxisMinimum(-100);

            // The right axis stays but draws no labels or grid.
            YAxis yr = chart.getAxisRight();
            yr.setDrawLabels(false);
            yr.setDrawGridLines(false);

            chart.getLegend().setEnabled(false);
        }
        return rootView;
    }
}
