// Stand-in for MPAndroidChart's XAxis: an axis with a position.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Only BOTTOM here; the library's enum has more positions.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    public XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
