/*
 * Lists files from the BOX storage type on the shared file list page. When a preview is opened or
 * a scan is prepared, it records FlurryJobParams values for the Box menu entries. It also attaches
 * an ActivityTouchListener to the list and registers itself with HomeActivity as a show/hide
 * listener on each resume.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.ActivityTouchListener;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel.PageType;

public class BoxFileListFragment extends FileListFragment {
	
	@Override
	protected PageType getPageScreenType() {
		return PageViewModel.PageType.FILE_LIST;
	}	
	
	@Override
	protected StorageService getStorageService() {
		// A service is requested from StorageService.getService with the current activity on every
		// call.
		return StorageService.getService(getActivity(), StorageType.BOX);
	}
	
	@Override
	protected void openFilePreview() {
		super.openFilePreview();
		
		// The job parameters are set after the superclass has opened the preview, using the
		// navigation entry as the flow and the main menu entry as the source.
		FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_BOX);
		FlurryJobParams.setJobSourceParam(MainMenuItem.FILES_BOX);
	}	
	
	@Override
	protected void prepareScanArguments(Bundle arguments) {
		super.prepareScanArguments(arguments);
		
		// Only the flow parameter is set before a scan; the source parameter keeps whatever value
		// it had.
		FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_BOX);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The listener is attached only when the inherited listView is set once the superclass has
		// built the view.
		if (listView != null) {
			listView.setOnTouchListener(new ActivityTouchListener(getActivity()));
		}
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The cast throws ClassCastException under any host other than HomeActivity. Registration
		// is repeated on every resume.
		HomeActivity homeActivity = (HomeActivity)getActivity();
		homeActivity.registerShowHideListener(this);
	}
}
