/*
 * Checks that ThemeOption.fromValue maps each saved theme style back to its option.
 */
package app.wifi.core.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallevio.garakuta.wifiviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeOptionTest {

    @Test
    public void fromValueFindsASavedThemeAndNothingForAnUnknownValue() {
        assertEquals(ThemeOption.DARK, ThemeOption.fromValue(R.style.AppTheme_Dark));
        assertEquals(ThemeOption.LIGHT, ThemeOption.fromValue(R.style.AppTheme_Light));
        // A value that matches no theme gives null, not a default option.
        assertNull(ThemeOption.fromValue(0));
    }
}
