/*
 * Builds an information dialog whose title and message are picked from string resources by the
 * "source" argument. It has a single Okay button stretched across the dialog's width. The button
 * is wired to DialogClickListener kind 0, which only dismisses the dialog.
 */
package com.velvanix.android.ltmconfigapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * InfoDialogFragment is used to display information as a dialog within the application.
 */
public class InfoDialogFragment extends androidx.fragment.app.DialogFragment {


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Callers must supply arguments holding "source". A missing bundle or key throws
        // NullPointerException, here or at the first equals.
        Bundle arguments = getArguments();
        String source = arguments.getString("source");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // A source that matches none of these values still yields a dialog, only without a title
        // or message.
        if (source.equals("about")) {
            builder.setMessage(R.string.descAboutMsg).setTitle(R.string.descAboutTitle);
        } else if (source.equals("general")) {
            builder.setMessage(R.string.descGeneralMsg).setTitle(R.string.descGeneralTitle);
        } else if (source.equals("battery_mod")) {
            builder.setMessage(R.string.descBatteryModMsg).setTitle(R.string.descBatteryModTitle);
        } else if (source.equals("ethernet")) {
            builder.setMessage(R.string.descEthernetMsg).setTitle(R.string.descEthernetTitle);
        } else if (source.equals("brightness")) {
            builder.setMessage(R.string.descBrightnessMsg).setTitle(R.string.descBrightnessTitle);
        } else if (source.equals("hardware_reset")) {
            builder.setMessage(R.string.descHardwareResetMsg).setTitle(R.string.descHardwareResetTitle);
        } else if (source.equals("usb")) {
            builder.setMessage(R.string.descUsbMsg).setTitle(R.string.usb);
        } else if (source.equals("usb_timeouts")) {
            builder.setMessage(R.string.descUsbTimeoutMsg).setTitle(R.string.descUsbTimeoutTitle);
        } else if (source.equals("debug")) {
            builder.setMessage(R.string.descDebugMsg).setTitle(R.string.descDebugTitle);
        } else if (source.equals("defaults")) {
            builder.setMessage(R.string.descDefaultMsg).setTitle(R.string.descDefaultTitle);
        }

        builder.setPositiveButton("Okay", new DialogClickListener(this,0));

        final AlertDialog dialog = builder.create();
        // The dialog is shown before getButton because AlertDialog buttons don't exist until the
        // dialog has been built on show.
        dialog.show();
        Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
        // The cast relies on the button bar laying its buttons out in a LinearLayout. MATCH_PARENT
        // then makes the lone button fill the row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        button.setLayoutParams(layoutParams);
        return dialog;
    }
}
