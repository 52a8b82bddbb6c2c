// Stand-in for MPAndroidChart's Entry: one (x, y) point.
package c.b.a.a.e;

public class h {
    public final float x;
    public final float y;

    public h(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
