// Stand-in for MPAndroidChart's data set interface: value text colour and size.
package c.b.a.a.h.b;

public interface d_2 {
    void R(int color);

    void n(float sizeDp);
}
