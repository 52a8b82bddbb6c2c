/*
 * Main screen with four tabs that swap fragments in one content container: access-point list,
 * device list, RSSI map list and Wi-Fi info. onCreate registers a receiver for Wi-Fi scan results
 * and resolves the theme and start page from the intent. It also requests a Wi-Fi network when
 * connected over Wi-Fi, builds the fragments, and may show a rating prompt based on launch counts
 * and dates kept in SharedPreferences. Scans start through scanWifi from the update menu item or a
 * permission result, and setLoading blocks touches until the receiver turns it off. The shared
 * scanning flag keeps a second scan from starting while one is pending, and onDestroy unregisters
 * the receiver and clears any process network binding.
 */
package com.jallevio.garakuta.wifiviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devicescan.AlertDialogFragment;
import app.devicescan.AppUtils;
import app.devicescan.DeviceListFragment;
import app.devicescan.RssiMapListFragment;
import app.devicescan.WifiInfoFragment;
import app.devicescan.WifiViewerFragment;
import c.f.a.c.network.NetworkBinder;
import app.wifi.core.theme.ThemeOption;

import b.v.Utils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.kobakei.ratethisapp.RateThisApp;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own tab listener; of the three callbacks only onTabSelected does anything.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    public ThemeOption theme;

    public TabLayout tabLayout;
    /**
     * Overlay that setLoading shows while a scan is pending; it is looked up in onCreate, before
     * any scan can start.
     */
    public ConstraintLayout disabledLayout;

    public DeviceListFragment deviceListFragment;
    public RssiMapListFragment rssiFragment;
    public WifiInfoFragment infoFragment;
    /**
     * The four page fragments are built once in onCreate and handed to replace by showPage on
     * every tab change.
     */
    public WifiViewerFragment wifiViewerFragment;

    /**
     * Taken from the application context in onCreate; scanWifi starts scans through it.
     */
    public WifiManager wifiManager;

    public MenuItem updateMenuItem;
    /**
     * Read by onPrepareOptionsMenu to show or hide the update item; showPage sets it and calls
     * invalidateOptionsMenu so the menu is prepared again.
     */
    public boolean updateMenuVisible = true;

    /**
     * The intent's KEY_ARG_CURRENT_PAGE values and the tab positions both map 0 to PAGE_AP_LIST, 1
     * to PAGE_DEVICE_LIST, 2 to PAGE_RSSI and 3 to PAGE_INFO, which is not the declaration order
     * here.
     */
    public enum PageType {
        PAGE_DEVICE_LIST,
        PAGE_AP_LIST,
        PAGE_RSSI,
        PAGE_INFO
    }

    /**
     * A new Intent has no extras, so getExtras returns null and a fresh Bundle is used. Only the
     * theme is put in, so onCreate finds no KEY_ARG_CURRENT_PAGE, getInt returns its default 0,
     * and the AP list opens.
     */
    public static Intent createIntent(final Context context, final ThemeOption theme) {
        final Intent intent = new Intent(context, MainActivity.class);
        Bundle arg = intent.getExtras();
        if (arg == null) {
            arg = new Bundle();
        }

        arg.putSerializable("KEY_ARG_CURRENT_THEME", theme);

        intent.putExtras(arg);
        return intent;
    }


    /**
     * True from a successful startScan until the next scan-results broadcast, so scanWifi will not
     * start a second scan meanwhile.
     */
    public boolean scanning = false;
    public final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Loading and scanning are cleared before the updated check, so even a broadcast
            // without fresh results unblocks the screen and allows another scan.
            setLoading(false);
            scanning = false;

            // EXTRA_RESULTS_UPDATED is false when the scan did not yield fresh results, and then
            // nothing is redrawn.
            final boolean updated = intent.getBooleanExtra(
                    WifiManager.EXTRA_RESULTS_UPDATED, false);
            if(!updated) {
                return;
            }

            // Only the AP list on tab 0 is refreshed; other tabs ignore the broadcast.
            switch (tabLayout.getSelectedTabPosition()) {
                case 0:
                    wifiViewerFragment.refreshCurrentPage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tab 3 reloads the info adapter directly, tab 0 starts a system scan, and any other tab does
     * nothing; it relies on tabLayout and the fragments set up in onCreate.
     */
    public final void scanWifi() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 3:
                infoFragment.adapter.loadWifiInfo();
                break;
            case 0:
                // While a scan is pending, further calls do nothing until the receiver clears
                // scanning.
                if (!scanning) {
                    // startScan returns false when the system does not start a scan; then the
                    // warning dialog appears and scanning stays false.
                    if(wifiManager.startScan()) {
                        scanning = true;
                        // Blocks touches until the receiver calls setLoading(false).
                        setLoading(true);
                    } else {
                        AlertDialogFragment dlg = new AlertDialogFragment();
                        dlg.message = getString(R.string.message_waning_wifi_info_update);
                        dlg.show(getSupportFragmentManager(), "");
                    }
                    // Runs whether or not the scan started.
                    wifiViewerFragment.refreshCurrentPage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // Positions outside 0 to 3 return without changing the page.
        switch (tab.getPosition()) {
            default:
                return;

            case 0:
                showPage(PageType.PAGE_AP_LIST);
                break;
            case 1:
                showPage(PageType.PAGE_DEVICE_LIST);
                break;
            case 2:
                showPage(PageType.PAGE_RSSI);
                break;
            case 3:
                showPage(PageType.PAGE_INFO);
                break;
        }
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.checkLocationPermission(this, true, 1000);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(scanResultReceiver, filter);
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // テーマを選択
        final Bundle arg = getIntent().getExtras();
        // Without extras, or with extras that lack KEY_ARG_CURRENT_PAGE (getInt then returns 0),
        // the AP list is the start page.
        PageType page;
        if (arg == null) {
            page = PageType.PAGE_AP_LIST;
            theme = null;
        } else {
            theme = (ThemeOption) arg.getSerializable("KEY_ARG_CURRENT_THEME");
            if(theme != null) {
                Utils.saveTheme(this, theme.themeResId);
            }
            // Uses the same numbering as the tab positions in onTabSelected.
            switch (arg.getInt("KEY_ARG_CURRENT_PAGE", 0)) {
                case 0:
                    page = PageType.PAGE_AP_LIST;
                    break;
                case 1:
                    page = PageType.PAGE_DEVICE_LIST;
                    break;
                case 2:
                    page = PageType.PAGE_RSSI;
                    break;
                case 3:
                    page = PageType.PAGE_INFO;
                    break;
                default:
                    // 不明なページ番号では画面を選択しない
                    page = null;
                    break;
            }
        }
        if(theme == null) {
            theme = ThemeOption.fromValue(Utils.loadTheme(this));
            if (theme == null) {
                theme = ThemeOption.DEFAULT;
            }
        }
        // Theme selection falls back from the intent extra to Utils.loadTheme to DEFAULT. It must
        // be applied before super.onCreate.
        setTheme(theme.themeResId);

        // wifi ends up true only when an active network exists, is connected and is of Wi-Fi type.
        // Each failed check breaks out of the single-pass do-while with wifi still false.
        boolean wifi = false;
        final ConnectivityManager connManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        do {
            if (networkInfo == null) {
                break;
            }
            if (!networkInfo.isConnected()) {
                break;
            }
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifi = true;
                break;
            }
        } while(false);

        if(wifi) {
            // WiFi接続中はWiFi経由のネットワークを要求する
            ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks the system for a network with a Wi-Fi transport and passes a NetworkBinder
            // built with the ConnectivityManager as the callback; onDestroy later clears any
            // process-wide network binding. The check is strictly above LOLLIPOP, so API 21 skips
            // the request.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                cm.requestNetwork(builder.build(), new NetworkBinder(cm));
            }
        }

        // super.onCreate runs only after setTheme, and the views looked up below exist only after
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // showPage hands these instances to replace, so they must exist before the first showPage
        // call below.
        deviceListFragment = new DeviceListFragment();
        deviceListFragment.setRetainInstance(true);
        rssiFragment = new RssiMapListFragment();
        rssiFragment.setRetainInstance(true);
        infoFragment = new WifiInfoFragment();
        infoFragment.setRetainInstance(true);
        wifiViewerFragment = new WifiViewerFragment();
        wifiViewerFragment.setRetainInstance(true);

        // ActionBarのセット
        final Toolbar toolbar = findViewById(R.id.activity_home_toolbar);

        // scanWifi and the scan receiver read the selected position from this layout.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // addOnTabSelectedListener skips a listener already added, so it is never added twice.
        tabLayout.addOnTabSelectedListener(this);
        // 最初の画面を選択
        if (page != null) {
            // Each case passes its own value on, so this amounts to showPage(page) for any
            // non-null page; the tab strip's selection is not changed here.
            switch (page) {
                case PAGE_AP_LIST:
                    showPage(PageType.PAGE_AP_LIST);
                    break;
                case PAGE_DEVICE_LIST:
                    showPage(PageType.PAGE_DEVICE_LIST);
                    break;
                case PAGE_RSSI:
                    showPage(PageType.PAGE_RSSI);
                    break;
                case PAGE_INFO:
                    showPage(PageType.PAGE_INFO);
                    break;
            }
        }
        disabledLayout = findViewById(R.id.layout_disable);

        // Installs the toolbar as the action bar, which then shows the menu from
        // onCreateOptionsMenu.
        setSupportActionBar(toolbar);

        // アプリの評価について導入
        RateThisApp.sConfig = new RateThisApp.Config(2, 5);
        SharedPreferences preferences = getSharedPreferences("RateThisApp", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A stored install date of 0 means none is recorded yet. It is then set from the package's
        // firstInstallTime, or left at the current time when the package lookup fails.
        long installDate = preferences.getLong("rta_install_date", 0);
        if (installDate == 0) {
            Date now = new Date();
            PackageManager packageManager = getPackageManager();
            PackageInfo info;
            try {
                info = packageManager.getPackageInfo(getPackageName(), 0);
                now = new Date(info.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            editor.putLong("rta_install_date", now.getTime());
        }
        // The launch count goes up once per onCreate.
        editor.putInt("rta_launch_times", preferences.getInt("rta_launch_times", 0) + 1);
        editor.apply();
        // apply updates the in-memory preferences at once, so these reads already see the values
        // just written.
        installDate = preferences.getLong("rta_install_date", 0);
        // The library's static state is filled directly from the same preference keys.
        RateThisApp.mInstallDate = new Date(installDate);
        RateThisApp.mLaunchTimes = preferences.getInt("rta_launch_times", 0);
        RateThisApp.mOptOut = preferences.getBoolean("rta_opt_out", false);
        // An unset ask-later date reads as 0, the epoch, so it never holds the dialog back on its
        // own.
        long neverShowTimestamp = preferences.getLong("rta_ask_later_date", 0);
        RateThisApp.mAskLaterDate = new Date(neverShowTimestamp);
        preferences = getSharedPreferences("RateThisApp", MODE_PRIVATE);
        {
            Date i = new Date(preferences.getLong("rta_install_date", 0));
            (("Install Date: ") + i).toString();
            preferences.getInt("rta_launch_times", 0);
            preferences.getBoolean("rta_opt_out", false);
        }
        // The dialog stays hidden after opt-out. At or above mCriteriaLaunchTimes launches it shows
        // at once. Below that, both the install date and the ask-later date must be at least
        // mCriteriaInstallDays days old. For example, with 3 days, an install 5 days ago and
        // ask-later 1 day ago keep it hidden.
        boolean shouldShow = false;
        if (!RateThisApp.mOptOut) {
            if (RateThisApp.mLaunchTimes < RateThisApp.sConfig.mCriteriaLaunchTimes) {
                long l = TimeUnit.DAYS.toMillis(RateThisApp.sConfig.mCriteriaInstallDays);
                if (!((new Date().getTime() - RateThisApp.mInstallDate.getTime() < l)
                        || (new Date().getTime() - RateThisApp.mAskLaterDate.getTime() < l))) {
                    shouldShow = true;
                }
            } else {
                shouldShow = true;
            }
        }
        if (shouldShow) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            // sDialogRef is static, so while an earlier dialog is still reachable through it, no
            // second one is built.
            WeakReference<AlertDialog> dialogRef = RateThisApp.sDialogRef;
            if (dialogRef == null || dialogRef.get() == null) {
                // A config id of 0 means unset and falls back to the bundled rta_ string.
                int title = (RateThisApp.sConfig.mTitleId == 0
                        ? R.string.rta_dialog_title : RateThisApp.sConfig.mTitleId);
                int message = (RateThisApp.sConfig.mMessageId == 0
                        ? R.string.rta_dialog_message : RateThisApp.sConfig.mMessageId);
                int cancel = (RateThisApp.sConfig.mCancelButton == 0
                        ? R.string.rta_dialog_cancel : RateThisApp.sConfig.mCancelButton);
                int no = (RateThisApp.sConfig.mNoButtonId == 0
                        ? R.string.rta_dialog_no : RateThisApp.sConfig.mNoButtonId);
                int yes = (RateThisApp.sConfig.mYesButtonId == 0
                        ? R.string.rta_dialog_ok : RateThisApp.sConfig.mYesButtonId);
                dlg.setTitle(title);
                dlg.setMessage(message);
                // Mode 0 leaves the dialog cancelable, mode 1 makes it non-cancelable but installs
                // BackKeyListener as its key listener, and mode 2 makes it non-cancelable with no
                // listener. Other values keep the builder's default.
                switch (RateThisApp.sConfig.mCancelMode) {
                    case 0:
                        dlg.setCancelable(true);
                        break;
                    case 1:
                        dlg.setCancelable(false);
                        RateThisApp.BackKeyListener listener = new RateThisApp.BackKeyListener();
                        dlg.setOnKeyListener(listener);
                        break;
                    case 2:
                        dlg.setCancelable(false);
                        break;
                }
                RateThisApp.YesListener listener = new RateThisApp.YesListener(this);
                dlg.setPositiveButton(yes, listener);
                RateThisApp.LaterListener listener1 = new RateThisApp.LaterListener(this);
                dlg.setNeutralButton(cancel, listener1);
                RateThisApp.NoListener listener_never = new RateThisApp.NoListener(this);
                dlg.setNegativeButton(no, listener_never);
                // Cancelling runs a LaterListener, the same handler type as the neutral button.
                RateThisApp.LaterListener listener2 = new RateThisApp.LaterListener(this);
                dlg.setOnCancelListener(listener2);
                RateThisApp.DismissListener listener3 = new RateThisApp.DismissListener();
                dlg.setOnDismissListener(listener3);
                final AlertDialog dialog = dlg.create();
                dialog.show();
                // Stored only after show, so the next check sees this dialog.
                RateThisApp.sDialogRef = new WeakReference<>(dialog);
            }
        }

        MobileAds.initialize(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate; unregistering one that is not
        // registered would throw IllegalArgumentException.
        super.onDestroy();
        unregisterReceiver(scanResultReceiver);

        // ネットワークのバインディングの解除
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if(cm.getBoundNetworkForProcess() != null) {
                    cm.bindProcessToNetwork(null);
                }
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection deprecation
                if(ConnectivityManager.getProcessDefaultNetwork() != null) {
                    //noinspection deprecation
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * PAGE_AP_LIST shows wifiViewerFragment and PAGE_DEVICE_LIST shows deviceListFragment. Tab 0
     * therefore hosts wifiViewerFragment, which the scan code refreshes. The update item is shown
     * only on the AP list and info pages, the two tabs scanWifi acts on.
     */
    public void showPage(PageType page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every case also calls invalidateOptionsMenu so onPrepareOptionsMenu applies the new
        // updateMenuVisible.
        switch (page) {
            case PAGE_DEVICE_LIST:
                transaction.replace(R.id.content, deviceListFragment, "content");
                updateMenuVisible = false;
                invalidateOptionsMenu();
                break;
            case PAGE_AP_LIST:
                transaction.replace(R.id.content, wifiViewerFragment, "content");
                updateMenuVisible = true;
                invalidateOptionsMenu();
                break;
            case PAGE_RSSI:
                transaction.replace(R.id.content, rssiFragment, "content");
                updateMenuVisible = false;
                invalidateOptionsMenu();
                break;
            case PAGE_INFO:
                transaction.replace(R.id.content, infoFragment, "content");
                updateMenuVisible = true;
                invalidateOptionsMenu();
                break;
        }
        // commit schedules the swap on the main thread; it does not take effect at once.
        transaction.commit();
    }

    /**
     * enable is a boxed Boolean and is unboxed here, so null must not be passed.
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until it is cleared, not just the
     * overlay.
     */
    public void setLoading(Boolean enable) {
        if (enable) {
            disabledLayout.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        } else {
            disabledLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_main_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape removes all four tab icons and portrait restores them; other orientation
        // values leave them as they are. getTabAt returns null for a position with no tab, hence
        // each check.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: { //横向きだった時の処理
                TabLayout.Tab tab0 = tabLayout.getTabAt(0);
                if (tab0 != null) {
                    tab0.setIcon((Drawable) null);
                }
                TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                if (tab1 != null) {
                    tab1.setIcon((Drawable) null);
                }
                TabLayout.Tab tab2 = tabLayout.getTabAt(2);
                if (tab2 != null) {
                    tab2.setIcon((Drawable) null);
                }
                TabLayout.Tab tab3 = tabLayout.getTabAt(3);
                if (tab3 != null) {
                    tab3.setIcon((Drawable) null);
                }
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: { //縦向きだった時の処理
                TabLayout.Tab tab0 = tabLayout.getTabAt(0);
                if (tab0 != null) {
                    tab0.setIcon(R.drawable.ic_ssidlist);
                }
                TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                if (tab1 != null) {
                    tab1.setIcon(R.drawable.ic_router);
                }
                TabLayout.Tab tab2 = tabLayout.getTabAt(2);
                if (tab2 != null) {
                    tab2.setIcon(R.drawable.ic_floor_plan);
                }
                TabLayout.Tab tab3 = tabLayout.getTabAt(3);
                if (tab3 != null) {
                    tab3.setIcon(R.drawable.ic_info);
                }
                break;
            }
            default:
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // Looked up again on each prepare, so the inflated menu must contain menu_update.
        // Returning true keeps the menu shown.
        updateMenuItem = menu.findItem(R.id.menu_update);
        updateMenuItem.setVisible(updateMenuVisible);

        return true;
    }

    /**
     * Both handled items still fall through to super, so the result is whatever the base class
     * returns. The settings intent carries no extras, so ActivitySetting takes its theme from the
     * loadTheme fallback.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // noinspection SimplifiableIfStatement
        switch (item.getItemId()) {
            case R.id.menu_update:
                scanWifi();
                break;
            case R.id.menu_setting:
                Intent intent = new Intent(this, ActivitySetting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_right, R.anim.out_left);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any permission result, granted or denied and whatever the request code, triggers scanWifi.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        scanWifi();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 位置情報サービス有効化の確認
        final LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 位置情報サービス設定ボタン
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // On M and above, each resume with the GPS provider off shows this dialog again,
            // including the resume after returning from the location settings it opens.
            AlertDialogFragment localAlertDialogFragmentLocation =
                    new AlertDialogFragment();
            localAlertDialogFragmentLocation.message =
                    getString(R.string.message_question_enable_location);
            localAlertDialogFragmentLocation.positiveListener = (dialog, which) ->
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            localAlertDialogFragmentLocation.show(getSupportFragmentManager(), "tag");
        }
    }

}
