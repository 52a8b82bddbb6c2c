/*
 * Labels chart axis values with their integer channel number, and blanks any value outside the
 * channel range of the chosen band so only in-band ticks show text.
 */
package app.devicescan;

import c.f.a.c.network.FrequencyBand;

import com.github.mikephil.charting.formatter.ValueFormatter;

// 周波数帯のチャンネル番号フォーマッタ（帯域外は空文字）
public class FrequencyBandFormatter extends ValueFormatter {

    /**
     * Set by the caller before the chart draws; it defaults to the 2.4 GHz range of 1 to 14.
     */
    public FrequencyBand band = FrequencyBand.FrequencyBand_24;

    @Override
    public String getFormattedValue(float value) {

        int min, max, interval;

        switch (band) {
            case FrequencyBand_24:
                min = 1;
                max = 14;
                interval = 1;
                break;

            case FrequencyBand_5_W52:
                min = 36;
                max = 48;
                interval = 4;
                break;

            case FrequencyBand_5_W53:
                min = 52;
                max = 64;
                interval = 4;
                break;

            case FrequencyBand_5_W56:
                min = 100;
                max = 140;
                interval = 4;
                break;

            case FrequencyBand_5_W58:
                min = 149;
                max = 165;
                interval = 4;
                break;

            // Any band value not listed above, such as the combined W52/W53 band, uses the range
            // 36 to 64.
            default:
                min = 36;
                max = 64;
                interval = 4;
                break;
        }

        if (value < min) {
            return "";
        }

        if (value > max) {
            return "";
        }

        // The cast truncates, so with W56 selected 100.6 becomes "100", while 96 was already
        // blanked above.
        return String.valueOf((int)value);
    }
}
