// Stand-in for MPAndroidChart's line chart interface, as a fill formatter sees the chart.
package c.b.a.a.h.a;

public interface d_2 {
    float getYChartMin();
}
