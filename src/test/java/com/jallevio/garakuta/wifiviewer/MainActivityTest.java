/*
 * Launches MainActivity with location permission granted and an empty Wi-Fi scan, then checks four
 * things: the outer tab layout, the WifiViewerFragment placed under the "content" tag, that page's
 * own inner tab layout, and that the ApListFragment nested under the same tag in the page's child
 * manager has built its adapter.
 */
package com.jallevio.garakuta.wifiviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;


import app.devicescan.ApListFragment;
import app.devicescan.WifiViewerFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourTabsAndTheApPage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Scan results are set to an empty list before launch, so startup sees no access points.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, such as fragment transactions,
        // before the tabs are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, activity.tabLayout.getTabCount());
        WifiViewerFragment page = (WifiViewerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("content");
        assertNotNull(page);
        TabLayout inner = page.rootView.findViewById(R.id.tabLayout);
        assertEquals(6, inner.getTabCount());
        assertNotNull(((ApListFragment) page.getChildFragmentManager().findFragmentByTag("content"))
                .apListAdapter);
    }
}
