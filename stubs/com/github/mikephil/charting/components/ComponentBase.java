// Stand-in for MPAndroidChart's ComponentBase: a chart part that can be turned off and has a text colour.
package com.github.mikephil.charting.components;

public class ComponentBase {
    public boolean enabled = true;
    public int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
