/*
 * Lets the user choose a backup file from the view model's storage and hands it to
 * RestoreFileSavingActivity to be restored. The storage scheme, file name and file size go out as
 * intent extras. When the restore activity returns under the RESTORE request code, its result and
 * data are passed on to this fragment's activity, which finishes only on success.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.activity.RestoreFileSavingActivity;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment.ActivityRequestCode;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel.PageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupFileSelectFragment extends FileSelectFragment {

	@SuppressWarnings("unused")
	private static final Logger LOGGER = LoggerFactory.getLogger(BackupFileSelectFragment.class);
	
	@Override
	protected PageType getPageScreenType() {
		return PageType.BACKUP_FILE_SELECT;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The storage is listed anew, so that a backup saved since its last listing can be chosen.
		viewModel.clearListenCache();
		return view;
	}

	@Override
	protected void onStartRestore() {
		// The extras are keyed by EventContract.ExtraKey enum names, so the receiving activity has
		// to read them by the same names.
		Intent intent = new Intent(MyApplication.getAppContext(), RestoreFileSavingActivity.class);
		intent.putExtra(EventContract.ExtraKey.STORAGE_TYPE.name(), 
				viewModel.getStorageService().getStorageType().getScheme());
		intent.putExtra(EventContract.ExtraKey.FILE_ID.name(), 
				viewModel.getRestoreFileName());
		intent.putExtra(EventContract.ExtraKey.FILE_SIZE.name(), 
				viewModel.getRestoreFileSize());
		// The ordinal of RESTORE serves as the request code, and onActivityResult maps it back
		// with fromRequestCode.
		startActivityForResult(intent, ActivityRequestCode.RESTORE.ordinal());
	}
	
	@Override
	protected void updateActionBar(PageViewModel pageViewModel) {
		// The passed PageViewModel is not consulted: this page always hides the back button, the
		// footer and the action layout.
		backButton.setVisibility(View.GONE);
		
		footerLayout.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After super has handled the result, any request code other than RESTORE falls to default
		// and is ignored here.
		final ActivityRequestCode activityRequestCode = ActivityRequestCode.fromRequestCode(requestCode);
		
		switch (activityRequestCode) {
		case RESTORE:
			finishWithResult(resultCode, data);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The result is forwarded on every outcome, so a cancel or failure code still reaches the
	 * caller. Only RESULT_OK closes the activity; otherwise the user stays on the selection list.
	 */
	private void finishWithResult(int resultCode, Intent data) {
		getActivity().setResult(resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			getActivity().finish();
		}
	}

}
