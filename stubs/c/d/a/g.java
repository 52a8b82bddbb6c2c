// Stand-in for RateThisApp's dismiss listener: forgets the last dialog.
package c.d.a;

import android.content.DialogInterface;

public class g implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        h.g = null;
    }
}
