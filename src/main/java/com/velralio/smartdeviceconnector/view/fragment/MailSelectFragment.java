/*
 * A mail account list that calls navigateBack before pausing and showChild after resuming.
 */
package com.velralio.smartdeviceconnector.view.fragment;

public class MailSelectFragment extends MailAccountListFragment {
	
	@Override
	public void onPause() {
		navigateBack();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showChild();
	}
}
