/*
 * Lets the user pick a destination folder and starts BackupFileSavingActivity to write the backup
 * there, passing the backup path, the storage scheme and the current folder's path as extras. When
 * that activity returns under the BACKUP request code, its result code is set on this fragment's
 * activity, which finishes only on RESULT_OK.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.app.Activity;
import android.content.Intent;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.activity.BackupFileSavingActivity;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment.ActivityRequestCode;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel.PageType;

public class BackupFolderSelectFragment extends FolderSelectFragment {

	@Override
	protected PageType getPageScreenType() {
		return PageType.BACKUP_FOLDER_SELECT;
	}

	@Override
	protected void onStartBackup() {
		Intent intent = new Intent(MyApplication.getAppContext(), BackupFileSavingActivity.class);
		intent.putExtra(EventContract.ExtraKey.FILE_NAME.name(), viewModel.getBackupPath());
		intent.putExtra(EventContract.ExtraKey.STORAGE_TYPE.name(), viewModel.getStorageService().getStorageType().getScheme());
		intent.putExtra(EventContract.ExtraKey.FOLDER_ID.name(), viewModel.getCurrentFolder().getPath());
		// The ordinal of BACKUP is the request code that onActivityResult converts back with
		// fromRequestCode.
		startActivityForResult(intent, ActivityRequestCode.BACKUP.ordinal());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final ActivityRequestCode activityRequestCode = ActivityRequestCode.fromRequestCode(requestCode);

		switch (activityRequestCode) {
		case BACKUP:
			onBackupResult(resultCode, data);
			break;

		default:
			break;
		}
	}
	
	private void onBackupResult(int resultCode, Intent data) {
		// Only the result code is forwarded; the returned Intent is not passed on to the caller,
		// unlike in the restore flow.
		getActivity().setResult(resultCode);
		if (resultCode == Activity.RESULT_OK) {
			getActivity().finish();
		}
	}
	
}
