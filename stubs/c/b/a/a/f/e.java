// Stand-in for MPAndroidChart's ValueFormatter: turns an axis or point value into a label.
package c.b.a.a.f;

public abstract class e {
    public abstract String b(float value);
}
