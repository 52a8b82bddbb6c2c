// Stand-in for RateThisApp's "no thanks" listener: stops asking.
package c.d.a;

import android.app.Activity;
import android.content.DialogInterface;

public class e implements DialogInterface.OnClickListener {
    private final Activity activity;

    public e(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        h.optOut(activity);
    }
}
