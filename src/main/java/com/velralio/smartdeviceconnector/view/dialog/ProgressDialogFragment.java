/*
 * Builds a ProgressDialog from the arguments Bundle given to createDialog, setting each optional
 * property only when its DialogArgumentKey name is present as a key. Title, message and both
 * button labels accept either an Integer string resource id or a literal String, and a value of
 * any other type is skipped. Both buttons report to the same clickListener field. Canceling by an
 * outside touch or the back key stays off unless the arguments turn it on.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressDialogFragment extends BaseDialogFragment {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProgressDialogFragment.class);
	
	
	/**
	 * Public no-argument constructor, which the fragment framework needs in order to
	 * re-instantiate the fragment.
	 */
	public ProgressDialogFragment() {
	}

	
	@Override
	protected Dialog createDialog(Bundle arguments) {
		LOGGER.trace("onCreateDialog(Bundle) - start"); //$NON-NLS-1$

		ProgressDialog dialog = new ProgressDialog(getActivity());
		
		// The PROGRESS_STYLE value is passed to setProgressStyle, so it sets the style of the
		// progress indicator.
		if (arguments.containsKey(DialogArgumentKey.PROGRESS_STYLE.name())) {
			dialog.setProgressStyle(arguments.getInt(DialogArgumentKey.PROGRESS_STYLE.name()));
		}
		
		// The title value is checked with instanceof instead of being read with getInt or
		// getString, so a caller may pass a resource id as an Integer or ready text as a String.
		// ProgressDialog.setTitle(int) resolves the id itself.
		if (arguments.containsKey(DialogArgumentKey.TITLE.name())) {
			Object titleArgument = arguments.get(DialogArgumentKey.TITLE.name());
			if (titleArgument instanceof Integer) {
				dialog.setTitle(((Integer)titleArgument).intValue());
			} else if (titleArgument instanceof String) {
				dialog.setTitle(((String)titleArgument));
			}
		}
		
		if (arguments.containsKey(DialogArgumentKey.MESSAGE.name())) {
			Object messageArgument = arguments.get(DialogArgumentKey.MESSAGE.name());
			// Unlike the title, the message's resource id is resolved here with getString before
			// it is passed to setMessage.
			if (messageArgument instanceof Integer) {
				dialog.setMessage(getString(((Integer)messageArgument).intValue()));
			} else if (messageArgument instanceof String) {
				dialog.setMessage(((String)messageArgument));
			}
		}
		
		if (arguments.containsKey(DialogArgumentKey.ICON.name())) {
			dialog.setIcon(arguments.getInt(DialogArgumentKey.ICON.name()));
		}

		// Both buttons share clickListener, so that listener tells them apart by its which
		// argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
		if (arguments.containsKey(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name())) {
			Object positiveButtonTextArgument = arguments.get(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name());
			if (positiveButtonTextArgument instanceof Integer) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, 
						getString(((Integer)positiveButtonTextArgument).intValue()),clickListener);
			} else if (positiveButtonTextArgument instanceof String) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, 
						((String)positiveButtonTextArgument),clickListener);
			}
		}
		
		if (arguments.containsKey(DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name())) {
			Object negativeButtonTextArgument = arguments.get(DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name());
			if (negativeButtonTextArgument instanceof Integer) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
						getString(((Integer)negativeButtonTextArgument).intValue()),clickListener);
			} else if (negativeButtonTextArgument instanceof String) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
						((String)negativeButtonTextArgument),clickListener);
			}
		}
		
		// A missing key reads as false, so without OUTSIDE_CANCEL_ENABLED or
		// BACKKEY_CANCEL_ENABLED the dialog can't be dismissed by touching outside it or by
		// pressing back. The back-key flag is set on the fragment, because DialogFragment applies
		// its own cancelable flag to the dialog it shows.
		dialog.setCanceledOnTouchOutside(
				arguments.getBoolean(DialogArgumentKey.OUTSIDE_CANCEL_ENABLED.name(), false));
		this.setCancelable(arguments.getBoolean(
				DialogArgumentKey.BACKKEY_CANCEL_ENABLED.name(), false));

		LOGGER.trace("onCreateDialog(Bundle) - end"); //$NON-NLS-1$
		return dialog;
	}
	
	/**
	 * Passes the dialog id and arguments up to BaseDialogFragment. The lint check against
	 * non-default fragment constructors is suppressed for this constructor.
	 */
	@SuppressLint("ValidFragment")
	public ProgressDialogFragment(int dialogId, Bundle arguments) {
        super(dialogId, arguments);
    }


}
