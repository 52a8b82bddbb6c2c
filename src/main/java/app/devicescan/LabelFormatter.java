package app.devicescan;

import c.b.a.a.f.e;

// 表示フォーマッタの設定
public class LabelFormatter extends e {
    public String label;

    public LabelFormatter (String l) {
        label = l;
    }

    @Override
    public String b(float value) {
        String ret = "";
        // Exactly -100 gets an empty label. Every other value shows the fixed label.
        if (value == -100) {
            return ret;
        }
        return this.label;
    }
}
