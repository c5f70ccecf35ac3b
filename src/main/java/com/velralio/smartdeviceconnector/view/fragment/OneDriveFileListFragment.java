/*
 * Shows the file list for OneDrive storage. The list logic is inherited, and this class supplies
 * the page type and the OneDrive storage service. After the inherited view is built, it adds a
 * touch listener that reports touches to the hosting activity. On each resume it registers with
 * HomeActivity so it can be told when it is shown or hidden.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.viewmodel.listener.ActivityTouchListener;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel.PageType;

/**
 * File list for OneDrive storage, which also registers with HomeActivity.
 */
public class OneDriveFileListFragment extends FileListFragment {

	@Override
	protected PageType getPageScreenType() {
		return PageViewModel.PageType.FILE_LIST;
	}

	@Override
	protected StorageService getStorageService() {
		// A service is looked up on every call with the current activity, so this only works while
		// the fragment is attached.
		return StorageService.getService(getActivity(), StorageType.ONE_DRIVE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// listView is set by the parent's onCreateView, and this guard skips the touch listener
		// when that left it null.
		if (listView != null) {
			listView.setOnTouchListener(new ActivityTouchListener(getActivity()));
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The fragment must be hosted by HomeActivity, because this cast throws otherwise.
		// Registration is repeated on every resume.
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.registerShowHideListener(this);
	}
}
