/*
 * Lists files from the DOCUMENT storage type on the shared file list page and writes trace-level
 * log lines on entry to and exit from its overridden methods. Opening a preview records the local
 * files navigation entry and the device folder destination as FlurryJobParams values. Unlike the
 * Box and Dropbox lists, it doesn't override scan preparation and makes no cast to HomeActivity.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import com.velralio.smartdeviceconnector.viewmodel.item.FileDestinationItem;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.ActivityTouchListener;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel.PageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentFileListFragment extends FileListFragment{

	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentFileListFragment.class);
	
	@Override
	protected PageType getPageScreenType() {
		return PageViewModel.PageType.FILE_LIST;
	}
	
	@Override
	protected StorageService getStorageService() {
		LOGGER.trace("getStorageService() - start"); //$NON-NLS-1$
		
		// The service comes from StorageService.getService with the current activity on each call,
		// so this relies on the fragment being attached.
		StorageService storageService = StorageService.getService(getActivity(), StorageType.DOCUMENT);	
		
		LOGGER.trace("getStorageService() - end"); //$NON-NLS-1$
		
		return storageService;
	}
	
	@Override
	protected void openFilePreview() {
		super.openFilePreview();
		
		// The flow is set before the source. The source here is a FileDestinationItem, where the
		// cloud lists use a MainMenuItem.
		FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_LOCAL);
		
		FlurryJobParams.setJobSourceParam(FileDestinationItem.FILES_DEVICE_FOLDER);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start"); //$NON-NLS-1$
				
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start"); //$NON-NLS-1$
		
		// A touch listener tied to the activity is attached only when the superclass has set
		// listView.
		if (listView != null) {
			listView.setOnTouchListener(new ActivityTouchListener(getActivity()));
		}
		
		LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - end"); //$NON-NLS-1$
		
		return view;
	}

	@Override
	public void onPause() {
		// onPause and onResume add only trace logging around the superclass behavior.
		LOGGER.trace("onPause() - start"); //$NON-NLS-1$
		
		super.onPause();
		
		LOGGER.trace("onPause() - end"); //$NON-NLS-1$
	}

	@Override
	public void onResume() {
		LOGGER.trace("onResume() - start"); //$NON-NLS-1$
		
		super.onResume();
		
		LOGGER.trace("onResume() - end"); //$NON-NLS-1$
	}
	
}
