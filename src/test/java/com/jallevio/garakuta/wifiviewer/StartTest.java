/*
 * Tests how MainActivity starts: the location permission request, the offer to open location
 * settings when GPS is off, tab icons in landscape and portrait, and the RateThisApp rate dialog.
 * launch resets the static dialog reference and Robolectric's dialog record before each build, so
 * rateDialog only finds a dialog from the current launch. rateShownAt writes the stored launch
 * count, dates and opt-out flag before launching, to find out when the dialog appears.
 */
package com.jallevio.garakuta.wifiviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.devicescan.AlertDialogFragment;

import com.kobakei.ratethisapp.RateThisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> launch() {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>());
        RateThisApp.sDialogRef = null; // the rate dialog of an earlier test's launch is still referenced
        // Clears Robolectric's record of shown dialogs, so rateDialog cannot match a dialog left
        // from an earlier launch in the same test.
        ShadowDialog.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Returns the first showing dialog whose message text is the rate prompt, or null when none is
     * showing; dialogs without a message view are skipped.
     */
    private AlertDialog rateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null
                    && message.getText().toString().equals(app.getString(R.string.rta_dialog_message))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void startAsksPermissionOffersLocationSettingsAndTurnsTabIcons() {
        // GPS is reported off, which makes the activity offer location settings once permission is
        // granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        // The permission answer scans tab 0 behind the loading overlay.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand, since Robolectric records the request but never answers
        // it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.disabledLayout.getVisibility());

        // Location off: OK opens its settings, and the next resume offers them again.
        AlertDialogFragment offer = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        assertEquals(activity.getString(R.string.message_question_enable_location), offer.message);
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Pause and resume mimic the return from the settings screen with GPS still off.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment again = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(again.getDialog().isShowing());

        // Landscape drops the icons of the first and last tab; turning back to portrait must
        // restore them.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNull(activity.tabLayout.getTabAt(0).getIcon());
        assertNull(activity.tabLayout.getTabAt(3).getIcon());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertNotNull(activity.tabLayout.getTabAt(0).getIcon());
        assertNotNull(activity.tabLayout.getTabAt(3).getIcon());
    }

    @Test
    public void rateButtonsRecordTheAnswer() {
        // Each button is tried on its own fresh launch, and the stored answers are cleared at the
        // end of the pass so the next one starts empty.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
            MainActivity activity = launch().get();
            AlertDialog dialog = rateDialog(); // shown: Robolectric's install time is 0
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(dialog.isShowing());
            SharedPreferences answers = app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
            // Only Later keeps the user in the queue. For BUTTON_NEGATIVE, later is false, so
            // opt-out must be true and no ask-later date may be stored; for BUTTON_NEUTRAL it is
            // the reverse.
            boolean later = button == DialogInterface.BUTTON_NEUTRAL;
            assertEquals(!later, answers.getBoolean("rta_opt_out", false));
            assertEquals(later, answers.getLong("rta_ask_later_date", 0) > 0);
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // Only the positive button leads to the store page, checked through the intent the
                // activity started.
                assertEquals("market://details?id=" + app.getPackageName(),
                        shadowOf(activity).getNextStartedActivity().getDataString());
            }
            answers.edit().clear().commit();
        }
    }

    /**
     * Replaces the stored rate state with the given launch count, install date, ask-later date and
     * opt-out flag, launches, and reports whether the rate dialog is showing.
     */
    private boolean rateShownAt(int launches, long installed, long askedLater, boolean optOut) {
        app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().clear()
                .putInt("rta_launch_times", launches).putLong("rta_install_date", installed)
                .putLong("rta_ask_later_date", askedLater).putBoolean("rta_opt_out", optOut).commit();
        launch();
        return rateDialog() != null;
    }

    @Test
    public void rateDialogShowsAtFiveLaunchesOrWhenBothDatesAreTwoDaysOld() {
        long now = System.currentTimeMillis();
        long day = TimeUnit.DAYS.toMillis(1);
        // Opt-out wins: nine launches and dates of zero still give no dialog.
        assertFalse(rateShownAt(9, 0, 0, true));
        // With both dates set to now, only the launch count can trigger the dialog: a stored 4
        // shows it and a stored 3 does not.
        assertTrue(rateShownAt(4, now, now, false));
        assertFalse(rateShownAt(3, now, now, false));
        // With no launches, both dates three days back show the dialog, but an ask-later date only
        // one day back blocks it, so both dates must pass.
        assertTrue(rateShownAt(0, now - 3 * day, now - 3 * day, false));
        assertFalse(rateShownAt(0, now - 3 * day, now - day, false));
        // With no stored install date, the package's install time is taken.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = now - day;
        // A stored install date of 0 falls back to the package install time, one day old, which
        // blocks the dialog even though the ask-later date is three days old.
        assertFalse(rateShownAt(0, 0, now - 3 * day, false));
    }
}
