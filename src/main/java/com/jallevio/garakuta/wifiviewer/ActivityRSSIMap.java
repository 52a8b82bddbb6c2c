/*
 * Shows one RssiMapFragment below a toolbar with an up arrow, and hands it the TrafficRecord from
 * the launching intent when there is one. onCreate settles the theme and applies it, then lets the
 * base class build the layout. It then creates the fragment, attaches the record as its arguments
 * and swaps it into the content container. The back key and the toolbar's home item both finish
 * the activity with the same left-to-right slide.
 */
package com.jallevio.garakuta.wifiviewer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devicescan.HistoryStore;
import app.devicescan.RssiMapFragment;
import app.wifi.model.TrafficRecord;
import app.wifi.core.theme.ThemeOption;

import b.v.Utils;

public class ActivityRSSIMap extends AppCompatActivity {
    /**
     * Set in onCreate from HistoryStore.getInstance, only while still null.
     */
    public HistoryStore sharedHelper = null;

    public RssiMapFragment mainFragment;

    public ThemeOption theme;

    /**
     * The theme comes from the intent extra first, then from Utils.loadTheme, then DEFAULT, so it
     * is never null when setTheme runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle arg = getIntent().getExtras();
        // Stays null unless the extras carry KEY_ARG_DATA, and then the fragment is given no
        // arguments at all.
        TrafficRecord data = null;
        if (arg == null) {
            theme = null;
        } else {
            theme = (ThemeOption) arg.getSerializable("KEY_ARG_CURRENT_THEME");
            if (theme != null) {
                Utils.saveTheme(this, theme.themeResId);
            }
            data = (TrafficRecord) arg.getSerializable("KEY_ARG_DATA");
        }
        if (theme == null) {
            theme = ThemeOption.fromValue(Utils.loadTheme(this));
            if (theme == null) {
                theme = ThemeOption.DEFAULT;
            }
        }
        // Applied before super.onCreate and setContentView, so the views inflated for this
        // activity use the chosen theme.
        setTheme(theme.themeResId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);

        if (sharedHelper == null) {
            sharedHelper = HistoryStore.getInstance(this);
        }
        mainFragment = new RssiMapFragment();
        mainFragment.setRetainInstance(true);
        mainFragment.saveListener = new RssiMapFragment.SaveListener() {
        };
        // Arguments are attached before the transaction below adds the fragment.
        if (data != null) {
            final Bundle b = new Bundle();
            b.putSerializable("KEY_ARG_DATA", data);
            mainFragment.setArguments(b);
        }

        // ActionBarのセット
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_home_toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar, which installs the toolbar as the action bar
        // returned here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment sits in R.id.content and adds this one under the tag
        // "content".
        transaction.replace(R.id.content, mainFragment, "content");
        transaction.commit();
    }

    /**
     * Returning true consumes back, so the default handling never runs. overridePendingTransition
     * follows finish so the slide replaces the default exit animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes the screen exactly like the
     * back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
