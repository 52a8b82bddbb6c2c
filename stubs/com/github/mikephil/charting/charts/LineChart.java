// Stand-in for MPAndroidChart's LineChart: keeps the data and axis settings it is given; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View implements c.b.a.a.h.a.d_2 {
    public static class Component {
        public boolean a = true;
    }

    public static class Renderer {
        public void c() {
        }
    }

    public static class Touch {
        public Object d;
    }

    public Renderer c_4 = new Renderer();
    public boolean A;
    public Object B;
    public Touch o = new Touch();

    private c.b.a.a.e.i data;
    private final c.b.a.a.d.h xAxis = new c.b.a.a.d.h();
    private final c.b.a.a.d.i axisLeft = new c.b.a.a.d.i();
    private final c.b.a.a.d.i axisRight = new c.b.a.a.d.i();
    private final Component description = new Component();
    private final Component legend = new Component();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c.b.a.a.e.i getData() {
        return data;
    }

    public void setData(c.b.a.a.e.i data) {
        this.data = data;
        if (c_4 == null) {
            c_4 = new Renderer();
        }
    }

    public c.b.a.a.d.h getXAxis() {
        return xAxis;
    }

    public c.b.a.a.d.i getAxisLeft() {
        return axisLeft;
    }

    public c.b.a.a.d.i getAxisRight() {
        return axisRight;
    }

    public Component getDescription() {
        return description;
    }

    public Component getLegend() {
        return legend;
    }

    @Override
    public float getYChartMin() {
        return axisLeft.H;
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }
}
