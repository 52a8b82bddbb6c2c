/*
 * Pairs each theme's style resource with its display-name string. The style id doubles as the
 * stored value, and fromValue maps a stored id back by linear search.
 */
package app.wifi.core.theme;

import com.jallevio.garakuta.wifiviewer.R;

/**
 * The themes the app can use. The saved value is the theme's style resource id.
 */
public enum ThemeOption {
    LIGHT(R.style.AppTheme_Light, R.string.theme_light),
    DARK(R.style.AppTheme_Dark, R.string.theme_dark);

    public static final ThemeOption DEFAULT = LIGHT;

    public final int themeResId;
    public final int nameResId;

    ThemeOption(int themeResId, int nameResId) {
        this.themeResId = themeResId;
        this.nameResId = nameResId;
    }

    /**
     * The option saved as value, or null when no option has it.
     */
    public static ThemeOption fromValue(int value) {
        for (ThemeOption option : values()) {
            if (option.themeResId == value) {
                return option;
            }
        }
        // Also reached for 0, which Utils.loadTheme returns when nothing is saved, because no
        // resource id is 0. DEFAULT is the value to fall back on.
        return null;
    }
}
