package app.devicescan;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.theme.ThemeOption;
import app.theme.ThemeDialogFragment;

import com.jallevio.garakuta.wifiviewer.ActivitySetting;
import com.jallevio.garakuta.wifiviewer.R;

import d.a.a.h;
import d.a.a.i.c_2;

/**
 * Settings screen fragment.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Settings screen with a theme row and a license row, both handled in onClick.
     */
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
        // The activity is null when the fragment is detached. In that case the theme label keeps
        // its layout text.
        if (activity != null) {
            themeTextView.setText(getResources().getString(activity.currentTheme.nameResId));
        }

        return rootView;
    }

    /* ************************************************************ */

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.preference_theme:
                ActivitySetting activity = (ActivitySetting) getActivity();
                ThemeOption option = activity.currentTheme;
                ThemeDialogFragment dialogFragment = new ThemeDialogFragment();
                // A freshly constructed dialog fragment has no arguments, so a new bundle is
                // created.
                Bundle args = dialogFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                // The dialog receives the current theme so it can show which option is selected.
                args.putSerializable("KEY_ARG_CURRENT_THEME", option);
                dialogFragment.setArguments(args);

                FragmentManager fm = activity.n();
                // The class name serves as the tag. The dialog is shown only when the lookup with
                // this tag returns null, which prevents a second dialog on repeated taps.
                String dlgTag = ThemeDialogFragment.class.getName();
                boolean f = false;
                f = fm.I(dlgTag) == null ? false : true;
                if (!f) {
                    dialogFragment.f(fm, dlgTag);
                }
                break;

            case R.id.information_license:
                d.a.a.j.b_2 notices = new d.a.a.j.b_2();
                notices.b.add(new d.a.a.j.a_2(
                        "MPAndroidChart",
                        "https://code.example/MPAndroidChart",
                        "Copyright 2016 Alex Example",
                        new d.a.a.i.a_2()));
                notices.b.add(new d.a.a.j.a_2(
                        "Android-Material-Themes-Demo",
                        "https://code.example/Android-Material-Themes-Demo",
                        "Copyright 2016 Blake Example",
                        new d.a.a.i.a_2()));
                notices.b.add(new d.a.a.j.a_2(
                        "Android Support Library",
                        "",
                        "The Android Open Source Project",
                        new d.a.a.i.a_2()));
                notices.b.add(new d.a.a.j.a_2(
                        "LicensesDialog",
                        "https://code.example/LicensesDialog",
                        "Copyright 2013-2017 Casey Example",
                        new d.a.a.i.a_2()));
                notices.b.add(new d.a.a.j.a_2(
                        "Android-RateThisApp",
                        "https://code.example/Android-RateThisApp",
                        "Copyright 2013-2017 Drew Example",
                        new d.a.a.i.a_2()));
                notices.b.add(new d.a.a.j.a_2(
                        "AndroidNetworkTools",
                        "https://code.example/AndroidNetworkTools",
                        "example-dev",
                        new d.a.a.i.a_2()));
                notices.b.add(new d.a.a.j.a_2(
                        "KM-Recyclerview-Sticky-Header",
                        "https://code.example/KM-Recyclerview-Sticky-Header",
                        "Copyright (c) 2018 Emery Example",
                        new c_2()));

                // ライセンス一覧のHTMLを作り、WebViewを載せたダイアログで表示する
                Context context = getActivity();
                // The title, close label and HTML are built from the notice list with the default
                // style before the dialog is created.
                String title = context.getString(h.notices_title);
                String closeText = context.getString(h.notices_close);
                String html = d.a.a.e.a_2.a(context, notices, false, false,
                        context.getString(h.notices_default_style));
                d.a.a.e licensesDialog = new d.a.a.e(context, html, title, closeText, 0, 0, null);
                Context dialogContext = licensesDialog.a;
                // The WebView uses the dialog's context so its appearance follows the dialog
                // theme.
                WebView webView = new WebView(dialogContext);
                // With multiple windows enabled, links that ask for a new window go to the chrome
                // client set below instead of loading inside the dialog.
                webView.getSettings().setSupportMultipleWindows(true);
                webView.setWebChromeClient(new d.a.a.d_2(dialogContext));
                // The HTML is passed inline as UTF-8 with no base URL.
                webView.loadDataWithBaseURL(null, licensesDialog.c, "text/html", "utf-8", null);
                AlertDialog.Builder builder;
                // A nonzero theme resource wraps the context. Zero keeps the dialog's own context
                // as is.
                if (licensesDialog.e_3 != 0) {
                    builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(licensesDialog.a, licensesDialog.e_3));
                } else {
                    builder = new AlertDialog.Builder(licensesDialog.a);
                }
                AlertController.AlertParams params = builder.a;
                params.f = licensesDialog.b;
                params.w = webView;
                params.v = 0;
                params.x = false;
                builder.b(licensesDialog.d_4, d.a.a.e::a);
                AlertDialog alertDialog = builder.a();
                // The dismiss and show callbacks are bound to the same dialog object that built
                // the HTML.
                alertDialog.setOnDismissListener(licensesDialog::b);
                alertDialog.setOnShowListener(dialog -> licensesDialog.c(alertDialog, dialog));
                alertDialog.show();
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
        rootView = null;
    }
}
