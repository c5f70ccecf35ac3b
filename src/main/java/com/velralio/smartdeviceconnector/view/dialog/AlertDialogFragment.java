/*
 * Builds an AlertDialog from the argument bundle: title, message, icon, buttons and list items are
 * each added only when present. Every button and list item reports through the inherited
 * clickListener, so the value of which becomes the dialog result. Outside touches and the back key
 * cancel the dialog only when their argument flags are true.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;

/**
 * The alert dialog that DialogManager shows: title, message, icon, up to three buttons or a list of
 * items to choose from (the chosen index is the result).
 */
public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Android fragments need a public constructor with no arguments, so the framework can recreate
     * the dialog.
     */
    public AlertDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public AlertDialogFragment(int dialogId, Bundle arguments) {
        // The base class copies the arguments and stores the dialog id with them.
        super(dialogId, arguments);
    }

    @Override
    protected Dialog createDialog(Bundle arguments) {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        CharSequence title = text(arguments, DialogArgumentKey.TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        CharSequence message = text(arguments, DialogArgumentKey.MESSAGE);
        if (message != null) {
            builder.setMessage(message);
        }
        // The icon is set only when its key exists; it is read as a drawable resource id.
        if (arguments.containsKey(DialogArgumentKey.ICON.name())) {
            builder.setIcon(arguments.getInt(DialogArgumentKey.ICON.name()));
        }
        CharSequence positive = text(arguments, DialogArgumentKey.POSITIVE_BUTTON_TEXT);
        if (positive != null) {
            // The button's value of which, for example DialogInterface.BUTTON_POSITIVE, becomes
            // the result code.
            builder.setPositiveButton(positive, clickListener);
        }
        CharSequence neutral = text(arguments, DialogArgumentKey.NEUTRAL_BUTTON_TEXT);
        if (neutral != null) {
            builder.setNeutralButton(neutral, clickListener);
        }
        CharSequence negative = text(arguments, DialogArgumentKey.NEGATIVE_BUTTON_TEXT);
        if (negative != null) {
            builder.setNegativeButton(negative, clickListener);
        }
        // The items may be given as a CharSequence array or a String array. The index of the
        // tapped item is sent as the result, for example 2 for the third item.
        CharSequence[] items = arguments.getCharSequenceArray(DialogArgumentKey.SELECT_ITEMS.name());
        if (items == null) {
            items = arguments.getStringArray(DialogArgumentKey.SELECT_ITEMS.name());
        }
        if (items != null) {
            builder.setItems(items, clickListener);
        }
        Dialog dialog = builder.create();
        // Both cancel options default to false, so without the flags only a button or an item
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(arguments.getBoolean(DialogArgumentKey.OUTSIDE_CANCEL_ENABLED.name(), false));
        setCancelable(arguments.getBoolean(DialogArgumentKey.BACKKEY_CANCEL_ENABLED.name(), false));
        return dialog;
    }

    /** An argument given as a string resource id or as text. */
    private CharSequence text(Bundle arguments, DialogArgumentKey key) {
        // An Integer is taken as a string resource id, and 0 means no text; for example, TITLE set
        // to 0 leaves the dialog without a title. Any other type that is not a CharSequence is
        // ignored.
        Object value = arguments.get(key.name());
        if (value instanceof Integer) {
            return ((Integer) value) == 0 ? null : getString((Integer) value);
        }
        return value instanceof CharSequence ? (CharSequence) value : null;
    }
}
