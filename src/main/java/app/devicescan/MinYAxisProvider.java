/*
 * Tells the chart library to fill a line data set down to the chart's current Y-axis minimum
 * rather than to zero, so fills follow the visible range.
 */
package app.devicescan;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class MinYAxisProvider implements IFillFormatter {
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider chart) {
        return chart.getYChartMin();
    }
}
