// Stand-in for MPAndroidChart's YAxis: an axis with a label position.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * One constant each here; the library adds RIGHT and INSIDE_CHART.
     */
    public enum AxisDependency {
        LEFT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public YAxisLabelPosition position;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
