package app.devicescan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import b.l.d.c_2;

import com.jallevio.garakuta.wifiviewer.R;

/**
 * Dialog showing title and message, with an OK button that calls positiveListener and a Cancel
 * button.
 */
public class AlertDialogFragment extends c_2 {

    /**
     * Empty defaults let the dialog be built even if these are never set.
     */
    public String title = "";
    public String message = "";

    public DialogInterface.OnClickListener positiveListener;

    @Override
    public Dialog c(Bundle savedInstanceState) {

        b.b.k.g.a_2 builder = new b.b.k.g.a_2(getActivity());
        AlertController.b_2 params = builder.a;
        params.f = title;
        params.h = message;
        builder.b(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // positiveListener may stay null. In that case OK only runs the call below.
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
                a(false, false);
            }
        });

        // キャンセルボタン（リスナーなし）
        String cancelText = getString(R.string.dialog_cancel);
        // This is the same builder.a object as params, so both buttons go into one set of
        // parameters.
        AlertController.b_2 negativeParams = builder.a;
        negativeParams.k = cancelText;
        negativeParams.l = null;

        return builder.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        a(false, false);
    }
}
