// Stand-in for MPAndroidChart's LineData: a plain list of line data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds data sets in a plain list and, unlike MPAndroidChart's LineData, computes no minimum or
 * maximum values.
 */
public class LineData {
    private final List<ILineDataSet> dataSets = new ArrayList<>();

    public LineData(ILineDataSet... dataSets) {
        this.dataSets.addAll(Arrays.asList(dataSets));
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public void addDataSet(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public void clearValues() {
        dataSets.clear();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }
}
