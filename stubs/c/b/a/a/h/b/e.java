// Stand-in for MPAndroidChart's line data set interface.
package c.b.a.a.h.b;

public interface e extends d_2 {
}
