/*
 * Lets the user choose a folder in the storage service named by the host intent's STORAGE_TYPE
 * extra, using the FOLDER_SELECT page type. It sets the action bar title and logo from that
 * storage's folder type. Both the up item and the back key go to the view model's onBack, and the
 * activity finishes when onBack returns false. navigateBack on pause is paired with showChild on
 * resume.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import app.event.ExtraKey;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.viewmodel.item.StorageFolder;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderSelectFragment extends FileListFragment {

	private static final Logger logger = LoggerFactory.getLogger(FolderSelectFragment.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PageViewModel.PageType getPageScreenType() {
		return PageViewModel.PageType.FOLDER_SELECT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected StorageService getStorageService() {
		logger.trace("getStorageService() - start");

		// This is the same lookup as in the file selector: the STORAGE_TYPE string extra is
		// resolved by StorageType.schemeOf, and onCreateView calls it again to pick the title and
		// logo.
		String storageTypeString =
				getActivity().getIntent().getStringExtra(ExtraKey.STORAGE_TYPE.name());
		StorageService.StorageType storageType = StorageService.StorageType.schemeOf(storageTypeString);

		logger.trace("getStorageService() - end");
		return StorageService.getService(getActivity(), storageType);
	}

	/***************************************************************
	 * Framework Hooking method
	 ***************************************************************/

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.trace("onCreate(Bundle) - start");

		super.onCreate(savedInstanceState);

		logger.trace("onCreate(Bundle) - start");

		// Lets the home (up) item reach onOptionsItemSelected.
		setHasOptionsMenu(true);

		logger.trace("onCreate(Bundle) - end");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");

		View view = super.onCreateView(inflater, container, savedInstanceState);

		logger.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");

		// Specify the custom view as ActionBar.
		actionBar = getActivity().getActionBar();
		// No custom view is inflated here; the title and logo come from the folder type mapped
		// from the storage type.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

		StorageFolder folderType =
				StorageServiceMappings.getFolderType(getStorageService().getStorageType());
		actionBar.setTitle(folderType.getLabelResId());
		actionBar.setLogo(folderType.getCategory());

		logger.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - end");
		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		logger.trace("onOptionsItemSelected(MenuItem) - start : " + getClass().getSimpleName());
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up first tries to go back inside the view model, and the activity finishes only when
			// onBack returns false.
			result = viewModel.onBack();
			if (!result) {
				getActivity().finish();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		logger.trace("onOptionsItemSelected(MenuItem) - end   : " + getClass().getSimpleName());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		logger.trace("onKey(View, int, KeyEvent) - start : " + getClass().getSimpleName());

		boolean result = false;
		// Only the key-down back event acts, so one press gives one back step.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			result = viewModel.onBack();
			if (!result) {
				getActivity().finish();
			}
		}

		logger.trace("onKey(View, int, KeyEvent) - end   : " + getClass().getSimpleName());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		logger.trace("onPause() - start");

		// navigateBack runs before the base pause, mirroring showChild after the base resume.
		navigateBack();

		logger.trace("onPause() - end");
		super.onPause();
		logger.trace("onPause() - end");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		logger.trace("onResume() - start");
		super.onResume();
		logger.trace("onResume() - start");

		// The child page is shown only after the base resume has completed.
		showChild();

		logger.trace("onResume() - end");
	}
}
