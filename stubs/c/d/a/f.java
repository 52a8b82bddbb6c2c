// Stand-in for RateThisApp's cancel listener: a cancelled dialog counts as "later".
package c.d.a;

import android.app.Activity;
import android.content.DialogInterface;

public class f implements DialogInterface.OnCancelListener {
    private final Activity activity;

    public f(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        h.askLater(activity);
    }
}
