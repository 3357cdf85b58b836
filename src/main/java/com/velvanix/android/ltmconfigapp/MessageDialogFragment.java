/*
 * Shows a message dialog configured through public fields that the caller sets before show():
 * title, message, button text, whether a Cancel button appears, and a requestCode. Both buttons
 * share one DialogClickListener of kind 1, which acts on requestCode and dismisses the dialog.
 */
package com.velvanix.android.ltmconfigapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * MessageDialogFragment is used to display information as a dialog within the application.
 */
public class MessageDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Filled in onCreateDialog from the host activity. The host must implement ActivityCallback,
     * or the cast throws.
     */
    public ActivityCallback activity;
    public boolean hasNegativeButton = false;
    /**
     * 0 means Okay only dismisses. DialogClickListener gives actions to the codes 201 to 206.
     */
    public int requestCode = 0;
    public final String negativeText = "Cancel";
    public String positiveText = "Okay";
    public final DialogClickListener positiveListener;
    public final DialogClickListener negativeListener;
    public String message = "";
    public String title = "";

    public MessageDialogFragment() {
        positiveListener = new DialogClickListener(this, 1);
        // One instance serves both buttons, and the listener tells them apart by its which
        // argument.
        negativeListener = positiveListener;
    }

    /**
     * Creates the AlertDialog modal.
     *
     * @return returns the dialog object
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (ActivityCallback) getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(title);

        builder.setPositiveButton(positiveText, positiveListener);

        if (hasNegativeButton) {
            builder.setNegativeButton(negativeText, negativeListener);
        }

        final AlertDialog dialog = builder.create();
        // Shown first so that getButton returns the buttons rather than null.
        dialog.show();
        Button buttonPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        Button buttonNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);

        if (hasNegativeButton) {
            // Equal weights of 50 split the row's spare width evenly between the two buttons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 50f);
            layoutParams.setMargins(0, 0, 0, 0);
            buttonPositive.setLayoutParams(layoutParams);
            buttonNegative.setLayoutParams(layoutParams);
            buttonPositive.invalidate();
            buttonNegative.invalidate();
        } else {
            // With a single button, MATCH_PARENT stretches it across the whole row.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            buttonPositive.setLayoutParams(layoutParams);
            buttonPositive.invalidate();
        }
        return dialog;
    }
}
