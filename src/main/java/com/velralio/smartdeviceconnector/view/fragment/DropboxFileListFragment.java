/*
 * Lists files from the DROPBOX storage type on the shared file list page and logs method entry and
 * exit at trace level. Opening a preview records the Dropbox navigation and main menu entries as
 * the FlurryJobParams flow and source, and preparing a scan records only the flow. The list gets
 * an ActivityTouchListener, and on each resume the fragment registers itself with HomeActivity as
 * a show/hide listener.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropboxFileListFragment extends FileListFragment {

	private static final Logger LOGGER = LoggerFactory.getLogger(DropboxFileListFragment.class);
	
	@Override
	protected PageType getPageScreenType() {
		return PageViewModel.PageType.FILE_LIST;
	}
	
	@Override
	protected StorageService getStorageService() {
		LOGGER.trace("getStorageService() - start"); //$NON-NLS-1$
		
		// The service is requested with the current activity on every call, so the fragment has to
		// be attached when this runs.
		StorageService storageService = StorageService.getService(getActivity(), StorageType.DROPBOX);
		
		LOGGER.trace("getStorageService() - end"); //$NON-NLS-1$
		
		return storageService;
	}
	
	@Override
	protected void openFilePreview() {
		super.openFilePreview();
		
		// The parameters are set only after the superclass has opened the preview, with the flow
		// set first and the source second.
		FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_DROPBOX);
		
		FlurryJobParams.setJobSourceParam(MainMenuItem.FILES_DROPBOX);				
	}	
	
	@Override
	protected void prepareScanArguments(Bundle arguments) {
		super.prepareScanArguments(arguments);
		
		// A scan sets only the flow parameter, leaving the source from any earlier preview
		// unchanged.
		FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_DROPBOX);
	}		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");
		
		// The touch listener is attached only when the inherited listView has been set by the
		// superclass.
		if (listView != null) {
			listView.setOnTouchListener(new ActivityTouchListener(getActivity()));
		}
		
		LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - end");
		
		return view;
	}
	
	@Override
	public void onResume() {
		LOGGER.trace("onResume() - start");
		
		super.onResume();
		
		LOGGER.trace("onResume() - start");
		
		// Only a HomeActivity host can take this cast; any other activity causes a
		// ClassCastException. Registration happens again on every resume.
		HomeActivity homeActivity = (HomeActivity)getActivity();
		homeActivity.registerShowHideListener(this);
		
		LOGGER.trace("onResume() - end");
	}	
	
}
