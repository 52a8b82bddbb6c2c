// Stand-in for RateThisApp's "later" listener: asks again after the wait starts over.
package c.d.a;

import android.app.Activity;
import android.content.DialogInterface;

public class d_2 implements DialogInterface.OnClickListener {
    private final Activity activity;

    public d_2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        h.askLater(activity);
    }
}
