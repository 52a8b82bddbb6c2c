/*
 * Opens ActivitySetting from MainActivity's menu and exercises two of its rows. The theme row's
 * chosen theme must restart MainActivity in that theme and stay chosen for later launches. The
 * licence row's dialog must list the library notices as HTML in a WebView. Robolectric does not
 * start activities by itself, so openSettings captures the intent MainActivity sends and builds
 * the settings activity from it, and the restart intent after a theme is picked is replayed the
 * same way.
 */
package com.jallevio.garakuta.wifiviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.theme.ThemeDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before each test, so every MainActivity launch finds location permission held and an
     * empty scan list.
     */
    @Before
    public void wifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
    }

    private static ActivitySetting openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        // The menu click only records the intent; it is checked to target ActivitySetting and to
        // use the in_right enter animation before that activity is built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySetting.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.anim.in_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void chosenThemeRestartsMainActivityInItAndIsKept() {
        ActivitySetting settings = openSettings();
        View root = settings.settingsFragment.rootView;
        assertEquals("Light", ((TextView) root.findViewById(R.id.textview_theme)).getText().toString());

        root.findViewById(R.id.preference_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second click while the theme dialog is open must not stack another one: exactly one
        // ThemeDialogFragment is expected below.
        root.findViewById(R.id.preference_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ThemeDialogFragment).count());
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Dark", choices.getAdapter().getItem(1));
        shadowOf(choices).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The restart intent is replayed by hand, and the relaunched activity must carry the dark
        // theme.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(restarted).callGetThemeResId());
        // A plain launch with no intent also comes up dark, so the choice is stored rather than
        // passed only in the restart intent.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(next).callGetThemeResId());
    }

    @Test
    public void licenceRowShowsTheSevenNotices() {
        ActivitySetting settings = openSettings();
        settings.settingsFragment.rootView.findViewById(R.id.information_license).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FrameLayout custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        String html = shadowOf((WebView) custom.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        String[] names = {"MPAndroidChart", "Android-Material-Themes-Demo", "Android Support Library",
                "LicensesDialog", "Android-RateThisApp", "AndroidNetworkTools", "KM-Recyclerview-Sticky-Header"};
        for (String name : names) {
            assertTrue(name, html.contains("<li>" + name));
        }
        // Splitting on "<li>" gives one more piece than there are items (seven items give eight
        // pieces), so this also fails on any extra notice.
        assertEquals(names.length, html.split("<li>").length - 1);
    }
}
