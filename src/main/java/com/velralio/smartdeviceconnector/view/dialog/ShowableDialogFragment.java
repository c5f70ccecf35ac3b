/*
 * Shows one dialog built from the textDialog layout and filled with two fixed strings, and reports
 * its cancellation to the hosting activity. showIfAbsent uses the class name as the fragment tag,
 * so it refuses to add a second instance while one is found under that tag. The caller's dialogId
 * is kept in the arguments so that onCancel can hand it back through DiaghostListener.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogCallbacks.DiaghostListener;

public class ShowableDialogFragment extends DialogFragment {
    private static final String DIALOG_ID_KEY = "dialogId";

    /**
     * Returns null without showing anything when a fragment with this tag is already present, so
     * callers must allow for a null result. Otherwise it returns the dialog it just showed.
     */
    public static ShowableDialogFragment showIfAbsent(FragmentManager fragmentManager, int dialogId) {
        ShowableDialogFragment tmpDialog = null;
        String dialogTag = ShowableDialogFragment.class.getName();
        Fragment f = fragmentManager.findFragmentByTag(dialogTag);
        if (f != null) {
            return null;
        }
        ShowableDialogFragment dialog = new ShowableDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(DIALOG_ID_KEY, dialogId);
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, dialogTag);
        tmpDialog = dialog;
        return tmpDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The cast requires the hosting activity to implement DiaghostListener, or a
        // ClassCastException is thrown. When the fragment is detached, getActivity gives null and
        // the callback is skipped.
        DiaghostListener diaghostListener = (DiaghostListener) getActivity();
        if (null != diaghostListener) {
            diaghostListener.onDialogCanceled(getArguments().getInt(DIALOG_ID_KEY));
        }
        // dismissAllowingStateLoss still dismisses after the activity has saved its state, where
        // dismiss would throw an IllegalStateException.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setFlags(1024, 256);
        dialog.setContentView(AppResources.LayoutIds.textDialog);
        dialog.getWindow().setLayout(-2, -2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Both the back key and an outside touch cancel the dialog, and each of them leads to
        // onCancel above.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView textView = (TextView) dialog.findViewById(AppResources.ViewIds.dialogPrimaryText);
        textView.setText(getText(AppResources.StringIds.dialogPrimaryMessage));
        textView = (TextView) dialog.findViewById(AppResources.ViewIds.dialogSecondaryText);
        textView.setText(getText(AppResources.StringIds.dialogSecondaryMessage));

        return dialog;
    }
}
