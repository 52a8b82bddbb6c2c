/*
 * Builds a single-choice dialog of every ThemeOption, shown by its name string, with the option
 * passed in the arguments preselected. Picking one starts MainActivity with that option in a new,
 * cleared task, which drops the current activity stack so every screen is recreated in the new
 * theme. The dialog then dismisses itself.
 */
package app.theme;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.wifi.core.theme.ThemeOption;

import com.jallevio.garakuta.wifiviewer.MainActivity;

/**
 * Lists the themes with the current one (argument KEY_ARG_CURRENT_THEME) checked. A choice
 * restarts the app in it; MainActivity saves the theme it is started with.
 */
public class ThemeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemeOption current = (ThemeOption) getArguments().getSerializable("KEY_ARG_CURRENT_THEME");
        final ThemeOption[] options = ThemeOption.values();
        String[] names = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            names[i] = getString(options[i].nameResId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A missing argument gives -1, so no item is checked. options and names share indexes, so
        // which maps straight back to options[which].
        builder.setSingleChoiceItems(names, current == null ? -1 : current.ordinal(), (dialog, which) -> {
            Intent intent = MainActivity.createIntent(getActivity(), options[which]);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            dismiss();
        });
        return builder.create();
    }
}
