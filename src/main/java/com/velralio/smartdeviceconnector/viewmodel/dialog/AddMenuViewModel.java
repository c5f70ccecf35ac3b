package com.velralio.smartdeviceconnector.viewmodel.dialog;

import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment.FragmentEvent;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.CaptureMode;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ConnectionMethod;
import settings.ServiceSetting;

/**
 * Add menu dialog event handler
 *
 */
public class AddMenuViewModel extends DialogViewModel {

    private static final Logger logger = LoggerFactory.getLogger(AddMenuViewModel.class);

    /**
     * Create view model
     *
     * @param fileListViewModel 親の画面ビューモデル
     */
    protected AddMenuViewModel(FileListViewModel fileListViewModel) {
        // All four items start VISIBLE; the checks below only hide them, never show them.
        super(fileListViewModel);

        // The camera item needs QR code support
        Boolean isSupportedQR = (Boolean) SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null).getValue(ConnectionMethod.QR_CODE.getKey());
        // A null support flag would throw here on unboxing.
        if (!isSupportedQR) {
            bindAddFileCameraVisibility.set(View.GONE);
        }

        // The album item is hidden for APPLICATION and DOCUMENT storage.
        StorageService.StorageType type = fileListViewModel.getStorageService().getStorageType();
        if (type == StorageService.StorageType.APPLICATION || type == StorageService.StorageType.DOCUMENT) {
            bindAddFileAlbumVisibility.set(View.GONE);
        }
        CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
        SettingInterface navigationSetting = CustomizeItemMapper.getSetting(customizeSettings, SettingType.NAVIGATION);
        // Items returned for customize settings are the hidden ones, so containing SCAN or CAPTURE
        // hides the matching item.
        List<ServiceMenuItem> functionItems = CustomizeItemMapper.getFunctionItems(customizeSettings, Boolean.FALSE);
        List<CaptureMode> fileItems = CustomizeItemMapper.getFileItems(customizeSettings, Boolean.FALSE);

        // MFP scan shows only when MFP navigation is on and SCAN is not hidden.
        if (!(Boolean) navigationSetting.getValue(ServiceSetting.MFP.getKey()) || functionItems.contains(ServiceMenuItem.SCAN)) {
            bindAddFileMfpVisibility.set(View.GONE);
        }

        // The IWB item shows only when IWB navigation is on and CAPTURE is not hidden.
        if (!(Boolean) navigationSetting.getValue(ServiceSetting.IWB.getKey()) || fileItems.contains(CaptureMode.CAPTURE)) {
            bindAddFileIwbVisibility.set(View.GONE);
        }
    }

	@Override
    public DialogType getDialogType() {
        return DialogType.ADD_MENU;
    }

	@Override
	public Integer getMessageResId() {
        return AppResources.LayoutIds.dialog_add_menu;
    }

    @Override
    public int getDialogDepth() {
        return AppResources.IntegerIds.AddMenuDialog;
    }

    /**
     * The dialog can be dismissed without choosing an item.
     */
    @Override
    public boolean isCancellable() {
        return true;
    }

    /**
     * Visibility of the item to scan images (MFP device menu)
     */
    public IntegerObservable bindAddFileMfpVisibility = new IntegerObservable(View.VISIBLE);
    /**
     * Visibility of the item to capture & scan (IWB menu)
     */
    public IntegerObservable bindAddFileIwbVisibility = new IntegerObservable(View.VISIBLE);

    /**
     * Visibility of the item to capture still image with a camera
     */
    public IntegerObservable bindAddFileCameraVisibility = new IntegerObservable(View.VISIBLE);
    /**
     * Visibility of the item to select from albums
     */
    public IntegerObservable bindAddFileAlbumVisibility = new IntegerObservable(View.VISIBLE);

    /**
     * Invoked when the item to capture still image with a camera is clicked
     */
    public Command bindOnCameraClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("bindOnCameraClicked.Invoke(View, Object...) - start");

            // Close the small popup
            fileListViewModel.hideMenu();
            // The popup is closed before the request is posted, and every item handler uses that
            // order.
            fileListViewModel.post(FragmentEvent.REQUEST_CAMERA);

            logger.trace("bindOnCameraClicked.Invoke(View, Object...) - end");
        }
    };
    /**
     * Invoked when the item to scan images is clicked
     */
    public Command bindOnMFPScanClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("bindOnMFPScanClicked.Invoke(View, Object...) - start");

            // Close the small popup
            fileListViewModel.hideMenu();
            fileListViewModel.post(FragmentEvent.REQUEST_SCAN);

            logger.trace("bindOnMFPScanClicked.Invoke(View, Object...) - end");
        }
    };
    /**
     * Invoked when the item to capture & scan is clicked
     */
    public Command bindOnIwbClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("bindOnIwbClicked.Invoke(View, Object...) - start");

            // Close the small popup
            fileListViewModel.hideMenu();
            fileListViewModel.post(FragmentEvent.REQUEST_IWB);

            logger.trace("bindOnIwbClicked.Invoke(View, Object...) - end");
        }
    };

    /**
     * Invoked when the item to select from albums is clicked
     */
    public Command bindOnAlbumClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("bindOnAlbumClicked.Invoke(View, Object...) - start");

            // Close the small popup
            fileListViewModel.hideMenu();
            fileListViewModel.post(FragmentEvent.REQUEST_ALBUM);

            logger.trace("bindOnAlbumClicked.Invoke(View, Object...) - end");
        }
    };
	/**
	 * Invoked when blank space of Add Menu is clicked.
	 */
	public Command bindOnClickBlank = new Command() {
		// A tap on the blank area only closes the popup and posts no request.
		@Override
		public void Invoke(View view, Object... args) {
			logger.trace("bindOnAlbumClicked.Invoke(View, Object...) - start");

			// Close the small popup
			fileListViewModel.hideMenu();

			logger.trace("bindOnAlbumClicked.Invoke(View, Object...) - end");
		}
	};

    /**
     * Checks whether any items are visible
     *
     * @return visible:true, invisible:false
     */
    public boolean isAnyItemVisible() {
        // Lets callers skip showing the menu when all four items are hidden.
        return bindAddFileCameraVisibility.get() == View.VISIBLE
                || bindAddFileAlbumVisibility.get() == View.VISIBLE
                || bindAddFileMfpVisibility.get() == View.VISIBLE
                || bindAddFileIwbVisibility.get() == View.VISIBLE;
    }
}
