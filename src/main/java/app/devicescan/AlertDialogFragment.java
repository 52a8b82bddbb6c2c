/*
 * Shows a two-button alert whose title and message are read from the public fields when the dialog
 * is built, so callers must set them before showing it. OK runs the optional positive listener and
 * then dismisses; Cancel only closes the dialog.
 */
package app.devicescan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.wifiviewer.R;

public class AlertDialogFragment extends DialogFragment {

    public String title = "";
    public String message = "";

    public DialogInterface.OnClickListener positiveListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
                dismiss();
            }
        });

        // キャンセルボタン（リスナーなし）
        String cancelText = getString(R.string.dialog_cancel);
        builder.setNegativeButton(cancelText, null);

        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on every pause means the alert does not survive the app going to the
        // background or a configuration change.
        dismiss();
    }
}
