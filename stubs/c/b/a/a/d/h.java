// Stand-in for MPAndroidChart's XAxis: an axis with a position.
package c.b.a.a.d;

public class h extends c.b.a.a.d.a_2 {
    public enum a_2 {
        BOTTOM
    }

    public a_2 P;
}
