// Stand-in for MPAndroidChart's IDataSet: value text colour and size.
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {
    void setValueTextColor(int color);

    void setValueTextSize(float size);
}
