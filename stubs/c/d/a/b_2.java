// Stand-in for RateThisApp's back-key listener: back cancels a dialog that is otherwise not cancelable.
package c.d.a;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class b_2 implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.cancel();
            return true;
        }
        return false;
    }
}
