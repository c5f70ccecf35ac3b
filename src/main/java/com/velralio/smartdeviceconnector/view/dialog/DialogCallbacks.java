/*
 * Holds the two listener interfaces a screen implements to hear from its dialogs: one told of a
 * cancel by dialog id, one told by request code which button or item closed a dialog, with the
 * dialog's option data.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import java.util.HashMap;

/**
 * What the app's dialogs report to the screen that shows them.
 */
public final class DialogCallbacks {

    /**
     * Private, so the class only groups the interfaces and is never instantiated.
     */
    private DialogCallbacks() {
    }

    /** Told when a dialog shown with an id is cancelled. */
    public interface DialogCancelListener {
        void onDialogCanceled(int dialogId);
    }

    /**
     * Told how a dialog shown with a request code was closed: the button pressed
     * (DialogInterface.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL, or the chosen item's index), or
     * Activity.RESULT_CANCELED, with the dialog's option data.
     */
    public interface DialogResultListener {
        void handleDialogResult(int requestCode, int resultCode, HashMap<String, Object> data);
    }
}
