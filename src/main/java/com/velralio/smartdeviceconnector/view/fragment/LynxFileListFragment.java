/*
 * Lists files from the LYNX storage service with the FILE_LIST page type. After the base preview
 * and scan setup, it records job flow and source parameters through FlurryJobParams. It also
 * attaches an ActivityTouchListener to the list view and registers itself with the host
 * HomeActivity on each resume.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.ActivityTouchListener;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LynxFileListFragment extends FileListFragment {

	private static final Logger logger = LoggerFactory.getLogger(LynxFileListFragment.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected StorageService getStorageService() {
		logger.trace("getStorageService() - start");

		StorageService storageService = StorageService.getService(getActivity(),
				StorageService.StorageType.LYNX);
		logger.trace("getStorageService() - end");
		return storageService;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PageViewModel.PageType getPageScreenType() {
		return PageViewModel.PageType.FILE_LIST;
	}

	@Override
	protected void openFilePreview() {
		// The base preview runs first, and then the LYNX flow and source job parameters are
		// recorded.
		super.openFilePreview();
		FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_LYNX);
		FlurryJobParams.setJobSourceParam(MainMenuItem.FILES_LYNX);
	}

	@Override
	protected void prepareScanArguments(Bundle bundle) {
		// For scans only the flow parameter is set, not the source parameter.
		super.prepareScanArguments(bundle);
		FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_LYNX);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");

		View view = super.onCreateView(inflater, container, savedInstanceState);

		logger.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");

		// listView comes from the base onCreateView and is guarded because it may be null.
		if (listView != null) {
			listView.setOnTouchListener(new ActivityTouchListener(getActivity()));
		}

		logger.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - end");
		return view;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		logger.trace("onResume() - start");
		super.onResume();
		// The host must be a HomeActivity, or the cast throws; registration repeats on every
		// resume.
		logger.trace("onResume() - start");

		((HomeActivity) getActivity()).registerShowHideListener(this);

		logger.trace("onResume() - end");
	}

}
