// Stand-in for MPAndroidChart's AxisBase: keeps the axis settings it is given.
package c.b.a.a.d;

public abstract class a_2 {
    public int p;
    public float q;
    public boolean r;
    public boolean s;
    public boolean t;
    public boolean v;
    public int f;
    public c.b.a.a.f.e g;
    public boolean E;
    public float G;
    public float H;
    public float I;

    public void f(float max) {
        G = max;
        I = Math.abs(G - H);
    }
}
