/*
 * Builds an alert whose title and message are HTML string resources rendered by Html.fromHtml,
 * with one Okay button whose handler does nothing beyond the dialog's own dismissal.
 */
package com.velvanix.android.ltmconfigapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

public class HtmlAlertDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setMessage(Html.fromHtml(getString(2131624164), Html.FROM_HTML_MODE_LEGACY))
                .setTitle(Html.fromHtml(getString(2131624165), Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton("Okay", new NoOpClickListener());

        AlertDialog dialog = builder.create();

        // The buttons exist only once the dialog has been shown, so show must come before
        // getButton, which would otherwise return null.
        dialog.show();

        /* Stretch the positive button across the width of the dialog. */
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The cast assumes the button sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        positiveButton.setLayoutParams(layoutParams);

        return dialog;
    }

}
