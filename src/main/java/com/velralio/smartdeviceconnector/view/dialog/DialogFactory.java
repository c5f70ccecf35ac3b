package com.velralio.smartdeviceconnector.view.dialog;

import android.os.Bundle;

import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;

/**
 * The arguments of the dialogs that DialogManager shows: a message (a string resource id or text)
 * with an OK button, with OK and Cancel when it asks a question, or closing by itself after a time.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * These helpers change and return the same bundle, so they chain. For example,
     * question(message(id)) holds MESSAGE = id, POSITIVE_BUTTON_TEXT = ok and NEGATIVE_BUTTON_TEXT
     * = cancel.
     */
    private static Bundle ok(Bundle args) {
        // Button texts are put as string resource ids, which the dialog turns into text when it is
        // built.
        args.putInt(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(), android.R.string.ok);
        return args;
    }

    private static Bundle message(int messageId) {
        Bundle args = new Bundle();
        args.putInt(DialogArgumentKey.MESSAGE.name(), messageId);
        return args;
    }

    private static Bundle message(String message) {
        Bundle args = new Bundle();
        args.putString(DialogArgumentKey.MESSAGE.name(), message);
        return args;
    }

    private static Bundle question(Bundle args) {
        // A question is OK plus Cancel.
        ok(args).putInt(DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name(), android.R.string.cancel);
        return args;
    }

    private static Bundle autoClose(Bundle args, int millis) {
        // Put as an int and read back as a long. At 0 or less the dialog stays. Without buttons,
        // the only result an auto close dialog can send is RESULT_CANCELED, when the time runs out
        // or it is cancelled.
        args.putInt(DialogArgumentKey.AUTO_DISMISS.name(), millis);
        return args;
    }

    /** A message to confirm (OK or Cancel). */
    public static Bundle createMessageBundle(int messageId) {
        return question(message(messageId));
    }

    /** A message to confirm (OK or Cancel). */
    public static Bundle createMessageBundle(String message) {
        return question(message(message));
    }

    /** A message to confirm (OK or Cancel). */
    public static Bundle createMessageArgs(int messageId) {
        return question(message(messageId));
    }

    /** A message with OK. */
    public static Bundle createDialogBundle(int messageId) {
        return ok(message(messageId));
    }

    /** A message with OK. */
    public static Bundle createBundle(int messageId) {
        return ok(message(messageId));
    }

    /** A message with OK. */
    public static Bundle createBundle(String message) {
        return ok(message(message));
    }

    /** A message with OK. */
    public static Bundle createMessageParams(int messageId) {
        return ok(message(messageId));
    }

    /** An error message with OK. */
    public static Bundle createErrorArguments(int messageId) {
        return ok(message(messageId));
    }

    /** A notice with OK. */
    public static Bundle createAlertArguments(int messageId) {
        return ok(message(messageId));
    }

    /** A notice that closes by itself after the given milliseconds. */
    public static Bundle createAutoCloseBundle(String message, int millis) {
        return autoClose(message(message), millis);
    }

    /** A notice that closes by itself after the given milliseconds. */
    public static Bundle createAlertArgs(int messageId, int millis) {
        return autoClose(message(messageId), millis);
    }
}
