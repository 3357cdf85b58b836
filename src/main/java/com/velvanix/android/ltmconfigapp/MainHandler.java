/*
 * Applies updates to MainActivity on the looper it was given, so producers on other threads post
 * messages here instead of touching views. Each message carries a MessageType code in arg1 and a
 * payload in obj whose type depends on the kind: a String for text and status, an Integer for
 * results and thresholds, a Boolean for toggles, or a LiomProperty for a received property.
 * Handling a message edits the activity's views, updates fields on the activity or static fields
 * of MainActivity, or shows a MessageDialogFragment.
 */
package com.velvanix.android.ltmconfigapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;

public final class MainHandler extends Handler {
    public final MainActivity activity;

    public MainHandler(MainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes with no MessageType give null, and the message is dropped without logging.
        MessageType messageType = MessageType.fromCode(msg.arg1);
        if (messageType != null) {
            switch (messageType) {
                case INFO:
                    TextView info = activity.findViewById(R.id.info);
                    String message = (String) msg.obj;

                    info.setText(message);
                    // An empty text hides the view with GONE, so it takes no layout space until a
                    // non-empty message arrives.
                    if(message.length() == 0) {
                        info.setVisibility(View.GONE);
                    } else {
                        info.setVisibility(View.VISIBLE);
                    }

                    break;
                case APPEND_ERROR:
                    String error = (String) msg.obj;

                    // Errors accumulate in one buffer that gets its header only once. Starting
                    // from an empty buffer, posting "Timeout" gives "Errors:\nTimeout\n". An empty
                    // payload adds nothing and only re-renders the buffer.
                    if(!error.isEmpty()) {
                        if (activity.errors.length() == 0) {
                            activity.errors.append("Errors:").append("\n");
                        }
                        activity.errors.append(error).append("\n");
                    } else {
                        activity.errors.append(error);
                    }

                    TextView errors = activity.findViewById(R.id.errorsTv);
                    errors.setText(activity.errors.toString());

                    if(activity.errors.length() == 0) {
                        errors.setVisibility(View.GONE);
                    } else {
                        errors.setVisibility(View.VISIBLE);
                    }

                    // The clear button is shown on every APPEND_ERROR, even when the buffer is
                    // still empty.
                    activity.findViewById(R.id.clearErrorsBtn).setVisibility(View.VISIBLE);

                    break;
                case FILE_DELETE_RESULT:
                    Integer deletableResult = (Integer) msg.obj;

                    MainActivity.log(deletableResult + " delete result");

                    MessageDialogFragment deletableDialog = new MessageDialogFragment();
                    // A null result means the file operation failed. Values other than null, 0 and
                    // 1 leave the message at its default empty string.
                    if (deletableResult == null) {
                        deletableDialog.message = activity.getString(R.string.fileErrorDesc);
                    } else if (deletableResult == 0) {
                        deletableDialog.message = activity.getString(R.string.deleteNoFiles);
                    } else if (deletableResult == 1) {
                        deletableDialog.message = activity.getString(R.string.deleteAllDesc);
                    }
                    deletableDialog.title = activity.getString(R.string.delete);
                    deletableDialog.show(activity.getSupportFragmentManager(), "Message");
                    break;
                case FILE_EXPORT_RESULT:
                    Integer exportResult = (Integer) msg.obj;
                    MainActivity.log(exportResult + " export result");

                    MessageDialogFragment exportDialog = new MessageDialogFragment();
                    // Export results 0 to 3 are handled the same way, and any other value shows an
                    // empty message.
                    if (exportResult == null) {
                        exportDialog.message = activity.getString(R.string.fileErrorDesc);
                    } else if (exportResult == 0) {
                        exportDialog.message = activity.getString(R.string.exportNoFiles);
                    } else if (exportResult == 1) {
                        exportDialog.message = activity.getString(R.string.exportNoStorage);
                    } else if (exportResult == 2) {
                        exportDialog.message = activity.getString(R.string.exportWriteError);
                    } else if (exportResult == 3) {
                        exportDialog.message = activity.getString(R.string.exportSuccessDesc);
                    }
                    MainActivity.log("foobar " + exportResult);
                    exportDialog.title = activity.getString(R.string.export);
                    exportDialog.show(activity.getSupportFragmentManager(), "Message");

                    // The export notice is dismissed only after an export.
                    if (MainActivity.messageDialog != null) {
                        MainActivity.messageDialog.dismiss();
                    }
                    break;
                case PREV_LOWER_THRESHOLD:
                    // 0 marks the threshold as unset. Only the first non-zero value is kept, and
                    // later messages are ignored until the field is 0 again.
                    if (activity.prevLowerThreshold == 0) {
                        activity.prevLowerThreshold = (Integer) msg.obj;
                    }
                    break;
                case PREV_UPPER_THRESHOLD:
                    if (activity.prevUpperThreshold == 0) {
                        activity.prevUpperThreshold = (Integer) msg.obj;
                    }
                    break;
                case INC_RECEIVED_PROPS_COUNTER:
                    // Properties are recorded only while a configuration transfer is in progress.
                    // A null payload records nothing but still runs the check below.
                    if (activity.receivingConfig) {
                        LiomProperty prop = (LiomProperty) msg.obj;

                        if (prop != null) {
                            activity.receivedProps.put(prop, true);
                        }
                    }

                    // The transfer counts as complete once no property in receivedProps is still
                    // mapped to false. receivingConfig is then cleared, so later messages of this
                    // kind record nothing.
                    if (!activity.receivedProps.containsValue(false)) {
                        activity.receivingConfig = false;
                        activity.onConfigReceived();

                        MainActivity.log("Configuration successfully received");

                        activity.postMessage("Configuration successfully received", MessageType.INFO);
                    }
                    break;
                case CONNECTION_STATUS:
                    String infoStr = (String) msg.obj;

                    // An empty status leaves the current text as it is. A different status is
                    // rendered as HTML in legacy mode.
                    if (infoStr.length() > 0) {
                        TextView connectionInfo = activity.findViewById(R.id.connectionInfo);
                        if (!connectionInfo.getText().toString().equals(infoStr)) {
                            connectionInfo.setText(HtmlCompat.fromHtml(infoStr, 0));

                            // A changed status arriving after scrolling has settled drops the
                            // counter back to 1, so the view scrolls to the top once more.
                            if(activity.statusCounter >= 2) {
                                activity.statusCounter = 1;
                            }
                        }
                    }

                    // Only the first status updates scroll the view back to the top.
                    if (activity.statusCounter < 2) {
                        NestedScrollView nsv = activity.findViewById(R.id.scrollViewMain);
                        nsv.scrollTo(0, 0);

                        MainActivity.log("counter " + activity.statusCounter);
                    } else {
                        // Pinning the counter at 2 before the increment keeps it at 3 between
                        // changes. Trace from 0: the first status scrolls, starts the delayed task
                        // and gives 1; the second scrolls and gives 2; later ones give 3; a
                        // changed one resets to 1, scrolls and gives 2.
                        activity.statusCounter = 2;
                    }

                    if (activity.statusCounter == 0) {
                        // Only a status handled with the counter at 0 starts a
                        // tasks.DelayedMessage on a new thread, given 5 and this handler.
                        new Thread(new tasks.DelayedMessage(5, this)).start();
                    }

                    activity.statusCounter++;
                    break;
                case CLEAR_SCREEN:
                    activity.clearScreen();
                    break;
                case TOGGLE_TOP_BAR_BTNS:
                    boolean enabled = (Boolean) msg.obj;

                    // INVISIBLE rather than GONE keeps the buttons' space in the top bar, so the
                    // layout doesn't shift.
                    MainActivity.applyButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                    MainActivity.secondaryButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                    break;
                case LTM_VERSION:
                    MainActivity.ltmVersion = (String) msg.obj;
                    break;
                case LTM_STATUS:
                    MainActivity.ltmStatus = (String) msg.obj;
                    break;
                case TOGGLE_LTM_ROOT_PREFS:
                    Boolean state = (Boolean) msg.obj;
                    // rootPreference may be null, and then the toggle is skipped. A false state
                    // still clears ltmStatus either way.
                    if (activity.rootPreference != null) {
                        activity.rootPreference.toggleLtmPreferences(state);
                    }
                    if (state == false) {
                        MainActivity.ltmStatus = "";
                    }
                    break;
                case TOGGLE_APPLY_BTN:
                    Boolean isApplyEnabled = (Boolean) msg.obj;

                    MainActivity.applyButton.setEnabled(isApplyEnabled);
                    break;
                case SETTINGS_CHANGE_PERMISSIONS:
                    MainActivity.settingsChangePermissions = (String) msg.obj;
                    MainActivity.log("settingsChangePermissions " + MainActivity.settingsChangePermissions);

                    // Only the exact string "false" triggers the prompt. Its requestCode 205 makes
                    // DialogClickListener open the system write-settings screen for this app when
                    // Okay is pressed.
                    if (MainActivity.settingsChangePermissions.equals("false")) {
                        MessageDialogFragment dialog = new MessageDialogFragment();
                        dialog.message = activity.getString(R.string.writeSettingsNoPermissionDesc);
                        dialog.title = activity.getString(R.string.writeSettingsNoPermissionHeader);
                        dialog.requestCode = 205;
                        dialog.show(activity.getSupportFragmentManager(), "Message");
                    }
                    break;
                default:
                    // Reached by UNKNOWN and UPDATE_LTM_STATUS, which are valid codes with no
                    // handling here.
                    MainActivity.log(msg.obj + " unknown arg " + messageType + " " + msg.arg1);
                    break;
            }
        }
    }
}
