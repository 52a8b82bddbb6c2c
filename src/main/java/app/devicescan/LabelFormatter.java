/*
 * Chart value formatter that labels every value with the fixed string given to the constructor,
 * except -100, which gets an empty label.
 */
package app.devicescan;

import com.github.mikephil.charting.formatter.ValueFormatter;

// 表示フォーマッタの設定
public class LabelFormatter extends ValueFormatter {
    public String label;

    public LabelFormatter (String l) {
        label = l;
    }

    @Override
    public String getFormattedValue(float value) {
        String ret = "";
        if (value == -100) {
            return ret;
        }
        return this.label;
    }
}
