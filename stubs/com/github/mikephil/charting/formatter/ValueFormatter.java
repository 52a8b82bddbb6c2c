// Stand-in for MPAndroidChart's ValueFormatter: turns an axis or point value into a label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /**
     * Abstract here; the library's default returns String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
