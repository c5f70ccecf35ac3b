/*
 * Base for dialogs whose closing is reported exactly once to the hosting activity. The dialog id
 * and the arguments live in the fragment arguments, so they survive recreation. A button press, a
 * cancel or an auto-dismiss timer all go through sendResult. sendResult passes the id, the result
 * code and the BUTTON_LISTENER_OPTION map to handleDialogResult when the activity implements
 * DialogResultListener. Subclasses only build the Dialog in createDialog.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A dialog that DialogManager shows under a request code: how it is closed goes to the showing
 * activity's handleDialogResult, with the BUTTON_LISTENER_OPTION data it was given.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private static final String DIALOG_ID = "dialog_id";

    /** Reports the button pressed. */
    protected final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendResult(which);
        }
    };

    /**
     * Set by the first sendResult, so later calls do nothing; for example, a timer that fires
     * after a button press reports nothing.
     */
    private boolean resultSent = false;

    public BaseDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public BaseDialogFragment(int dialogId, Bundle arguments) {
        // The caller's bundle is copied, so adding the id does not change it; a null bundle
        // becomes an empty one.
        Bundle args = arguments == null ? new Bundle() : new Bundle(arguments);
        args.putInt(DIALOG_ID, dialogId);
        setArguments(args);
    }

    public int getDialogId() {
        // Without arguments the id is 0.
        return getArguments() == null ? 0 : getArguments().getInt(DIALOG_ID);
    }

    /** Makes the dialog from the arguments. */
    protected abstract Dialog createDialog(Bundle arguments);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        Dialog dialog = createDialog(arguments);
        // AUTO_DISMISS may be stored as a long or an int and is in milliseconds; for example, 3000
        // cancels the dialog after three seconds, and 0 or less turns the timer off.
        long autoDismiss = arguments.getLong(DialogArgumentKey.AUTO_DISMISS.name(),
                arguments.getInt(DialogArgumentKey.AUTO_DISMISS.name(), 0));
        if (autoDismiss > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer may fire after the fragment has gone, so it acts only while the
                    // fragment is added. It reports RESULT_CANCELED before dismissing, even if the
                    // state has been saved.
                    if (isAdded()) {
                        sendResult(Activity.RESULT_CANCELED);
                        dismissAllowingStateLoss();
                    }
                }
            }, autoDismiss);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back key or outside touch is reported as RESULT_CANCELED.
        sendResult(Activity.RESULT_CANCELED);
    }

    @SuppressWarnings("unchecked")
    protected void sendResult(int resultCode) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        Activity activity = getActivity();
        // An activity that does not implement the listener gets nothing, but the result still
        // counts as sent.
        if (activity instanceof DialogCallbacks.DialogResultListener) {
            Serializable option = getArguments() == null ? null
                    : getArguments().getSerializable(DialogArgumentKey.BUTTON_LISTENER_OPTION.name());
            // An option that is not a HashMap, or is missing, is replaced by an empty map, so the
            // listener never gets null data.
            HashMap<String, Object> data = option instanceof HashMap ? (HashMap<String, Object>) option
                    : new HashMap<String, Object>();
            ((DialogCallbacks.DialogResultListener) activity).handleDialogResult(getDialogId(), resultCode, data);
        }
    }
}
