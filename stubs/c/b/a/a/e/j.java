// Stand-in for MPAndroidChart's LineDataSet: keeps its entries, label and the style settings it is given.
package c.b.a.a.e;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class j implements c.b.a.a.h.b.e {
    public enum a_2 {
        CUBIC_BEZIER
    }

    public List<h> entries;
    public String e_3;
    public c.b.a.a.d.i.a_2 f;
    public List<Integer> H;
    public int valueTextColor;
    public float lineWidth;
    public boolean O;
    public boolean m;
    public boolean P;
    public boolean F;
    public int w;
    public int B;
    public float p;
    public c.b.a.a.f.e h;
    public Drawable C;
    public c.b.a.a.f.d_2 N;
    public a_2 G;

    public j(List<h> entries, String label) {
        this.entries = entries;
        this.e_3 = label;
    }

    public void o0(int color) {
        H = new ArrayList<>();
        H.add(color);
    }

    @Override
    public void R(int color) {
        valueTextColor = color;
    }

    @Override
    public void n(float sizeDp) {
        p = c.b.a.a.l.i.d(sizeDp);
    }

    public void r0(float width) {
        lineWidth = width;
    }
}
