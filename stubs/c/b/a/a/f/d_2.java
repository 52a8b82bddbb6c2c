// Stand-in for MPAndroidChart's fill formatter: the y level a filled line is filled down to.
package c.b.a.a.f;

public interface d_2 {
    float a(c.b.a.a.h.b.e dataSet, c.b.a.a.h.a.d_2 chart);
}
