/*
 * Handles button clicks for both dialog types in the app. Kind 0 pairs with InfoDialogFragment and
 * only dismisses it. Any other kind pairs with MessageDialogFragment: its positive button runs an
 * action chosen by the dialog's requestCode against the hosting MainActivity, and its negative
 * button only dismisses. Whoever shows a MessageDialogFragment sets requestCode first, so the
 * caller decides what Okay does. The default 0 matches no branch and just dismisses.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * DialogClickListener is used to handle the click events on dialog buttons (e.g. confirmation modals) for information
 * and warning dialogs.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Decides how owner is cast in onClick. 0 expects an InfoDialogFragment and anything else a
     * MessageDialogFragment, so a mismatched pair throws ClassCastException on the first click.
     */
    public final int kind;
    public final DialogFragment owner;

    /**
     * Instantiates a new Dialog click listener.
     *
     * @param owner The dialog fragment which owns an instance of this class
     * @param kind  The kind of dialog fragment which owns an instance of this class
     */
    public DialogClickListener(final DialogFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((InfoDialogFragment) owner).dismiss();
                break;
            default:
                final MessageDialogFragment mdf = (MessageDialogFragment) owner;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCallback activity = mdf.activity;
                        int requestCode = mdf.requestCode;

                        // activity was filled from getActivity() in
                        // MessageDialogFragment.onCreateDialog, so this cast holds only while the
                        // host is MainActivity.
                        MainActivity ma = (MainActivity) activity;

                        MainActivity.log("requestCode " + requestCode);
                        // 201 opens the system file picker for any MIME type, and the result comes
                        // back to MainActivity with the same code. This check sits outside the
                        // else-if chain below, so for 201 that chain matches nothing.
                        if (requestCode == 201) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            intent.setType("*/*");
                            ma.startActivityForResult(intent, requestCode);
                        }
                        if (requestCode == 202) {
                            ma.readConfigFromFile(true);
                            // The loading notice keeps requestCode 0, so its own Okay only
                            // dismisses it.
                            MessageDialogFragment fragment = new MessageDialogFragment();
                            fragment.message = ma.getString(R.string.readConfigFromFileLoading);
                            fragment.title = ma.getString(R.string.information);
                            fragment.show(ma.getSupportFragmentManager(), "Message");
                        } else if (requestCode == 203) {
                            ma.finish();
                        } else if (requestCode == 204) {
                            // Besides resetting, 204 leaves the preferences screen: the main
                            // container is shown again, the title is restored with the version,
                            // the up arrow is hidden, the back stack is popped and the open flag
                            // is cleared.
                            ma.resetPreferences();

                            MainActivity.mainContainer.setVisibility(View.VISIBLE);
                            MainActivity.actionBar.setTitle(ma.getString(R.string.preferencesTitle) + " " + Helpers.getVersion());
                            MainActivity.actionBar.setDisplayHomeAsUpEnabled(false);

                            ma.fragmentManager.popBackStack();
                            MainActivity.preferencesOpen = false;

                        } else if (requestCode == 205) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The package: URI points the system write-settings screen at this
                            // app's own entry.
                            intent.setData(Uri.parse("package:" + MainActivity.appContext.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ma.startActivity(intent);
                        } else if (requestCode == 206) {
                            MainActivity.log("delete files");
                            MainActivity.sendCommand("delete-files", "1");
                        }
                    // Every positive click ends here, whatever the requestCode.
                    mdf.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mdf.dismiss();
                }
                break;
        }
    }
}
