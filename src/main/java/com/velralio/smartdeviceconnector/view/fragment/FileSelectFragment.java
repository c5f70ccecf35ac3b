/*
 * Lets the user pick files from the storage service named in the host activity's STORAGE_TYPE
 * extra, then acts on the downloaded files according to the PrintFunction named in the EVENT_TYPE
 * extra. Print functions go either through an Office app check or to the preview activity, and
 * ADD_FILE returns the file paths to the caller. onCreateView builds a custom action bar with a
 * back button, a footer and an action layout, all handled by onClick. Their visibility follows the
 * current page view model and whether the current folder is editable. navigateBack on pause and
 * showChild on resume keep the page stack in step with the lifecycle.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import printer.TransitionSource;
import app.event.ExtraKey;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.model.app.AppStoreHelper;
import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.AppInstallChecker;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.OfficeSupportGuidanceActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity.PrintFunction;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PreviewViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PreviewViewModel.PrintType;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel.DialogType;
import com.velralio.smartdeviceconnector.viewmodel.item.StorageFolder;
import com.velralio.smartdeviceconnector.viewmodel.page.FileSelectPageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.MultipleSelectPageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.PageViewModel;
import com.velralio.smartdeviceconnector.viewmodel.page.SearchPageViewModel;
import com.velralio.smartdeviceconnector.log.LogMessages;

import java.util.ArrayList;
import java.util.EnumMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSelectFragment extends FileListFragment implements View.OnClickListener {

	private static final Logger logger = LoggerFactory.getLogger(FileSelectFragment.class);

	/** Back button. */
	protected Button backButton;

	/**
	 * Footer taken from the inflated custom action bar; tapping it opens the search menu, and
	 * setFooterVisibility hides it for KARACHI_PRINT launches.
	 */
	protected RelativeLayout footerLayout;

	/**
	 * Taken from the same custom view and used without a null check, so onCreateView must run
	 * before either updateActionBar method; tapping it opens the folder menu.
	 */
	protected RelativeLayout actionLayout;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected StorageService getStorageService() {
		logger.trace("getStorageService() - start");

		// The storage type is resolved from the intent's STORAGE_TYPE string with
		// StorageType.schemeOf on every call, and onCreateView calls this again to choose the
		// title and logo.
		String storageTypeString =
				getActivity().getIntent().getStringExtra(ExtraKey.STORAGE_TYPE.name());
		StorageService.StorageType storageType = StorageService.StorageType.schemeOf(storageTypeString);

		logger.trace("getStorageService() - end");
		return StorageService.getService(getActivity(), storageType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PageViewModel.PageType getPageScreenType() {
		return PageViewModel.PageType.FILE_SELECT;
	}

	@Override
	public void shareFile(@Nonnull String filePath) {
		super.shareFile(filePath);
	}

	@Override
	protected void openFilePreview() {
		logger.trace("preview() - start");

		Intent launchIntent = getActivity().getIntent();
		// EVENT_TYPE must hold the name of a PrintFunction constant, because Enum.valueOf throws
		// on a null or unknown name.
		PrintFunction printFunction =
				PrintFunction.valueOf(launchIntent.getStringExtra(ExtraKey.EVENT_TYPE.name()));
		switch (printFunction) {
		case KARACHI_PRINT:
		case PRINT:
		case PJS:
		case IWB:
		case LF_PRINT_TENANT_FREE:
			// These five print functions share one path that needs at least one downloaded file; a
			// null or empty list takes the error branch at the end.
			ArrayList<String> downloadedFilePaths = viewModel.getDownloadedFilePaths();
			if (downloadedFilePaths != null && !downloadedFilePaths.isEmpty()) {

				TransitionSource beforeScreen =
						(TransitionSource) getActivity().getIntent().getSerializableExtra(
								ExtraKey.TRANSITION_SOURCE_SCREEN.name());
				// Launches from the RSI_LF_PRINT screen skip the Office check, so even Office
				// files go straight to the preview.
				boolean isLfPrint = beforeScreen == TransitionSource.RSI_LF_PRINT;

				DocumentSource docSource = DocumentSource.fromFiles(downloadedFilePaths);
				// The source type is judged from the whole list, but only the first path is
				// checked against an Office app below.
				if (docSource.getConverterData().getType() == SourceType.OFFICE && !isLfPrint) {
					// Check MS Office file before print preview
					OfficeAppInfo officeAppInfo = new OfficeAppInfo(downloadedFilePaths.get(0));
					String packageName = officeAppInfo.getPackageName();
					String appName = officeAppInfo.getAppName();

					// An empty package or app name means no app is known for the file, so the
					// downloads are deleted and the break leaves the switch without opening
					// anything.
					if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
						DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
								StringIds.noFileMessage);
						viewModel.deleteDownloadFiles();
						break;
					}

					// If the app is installed, the first file goes to the guidance activity or to
					// shareFile; if not, an error naming the app is shown and the downloads are
					// deleted.
					if (AppInstallChecker.isInstalled(getActivity(), officeAppInfo)) {

						if (AppStoreHelper.shouldShowGuidance(downloadedFilePaths.get(0))) {
							// Show guidance screen
							Intent intent =
									new Intent(getActivity(), OfficeSupportGuidanceActivity.class);
							// The request code is built from the OFFICE_SUPPORT_GUIDANCE ordinal
							// through ByteUtils.setHighByte, the same way the PREVIEW request is
							// built below.
							intent.putExtra("appName",
									appName);
							intent.putExtra("path",
									downloadedFilePaths.get(0));
							getActivity().startActivityForResult(intent, ByteUtils
									.setHighByte(ActivityRequestCode.OFFICE_SUPPORT_GUIDANCE
											.ordinal()));
						} else {
							shareFile(downloadedFilePaths.get(0));
						}
					} else {

						String message =
								TextUtil.getFormattedString(StringIds.appNotInstalledMessage,
										appName);
						DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
								message);

						viewModel.deleteDownloadFiles();

					}

				} else {

					// Maps the launching print function to the print type that the preview
					// activity receives in EVENT_TYPE; the map is filled by an instance
					// initializer in an anonymous EnumMap subclass.
					EnumMap<PrintFunction, PrintType> printTypeMap =
							new EnumMap<PrintFunction, PreviewViewModel.PrintType>(
									PrintFunction.class) {
								{
									put(PrintFunction.PRINT, PrintType.PRINT);
									put(PrintFunction.PJS, PrintType.PJS);
									put(PrintFunction.IWB, PrintType.IWB);
									put(PrintFunction.LF_PRINT_TENANT_FREE, PrintType.LF_PRINT_TENANT_FREE);
								}
							};

					// Show preview screen
					Intent intent = new Intent(getActivity(), FunctionalMenuPreviewActivity.class);
					intent.putExtra(ExtraKey.IS_TEMP_FILE.name(), true);
					intent.putExtra(ExtraKey.EVENT_TYPE.name(), printTypeMap.get(printFunction));
					// When a password is needed, the same value is stored with
					// ImageFileHelper.setPassword and also passed as PDF_PASSWORD.
					if (viewModel.isPasswordRequired()) {
						String password = viewModel.getPreviewPath();

						ImageFileHelper.setPassword(password);
						intent.putExtra(ExtraKey.PDF_PASSWORD.name(), password);
					}

					intent.putExtras(getActivity().getIntent().getExtras());
					// This is put after the launch extras are copied, so the downloaded list
					// replaces any FILE_PATH_LIST that the launch intent carried.
					intent.putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(),
							viewModel.getDownloadedFilePaths());
					getActivity().startActivityForResult(intent,
							ByteUtils.setHighByte(ActivityRequestCode.PREVIEW.ordinal()));
				}

			} else {

				DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
						StringIds.noFileMessage);
				// The downloads are cleared even for an empty list, and the return ends the method
				// before the closing trace line.
				viewModel.deleteDownloadFiles();
				return;
			}
			break;
		case ADD_FILE:
			// ADD_FILE uses the screen as a picker: the downloaded paths go back to the caller as
			// RESULT_OK data and the activity closes without a preview.
			Intent data = new Intent();
			data.putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(),
					viewModel.getDownloadedFilePaths());
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
			break;
		default:
			break;
		}

		logger.trace("preview() - end");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPageResult(int requestCode, Intent data) {
		logger.trace("previewResult(int, Intent) - start");
		// The base class handles the result first. Then RESULT_OK or CODE_203 is passed on
		// unchanged as this activity's result and the activity closes, so the outcome reaches
		// whatever opened the selector, while any other code leaves the screen open.
		super.onPageResult(requestCode, data);

		if (requestCode == Activity.RESULT_OK || requestCode == AppConstants.CODE_203) {
			getActivity().setResult(requestCode);
			getActivity().finish();
		}

		logger.trace("previewResult(int, Intent) - end");
	}

	/***************************************************************
	 * Action Bar View
	 ***************************************************************/

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateActionBar() {
		super.updateActionBar();
		// The footer and the action layout show only when the current folder is not editable. For
		// example, an editable folder hides both, and a KARACHI_PRINT launch hides the footer
		// either way.
		int visibility = View.GONE;
		if (!viewModel.isCurrentFolderEditable()) {
			visibility = View.VISIBLE;
		}
		setFooterVisibility(visibility);
		actionLayout.setVisibility(visibility);
	}

	@Override
	protected void refreshPage() {
		super.refreshPage();

		// Without a child page there is nothing to adapt, so the page-specific layout is skipped.
		PageViewModel childPageViewModel = viewModel.getPageViewModel();
		if (childPageViewModel == null) {
			return;
		}
		updateActionBar(childPageViewModel);
	}

	/**
	 * set actionBar visibility by page model.
	 * 
	 * @param pageViewModel pageViewModel
	 */
	protected void updateActionBar(PageViewModel pageViewModel) {
		// Pages are matched by exact class, so a subclass of any of these view models takes the
		// final branch. Only the search and multiple-select branches change the title, and only
		// multiple-select shows the back button and hides the action layout.
		ActionBar actionBar = getActivity().getActionBar();
		if (pageViewModel.getClass().equals(FileSelectPageViewModel.class)) {
			// file select page
			backButton.setVisibility(View.GONE);
			setFooterVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);

		} else if (pageViewModel.getClass().equals(SearchPageViewModel.class)) {
			// search page
			backButton.setVisibility(View.GONE);
			setFooterVisibility(View.GONE);
			actionLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(StringIds.searchTitle);

		} else if (pageViewModel.getClass().equals(MultipleSelectPageViewModel.class)) {
			// mulitiple select page
			backButton.setVisibility(View.VISIBLE);
			setFooterVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
			actionBar.setTitle(StringIds.printTitle);
			actionBar.setLogo(DrawableIds.printLogo);

		} else {
			backButton.setVisibility(View.GONE);
			setFooterVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View view) {
		logger.trace("onClick(View) - start");

		// All three action-bar views share this listener and are told apart by id; the back button
		// closes the current page in the view model.
		if (view.getId() == IdIds.backButtonId) {
			viewModel.closePage();

		} else if (view.getId() == IdIds.footerLayoutId) {
			// The footer opens the search menu for the current folder and logs the storage scheme;
			// the action layout below opens the folder menu.
			logger.info(LogMessages.formatStart("Storage Operation, storage_type: "
					+ viewModel.getStorageService().getStorageType().getScheme()
					+ ", operation_type: search"));
			viewModel.showMenu(DialogType.SEARCH_MENU, viewModel.getCurrentFolder());
		} else if (view.getId() == IdIds.actionLayoutId) {
			viewModel.showMenu(DialogType.FORDER_MENU, viewModel.getCurrentFolder());
		}
		logger.trace("onClick(View) - end");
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

		// Needed so that the home (up) item reaches onOptionsItemSelected.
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
		// The custom view is shown next to the standard title and logo, which come from the folder
		// type mapped from the storage service.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

		StorageFolder folderType =
				StorageServiceMappings.getFolderType(getStorageService().getStorageType());
		actionBar.setTitle(folderType.getLabelResId());
		actionBar.setLogo(folderType.getCategory());

		// Inflated with no parent and then attached as the action bar's custom view; its three
		// children are kept in fields for later visibility changes.
		RelativeLayout actionBarLayout =
				(RelativeLayout) inflater.inflate(LayoutIds.actionBarLayout, null);
		backButton = (Button) actionBarLayout.findViewById(IdIds.backButtonId);
		footerLayout = (RelativeLayout) actionBarLayout.findViewById(IdIds.footerLayoutId);
		actionLayout = (RelativeLayout) actionBarLayout.findViewById(IdIds.actionLayoutId);

		backButton.setOnClickListener(FileSelectFragment.this);
		footerLayout.setOnClickListener(FileSelectFragment.this);
		actionLayout.setOnClickListener(FileSelectFragment.this);

		actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(
				Gravity.RIGHT));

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
		// Up first tries to go back inside the view model, and only when onBack returns false does
		// the activity finish.
		case android.R.id.home:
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
		// Only the key-down back event acts, so one press gives one back step rather than two.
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
		// The child page is shown after the base resume has completed.
		showChild();

		logger.trace("onResume() - end");
	}

	private void setFooterVisibility(int visibility) {
		// footerLayout is null until onCreateView runs, so calls made before then do nothing.
		if (footerLayout != null) {
			Intent launchIntent = getActivity().getIntent();
			String launchFunction = launchIntent.getStringExtra(ExtraKey.EVENT_TYPE.name());
			// Without EVENT_TYPE the requested visibility applies as given; KARACHI_PRINT always
			// hides the footer, and every other function uses the requested value.
			if (launchFunction == null) {
				footerLayout.setVisibility(visibility);
			} else {
				PrintFunction printFunction = PrintFunction.valueOf(launchFunction);
				switch (printFunction) {
				case KARACHI_PRINT:
					footerLayout.setVisibility(View.GONE);
					break;
				default:
					footerLayout.setVisibility(visibility);
				}
			}

		}
	}
}
