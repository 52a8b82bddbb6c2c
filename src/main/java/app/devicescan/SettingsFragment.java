/*
 * Settings screen with two tappable rows. One opens a theme picker dialog seeded with the hosting
 * activity's current theme, and the other shows a dialog listing third-party licenses. When the
 * view is created, the current theme's name is looked up from the activity's theme option. The
 * host must be ActivitySetting, since the activity is cast to that type in both onCreateView and
 * onClick.
 */
package app.devicescan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.theme.ThemeDialogFragment;
import app.wifi.core.theme.ThemeOption;

import com.jallevio.garakuta.wifiviewer.ActivitySetting;
import com.jallevio.garakuta.wifiviewer.R;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

/**
 * Settings screen fragment.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    public LinearLayout themeRow;

    public LinearLayout licenseRow;

    /** RootView */
    public View rootView;

    /* ************************************************************ */
    /* ************************************************************ */

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        ActivitySetting activity = (ActivitySetting) getActivity();

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        themeRow = rootView.findViewById(R.id.preference_theme);
        themeRow.setClickable(true);
        themeRow.setOnClickListener(this);

        licenseRow = rootView.findViewById(R.id.information_license);
        licenseRow.setClickable(true);
        licenseRow.setOnClickListener(this);

        TextView themeTextView = rootView.findViewById(R.id.textview_theme);
        // getActivity returns null while the fragment is detached, and the theme label then keeps
        // its text from the layout.
        if (activity != null) {
            themeTextView.setText(getResources().getString(activity.theme.nameResId));
        }

        return rootView;
    }

    /* ************************************************************ */

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.preference_theme:
                ActivitySetting activity = (ActivitySetting) getActivity();
                // The current theme is passed to the dialog as a serializable argument under its
                // own key.
                ThemeOption option = activity.theme;
                ThemeDialogFragment dialogFragment = new ThemeDialogFragment();
                Bundle args = dialogFragment.getArguments();
                // A newly created dialog fragment has no arguments, so a new Bundle is created and
                // then set on it.
                if (args == null) {
                    args = new Bundle();
                }
                args.putSerializable("KEY_ARG_CURRENT_THEME", option);
                dialogFragment.setArguments(args);

                FragmentManager fm = activity.getSupportFragmentManager();
                String dlgTag = ThemeDialogFragment.class.getName();
                boolean f = false;
                // The dialog is tagged with its class name and shown only when no fragment with
                // that tag is present in the manager. This keeps repeated taps from stacking
                // copies.
                f = fm.findFragmentByTag(dlgTag) == null ? false : true;
                if (!f) {
                    dialogFragment.show(fm, dlgTag);
                }
                break;

            case R.id.information_license:
                Notices notices = new Notices();
                notices.addNotice(new Notice(
                        "MPAndroidChart",
                        "https://code.example/MPAndroidChart",
                        "Copyright 2016 Alex Example",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Android-Material-Themes-Demo",
                        "https://code.example/Android-Material-Themes-Demo",
                        "Copyright 2016 Blake Example",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Android Support Library",
                        "",
                        "The Android Open Source Project",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "LicensesDialog",
                        "https://code.example/LicensesDialog",
                        "Copyright 2013-2017 Casey Example",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Android-RateThisApp",
                        "https://code.example/Android-RateThisApp",
                        "Copyright 2013-2017 Drew Example",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "AndroidNetworkTools",
                        "https://code.example/AndroidNetworkTools",
                        "example-dev",
                        new ApacheSoftwareLicense20()));
                // This is the only notice under the MIT license; the other six use Apache 2.0.
                notices.addNotice(new Notice(
                        "KM-Recyclerview-Sticky-Header",
                        "https://code.example/KM-Recyclerview-Sticky-Header",
                        "Copyright (c) 2018 Emery Example",
                        new MITLicense()));

                // The notices are shown with license summaries, without the dialog library's own license.
                new LicensesDialog.Builder(getActivity())
                        .setNotices(notices)
                        .setShowFullLicenseText(false)
                        .setIncludeOwnLicense(false)
                        .build()
                        .show();
                break;
            default:
                break;
        }
    }

    /* ************************************************************ */
    /* ************************************************************ */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the inflated view reference once the fragment is destroyed.
        rootView = null;
    }
}
