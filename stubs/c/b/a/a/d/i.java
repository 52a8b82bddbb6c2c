// Stand-in for MPAndroidChart's YAxis: an axis with a label position.
package c.b.a.a.d;

public class i extends c.b.a.a.d.a_2 {
    public enum a_2 {
        LEFT
    }

    public enum b_2 {
        OUTSIDE_CHART
    }

    public b_2 R;
}
