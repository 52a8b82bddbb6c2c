package app.devicescan;

import c.b.a.a.f.d_2;
import c.b.a.a.h.b.e;

/**
 * Ignores the data set and always returns the chart's current Y minimum.
 */
public class MinYAxisProvider implements d_2 {
    @Override
    public float a(e dataSet, c.b.a.a.h.a.d_2 chart) {
        return chart.getYChartMin();
    }
}
