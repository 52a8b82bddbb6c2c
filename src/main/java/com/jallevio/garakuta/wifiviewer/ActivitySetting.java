/*
 * Shows the settings in a SettingsFragment below a toolbar with an up arrow. onCreate settles the
 * theme and applies it before the base class builds the layout, then swaps the fragment into the
 * content container. Back and the up arrow both finish with the same slide.
 */
package com.jallevio.garakuta.wifiviewer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devicescan.SettingsFragment;
import app.wifi.core.theme.ThemeOption;

import b.v.Utils;

public class ActivitySetting extends AppCompatActivity {

    public ThemeOption theme;

    public SettingsFragment settingsFragment;

    /**
     * The theme comes from the intent extra first, then from Utils.loadTheme, then DEFAULT, so it
     * is never null when setTheme runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle arg = getIntent().getExtras();
        if (arg == null) {
            theme = null;
        } else {
            theme = (ThemeOption) arg.getSerializable("KEY_ARG_CURRENT_THEME");
            if (theme != null) {
                Utils.saveTheme(this, theme.themeResId);
            }
        }
        if (theme == null) {
            theme = ThemeOption.fromValue(Utils.loadTheme(this));
            if (theme == null) {
                theme = ThemeOption.DEFAULT;
            }
        }
        // Must come before super.onCreate so the inflated views use this theme. When opened from
        // MainActivity's settings item the intent has no extras, so the theme comes from the
        // loadTheme fallback or DEFAULT.
        setTheme(theme.themeResId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);

        settingsFragment = new SettingsFragment();
        settingsFragment.setRetainInstance(true);

        // ActionBarのセット
        final Toolbar toolbar = findViewById(R.id.activity_home_toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar, which installs the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces any fragment already in R.id.content, tagged "content".
        transaction.replace(R.id.content, settingsFragment, "content");
        transaction.commit();
    }

    /**
     * Returning true consumes back, so only finish with the slide runs; other keys go to the base
     * class.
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
     * The up arrow arrives as android.R.id.home and behaves like back.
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
