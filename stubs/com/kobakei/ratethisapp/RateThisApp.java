// Stand-in for RateThisApp: the state MainActivity reads and sets, the rate dialog's listeners and the stored answers.
package com.kobakei.ratethisapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RateThisApp {
    public static Date mInstallDate;
    public static int mLaunchTimes;
    public static boolean mOptOut;
    public static Date mAskLaterDate;
    public static Config sConfig;
    public static WeakReference<AlertDialog> sDialogRef;

    public static class Config {
        public int mCriteriaInstallDays;
        public int mCriteriaLaunchTimes;
        public int mTitleId;
        public int mMessageId;
        public int mYesButtonId;
        public int mNoButtonId;
        public int mCancelButton;
        public int mCancelMode;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    // "Rate now": opens the app's store page and stops asking.
    public static class YesListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        public YesListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            optOut(activity);
            try {
                // Always the store link built from the package name; the library can also take a
                // URL from its config.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    // "Later", or a cancelled dialog: asks again after the wait starts over.
    public static class LaterListener
            implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        private final Activity activity;

        public LaterListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            askLater(activity);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            askLater(activity);
        }
    }

    // "No, thanks": stops asking.
    public static class NoListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        public NoListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            optOut(activity);
        }
    }

    // Forgets the last dialog.
    public static class DismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            sDialogRef = null;
        }
    }

    // Back cancels a dialog that is otherwise not cancelable.
    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dialog.cancel();
                return true;
            }
            return false;
        }
    }

    static void askLater(Context context) {
        mAskLaterDate = new Date();
        mLaunchTimes = 0;
        // The library's later path removes the stored install date and launch count; here the
        // count is written as 0 and the install date is kept.
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("rta_ask_later_date", mAskLaterDate.getTime())
                .putInt("rta_launch_times", 0)
                .apply();
    }

    static void optOut(Context context) {
        mOptOut = true;
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putBoolean("rta_opt_out", true)
                .apply();
    }
}
