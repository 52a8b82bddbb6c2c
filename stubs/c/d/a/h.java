// Stand-in for RateThisApp's main class: the state MainActivity reads and sets, and the stored answers.
package c.d.a;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

public class h {
    public static Date a;
    public static int b;
    public static boolean c;
    public static Date d;
    public static b_2 e;
    public static WeakReference<AlertDialog> g;

    public static class b_2 {
        public int b;
        public int c;
        public int d;
        public int e;
        public int f;
        public int g;
        public int h;
        public int i;

        public b_2(int installDays, int launchTimes) {
            b = installDays;
            c = launchTimes;
        }
    }

    static void askLater(Context context) {
        d = new Date();
        b = 0;
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("rta_ask_later_date", d.getTime())
                .putInt("rta_launch_times", 0)
                .apply();
    }

    static void optOut(Context context) {
        c = true;
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putBoolean("rta_opt_out", true)
                .apply();
    }
}
