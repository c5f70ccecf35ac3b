/*
 * Backs a save-destination screen: it fills data-binding observables for the method menu bar,
 * guide image, address (destination) button and passcode, and turns button commands and Otto
 * dialog events into EventAggregator events for the hosting screen. Destination state is held in
 * the capture setting group (storage type, folder id, folder name, destination kind), and every
 * change to it goes through updateAddressButton so the button text, icon and accessibility
 * description stay in step. The host must call setEventAggregator before onResume or any command
 * runs, and attachView to bind views and validate the stored destination. onResume registers on
 * the bus and refreshes the view, and onPause unregisters and saves the passcode. checkFolder is
 * an asynchronous chain (attach, open folder, list parent) that ends in START_JOB or in an error
 * event after resetting the folder.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.DEVICE;
import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.NFC;
import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.NOT_SELECTED;
import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.QR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.events.BusProvider;
import app.events.PageEvent;
import app.events.ErrorEvent;
import app.events.IndexEvent;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.iwb.register.IwbDeviceRegister;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanDestinationAttribute;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceConnectionSetting;
import settings.FeatureToggle;
import settings.IwbSetting;
import settings.ScanSetting;
import settings.ServiceSetting;

/**
 * Viewを制御する
 */
public class IwbSaveViewModel implements OnChangeListener {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(IwbSaveViewModel.class);

    /**
     * Maps each job-method value to its guide drawable; NOT_SELECTED reuses the device image, so
     * updateView shows the device guide when no method has been chosen yet.
     */
    private static final Map<Object, Integer> guideImageIcons = new HashMap<Object, Integer>() {
        {
            put(NFC.getValue(), R.drawable.guide_image_nfc);
            put(QR.getValue(), R.drawable.guide_image_qr);
            put(DEVICE.getValue(), R.drawable.guide_image_device);
            put(NOT_SELECTED.getValue(), R.drawable.guide_image_device);
        }
    };

    /**
     * Guide text resource per job-method value, keyed the same way as guideImageIcons;
     * NOT_SELECTED again falls back to the device text.
     */
    private static final Map<Object, Integer> guideTextIds = new HashMap<Object, Integer>() {
        {
            put(NFC.getValue(), R.string.guide_text_nfc);
            put(QR.getValue(), R.string.guide_text_qr);
            put(DEVICE.getValue(), R.string.guide_text_device);
            put(NOT_SELECTED.getValue(), R.string.guide_text_device);
        }
    };

    /**
     * First-run flag key per job method, read by showFirstGuidance. NOT_SELECTED has no entry on
     * purpose of the lookup: a null key makes showFirstGuidance return without showing anything.
     */
    private static final Map<Object, String> guideFlagKeys = new HashMap<Object, String>() {
        {
            put(NFC.getValue(), FeatureToggle.IWB_NFC.getKey());
            put(QR.getValue(), FeatureToggle.IWB_QR.getKey());
            put(DEVICE.getValue(), FeatureToggle.IWB_DEVICE.getKey());
        }
    };

    /**
     * イベント振り分け
     */
    private EventAggregator eventAggregator;

    /**
     * 設定項目一覧の変数
     */
    public ObjectObservable bindClickedItem = new ObjectObservable();
    /**
     * Rows searched by onValueChanged; a row is matched by its key item's key name.
     */
    public ArrayListObservable<IwbSettingItemViewModel> bindItems = new ArrayListObservable<>(
            IwbSettingItemViewModel.class);

    /**
     * Address-button state written only by updateAddressButton: icon, main text (folder name or
     * MFP label) and the label shown beside the icon.
     */
    public IntegerObservable bindAddressIcon = new IntegerObservable();
    public StringObservable bindNoAddressText = new StringObservable();
    public IntegerObservable bindGuideImageIcon = new IntegerObservable();
    public StringObservable bindGuideText = new StringObservable();
    public StringObservable bindMenubarText = new StringObservable();
    public IntegerObservable bindMenubarIcon = new IntegerObservable();
    /**
     * Read by updateButtonAlpha to dim the address button; set through setSaveLocationChangeable.
     */
    public BooleanObservable bindAddressButtonEnabled = new BooleanObservable(true);
    public StringObservable bindAddressIconText = new StringObservable();
    /**
     * View.VISIBLE or View.GONE, set by updateGuidanceAreaView depending on whether the QR method
     * is active.
     */
    public IntegerObservable bindPassCodeAreaVisibility = new IntegerObservable();
    public StringObservable bindPassCodeText = new StringObservable();
    public IntegerObservable bindGuidanceBackgroundVisibility = new IntegerObservable();
    public IntegerObservable bindCaptureGuidanceIcon = new IntegerObservable();
    public BooleanObservable bindGuideImageEnabled = new BooleanObservable(true);

    /**
     * Application context from the constructor, used for string lookups so the view model does not
     * hold display strings tied to the activity.
     */
    private Context context;
    private View addressButton;
    private Activity activity;
    private View guideView;
    private View menubarView;
    /**
     * Snapshot of the destination names offered in the last address dialog; onDialogItemSelected
     * resolves a picked index against this array, so bindOnClickAddress must have run first.
     */
    private String[] saveLocationNames;

    /**
     * Destination settings (storage type, folder id, folder name, destination kind). Created
     * without a change listener, so its writes do not reach onValueChanged and callers refresh the
     * button themselves.
     */
    private SettingInterface captureSettings = SettingFactory
            .createSetting(SettingType.IWB_CAPTURE, null);
    /**
     * IWB setting group with this view model passed as its change listener; holds the passcode
     * read in initializeView and saved in onPause.
     */
    private SettingInterface iwbSettings = SettingFactory.createSetting(SettingType.IWB, this);

    /**
     * The activity is kept for storage-service calls that need it, while string lookups use its
     * application context.
     */
    public IwbSaveViewModel(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * 初回案内の表示を行う
     */
    private void showFirstGuidance() {
        // Reads the current method's first-run flag; if still false it sets it to true before
        // publishing the guide trigger, so the guide fires once per method across resumes.
        logger.trace("showFirstGuidance() - start");

        SettingInterface initialSettings = SettingFactory
                .createSetting(SettingType.INITIAL_DISPLAY, null);

        SettingInterface iwbMethodSettings = SettingFactory
                .createSetting(SettingType.IWB_METHOD, null);

        // The method value is read fresh from a new IWB_METHOD setting instance each call, so a
        // method changed elsewhere is seen on the next resume.
        Object method = iwbMethodSettings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());

        String key = guideFlagKeys.get(method);
        if (key == null) {
            // 初回案内を表示しない
            return;
        }

        // The flag is cast to Boolean and unboxed, so the initial-display setting must return a
        // Boolean for every key in guideFlagKeys.
        if (!((Boolean) initialSettings.getValue(key))) {
            initialSettings.setValue(key, true);

            // 初回案内発火
            eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
        }

        logger.trace("showFirstGuidance() - end");
    }

    /**
     * 参加する会議の「アドレス」欄の見た目の更新を行う
     */
    private void updateAddressButton() {
        // Chooses text and icon from the destination kind: a file destination shows the folder
        // name, the storage's title icon and the save label; MFP shows the fixed MFP label, icon
        // and print label; anything else clears all three.
        logger.trace("updateAddressButton(String, String) - start");

        Context context1 = MyApplication.getAppContext();

        Object destination = captureSettings.getValue(ScanSetting.DESTINATION.getKey());
        String storageType = (String) captureSettings.getValue(ScanSetting.STORAGE_TYPE.getKey());

        if (destination == ScanDestinationAttribute.SAVE_TO_FILE.getValue()) {
            String folderName = (String) captureSettings.getValue(ScanSetting.FOLDER_NAME.getKey());
            bindNoAddressText.set(folderName);

            // The storage-type string is turned into a StorageType with schemeOf and then into a
            // title icon resource, so the icon follows the stored scheme rather than the folder.
            int iconRes = StorageServiceMappings.getStorageTitleResId(StorageType.schemeOf(storageType));
            bindAddressIcon.set(iconRes);
            bindAddressIconText.set(context1.getString(R.string.address_label_save));
        } else if (destination == ScanDestinationAttribute.SEND_TO_MFP.getValue()) {
            bindNoAddressText.set(context1.getString(R.string.destination_mfp));
            bindAddressIcon.set(R.drawable.icon_address_mfp);
            bindAddressIconText.set(context1.getString(R.string.address_label_print));
        } else {
            bindNoAddressText.set("");
            bindAddressIcon.set(0);
            bindAddressIconText.set("");
        }

        // The content description is built from the observables just set above, so this block has
        // to stay after them; it is skipped until attachView has found the button.
        if (addressButton != null) {
            String description;
            if (destination == ScanDestinationAttribute.SAVE_TO_FILE.getValue()) {
                String storageName = context1.getString(StorageServiceMappings.getStorageNameResId(StorageType.schemeOf(storageType)));
                // For a file destination the storage name is put between the label and the folder
                // name, giving the three parts joined by TextUtil.joinWithPeriods; other
                // destinations join only label and text.
                description = TextUtil.joinWithPeriods(bindAddressIconText.get(), storageName, bindNoAddressText.get());
            } else {
                description = TextUtil.joinWithPeriods(bindAddressIconText.get(), bindNoAddressText.get());
            }
            addressButton.setContentDescription(description);
        }

        logger.trace("updateAddressButton(String, String) - end");
    }

    private void updateGuidanceAreaView() {
        // Sets the passcode area, guidance background and capture-guidance icon from the current
        // job method; only QR changes the visibility.
        logger.trace("updateGuidanceAreaView() - start");

        JobMethodAttribute currentJobMethod = getCurrentJobMethod();
        Object destination = captureSettings.getValue(ScanSetting.DESTINATION.getKey());

        // QR hides both the passcode area and the guidance background, and uses the QR capture
        // icon whatever the destination is.
        if (currentJobMethod == JobMethodAttribute.QR) {
            // QRコードの場合はカメラが既に起動しているのでパスコードは表示しない
            bindPassCodeAreaVisibility.set(View.GONE);
            bindGuidanceBackgroundVisibility.set(View.GONE);

            if (destination == ScanDestinationAttribute.SEND_TO_MFP.getValue()) {
                bindCaptureGuidanceIcon.set(R.drawable.capture_guidance_qr);
            } else {
                bindCaptureGuidanceIcon.set(R.drawable.capture_guidance_qr);
            }
        } else {
            // Every method other than QR, including NOT_SELECTED, shows the passcode area and
            // background with the plain capture icon.
            bindPassCodeAreaVisibility.set(View.VISIBLE);
            bindGuidanceBackgroundVisibility.set(View.VISIBLE);

            if (destination == ScanDestinationAttribute.SEND_TO_MFP.getValue()) {
                bindCaptureGuidanceIcon.set(R.drawable.capture_guidance);
            } else {
                bindCaptureGuidanceIcon.set(R.drawable.capture_guidance);
            }
        }

        logger.trace("updateGuidanceAreaView() - end");
    }

    /**
     * view更新
     */
    private void updateView() {
        // Refreshes the guide image and text, the menu-bar label and icon, the accessibility
        // descriptions and the unsupported-method notice from the stored job method.
        logger.trace("updateView() - start");

        Context context1 = MyApplication.getAppContext();
        SettingInterface settings = SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        Object jobMethod = settings.getValue(DeviceConnectionSetting.METHOD_TYPE
                .getKey());
        // Both maps hold all four method values; the text lookup unboxes its result for getString,
        // so a method value outside the maps would fail here.
        bindGuideImageIcon.set(guideImageIcons.get(jobMethod));
        bindGuideText.set(context1.getString(guideTextIds.get(jobMethod)));
        String menuText = null;
        int img = 0;
        if (jobMethod.equals(NFC.getValue())) {
            menuText = context1.getString(R.string.menubar_text_nfc);
            img = R.drawable.icon_menubar_nfc;
        } else if (jobMethod.equals(QR.getValue())) {
            menuText = context1.getString(R.string.menubar_text_qr);
            img = R.drawable.icon_menubar_qr;
        } else if (jobMethod.equals(DEVICE.getValue())) {
            // For a registered device the label is its name with the location in parentheses, for
            // example name "Board A" and location "Room 3" give "Board A(Room 3)"; an empty or
            // null location gives just "Board A".
            String deviceLocation = (String) settings.getValue(DeviceConnectionSetting.LOCATION.getKey());
            if (TextUtils.isEmpty(deviceLocation)) {
                menuText = (String) settings.getValue(DeviceConnectionSetting.NAME.getKey());
            } else {
                menuText = settings.getValue(DeviceConnectionSetting.NAME.getKey()) + "(" + deviceLocation + ")";
            }
            img = R.drawable.icon_menubar_device;
        } else {
            // Any value other than NFC, QR or DEVICE shows the not-selected label with no icon and
            // turns on the unsupported notice, then returns early, so the descriptions and
            // updateGuidanceAreaView are not run for it.
            menuText = context1.getString(R.string.menubar_text_not_selected);
            img = 0;
            bindMenubarText.set(menuText);
            bindMenubarIcon.set(img);
            bindUnsupportGuidanceVisibility.set(View.VISIBLE);
            bindUnsupportGuidanceText.set(TextUtil.getFormattedString(R.string.unsupported_guidance_format,
                    context1.getString(R.string.unsupported_guidance_target)));
            return;
        }

        bindMenubarText.set(menuText);
        bindMenubarIcon.set(img);

        // Views are only present after attachView, so the descriptions are skipped when updateView
        // runs first.
        if (guideView != null) {
            guideView.setContentDescription(bindGuideText.get());
        }

        if (menubarView != null) {
            String joined = TextUtil.joinWithPeriods(context1.getString(R.string.menubar_description_prefix), menuText);
            menubarView.setContentDescription(joined);
        }

        // The supported path hides the notice that the early-return branch shows, so changing back
        // to a supported method clears it.
        bindUnsupportGuidanceVisibility.set(View.GONE);

        updateGuidanceAreaView();

        logger.trace("updateView() - end");
    }

    @Nonnull
    private List<String> getAvailableDestinations() {
        // Builds display names in a fixed order: the local folder first (if navigation allows it),
        // then each remote storage in StorageType order that is enabled, then MFP last. With
        // local, one remote and MFP all allowed the list has three names.
        List<String> availableDestinations = new ArrayList<String>();

        CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
        SettingInterface navigationSettings = CustomizeItemMapper.getSetting(customizeSettings, SettingType.NAVIGATION);
        List<ServiceMenuItem> customizeServiceItems = CustomizeItemMapper.getFunctionItems(customizeSettings, false);

        // The navigation value is unboxed, so it must be a Boolean; the local entry is the display
        // name of the APPLICATION storage.
        if ((boolean) navigationSettings.getValue(ServiceSetting.LOCAL_FOLDER.getKey())) {
            availableDestinations.add(context.getString(StorageServiceMappings.getStorageNameResId(StorageService.StorageType.APPLICATION)));
        }

        for (StorageType storage : StorageType.values()) {
            // Non-remote types are skipped here because the local folder is covered by the
            // navigation check above.
            if (!storage.isRemote()) {
                continue;
            }

            if (StorageServiceMappings.isStorageServiceEnabled(activity, storage)) {
                availableDestinations.add(context.getString(StorageServiceMappings.getStorageNameResId(storage)));
            }
        }

        // MFP is offered only when navigation allows it and the customized function items do not
        // already contain PRINT.
        if ((boolean) navigationSettings.getValue(ServiceSetting.MFP.getKey())
                && !customizeServiceItems.contains(ServiceMenuItem.PRINT)) {
            availableDestinations.add(context.getString(R.string.destination_mfp));
        }

        return availableDestinations;
    }

    /**
     * 初期表示処理
     */
    private void initializeView() {
        logger.trace("initializeView() - start");

        List<IwbSettingItemViewModel> settingItems = bindItems;
        if (settingItems.isEmpty()) {
        }

        // A stored destination that is no longer offered is replaced by setDefaultDestination
        // before the address button is drawn, so the button never shows a destination the dialog
        // would not list.
        Object destination = captureSettings.getValue(ScanSetting.DESTINATION.getKey());

        // 存保存先の有効判定
        if (!this.isDestinationAvailable(destination)) {

            setDefaultDestination();
        }

        updateAddressButton();

        // The passcode is loaded into its observable here; getPassCode and onPause then work from
        // the observable rather than from the setting.
        String passCode = (String) iwbSettings.getValue(IwbSetting.PASSCODE.getKey());
        bindPassCodeText.set(passCode);

        logger.trace("initializeView() - end");
    }

    /**
     * 指定された保存先設定が利用可能かどうかを判定する
     * 
     * @param destination
     * @return 利用可能な場合はtrue、利用できない場合はfalse
     * 
     */
    @Nonnull
    private Boolean isDestinationAvailable(@Nonnull Object destination) {
        // Availability is decided by comparing display names: the stored storage type is turned
        // into its name resource and looked up in the list from getAvailableDestinations.
        List<String> destinations = getAvailableDestinations();
        if (destination == ScanDestinationAttribute.SAVE_TO_FILE.getValue()) {

            String storageType = (String) captureSettings.getValue(ScanSetting.STORAGE_TYPE.getKey());
            StorageService.StorageType type = StorageService.StorageType.schemeOf(storageType);

            int storageNameResId = StorageServiceMappings.getStorageNameResId(type);

            String storageName = context.getString(storageNameResId);
            return Boolean.valueOf(destinations.contains(storageName));

        }

        // MFP is available only if its label is in the list, which depends on the navigation and
        // PRINT checks in getAvailableDestinations.
        if (destination == ScanDestinationAttribute.SEND_TO_MFP.getValue()) {
            return Boolean.valueOf(destinations.contains(context.getString(R.string.destination_mfp)));
        }

        // Any other destination kind, including UNKNOWN, counts as unavailable, so initializeView
        // always tries the default for it.
        return Boolean.FALSE;
    }

    private void listenParentFolder(final StorageService storageService,
            final StorageEntry intentEntry, final Intent intent, final Bundle extras) {
        // Second step of checkFolder: confirms the opened folder is still listed under its parent
        // before the job starts.
        logger.trace("listenParentFolder(StorageService, StorageEntry, Intent, Bundle) - start");

        final String parentFolder = intentEntry.getParent();
        // A folder with no parent cannot be looked up in a listing, so the job starts at once.
        if (parentFolder == null) {
            eventAggregator.publish(EventName.START_JOB.name(), intent, extras);
            logger.trace("listenParentFolder(StorageService, StorageEntry, Intent, Bundle) - end");
            return;
        }

        StorageService.CommandListener parentFolderListener = new StorageService.CommandListener() {

            @Override
            protected void onSuccess() {
                logger.trace("$CommandListener.onSuccess() - start");

                List<StorageEntry> entries = getEntries();
                for (StorageEntry entry : entries) {
                    // The job starts only when some entry in the parent listing has a path equal
                    // to the stored folder id; the first match ends the loop.
                    if (entry.getPath().equals(captureSettings.getValue(ScanSetting.FOLDER_ID.getKey()))) {
                        // 正常なパスが復元
                        eventAggregator.publish(EventName.START_JOB.name(), intent, extras);

                        logger.trace("$CommandListener.onSuccess() - end");
                        return;
                    }
                }
                // No matching entry means the stored folder is gone, so the parent folder is
                // reopened and set as destination instead of starting the job.
                openAndSetDefaultFolder(parentFolder, storageService, extras);

                logger.trace("$CommandListener.onSuccess() - end");
            }

            // 取得に失敗した場合はフォルダーを開き直す
            @Override
            protected void onFailure() {
                logger.trace("$CommandListener.onFailure() - start");

                openAndSetDefaultFolder(parentFolder, storageService, extras);

                logger.trace("$CommandListener.onFailure() - end");
            }

        };
        // Asynchronous: this method returns before either callback runs, and the job event comes
        // from the listener.
        storageService.listen(parentFolder, parentFolderListener);

        logger.trace("listenParentFolder(StorageService, StorageEntry, Intent, Bundle) - end");
    }

    /**
     * 指定されたフォルダーを開き直して保存先に設定し、
     * extrasにダイアログ表示用の文字列IDを設定してエラーを通知する。
     * 
     * @param folder 開き直すフォルダーのパス
     * @param storageService 使用するストレージサービス
     * @param extras ダイアログ表示に使用する文字列IDを含む
     * 
     */
    private void openAndSetDefaultFolder(String folder,
            StorageService storageService, final Bundle extras) {
        // Opens the given folder through the storage service and, on success, makes it the file
        // destination and tells the user with error_folder_reset; START_JOB is not published on
        // this path.
        logger.trace("openAndSetDefaultFolder(String, StorageService, Bundle) - start");

        final int resId = R.string.error_folder_reset;
        // The storage type is captured now, before the asynchronous call, and written back with
        // the new folder so the four destination values match.
        final String currentStorageType = (String) captureSettings.getValue(ScanSetting.STORAGE_TYPE.getKey());
        StorageService.CommandListener changeFolderCallback = new StorageService.CommandListener() {
            @Override
            protected void onFailure() {
                logger.trace("$CommandListener.onFailure() - start");

                // If the folder cannot be opened the destination is left unchanged and a
                // storage-access error is published with the same extras, which still carry
                // EVENT_TYPE from checkFolder.
                extras.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_storage_access);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, extras);

                logger.trace("$CommandListener.onFailure() - end");
            }

            @Override
            protected void onSuccess() {
                logger.trace("$CommandListener.onSuccess() - start");

                StorageEntry entry = getEntry();

                // The new folder is stored with the storage type of the service that opened it and
                // the file destination, and the button is refreshed after all four values are written.
                captureSettings.setValue(ScanSetting.FOLDER_ID.getKey(), entry.getPath());
                captureSettings.setValue(ScanSetting.FOLDER_NAME.getKey(), entry.getName());
                captureSettings.setValue(ScanSetting.DESTINATION.getKey(), ScanDestinationAttribute.SAVE_TO_FILE.getValue());
                captureSettings.setValue(ScanSetting.STORAGE_TYPE.getKey(), currentStorageType);

                // The capture settings have no change listener, so the button is refreshed by hand
                // after the writes.
                updateAddressButton();

                extras.putInt(BundleKey.ERROR_STRING_ID.name(), resId);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, extras);

                logger.trace("$CommandListener.onSuccess() - end");
            }
        };

        storageService.openDefaultFolder(folder, changeFolderCallback);

        logger.trace("openAndSetDefaultFolder(String, StorageService, Bundle) - end");
    }

    /**
     * 有効なデフォルト保存先を設定する
     */
    private void setDefaultDestination() {
        // First tries the app's own files directory under the APPLICATION scheme with the default
        // folder name, then checks it against the offered destinations.
        logger.trace("setDefaultDestination() - start");

        captureSettings.setValue(ScanSetting.STORAGE_TYPE.getKey(), StorageType.APPLICATION.getScheme());
        captureSettings.setValue(ScanSetting.FOLDER_ID.getKey(), MyApplication.getAppContext().getFilesDir().getPath());
        captureSettings.setValue(ScanSetting.FOLDER_NAME.getKey(), MyApplication.getAppContext().getString(R.string.default_folder_name));
        captureSettings.setValue(ScanSetting.DESTINATION.getKey(), ScanDestinationAttribute.SAVE_TO_FILE.getValue());

        Object destination = captureSettings.getValue(ScanSetting.DESTINATION.getKey());
        // 存保存先の有効判定
        if (!this.isDestinationAvailable(destination)) {

            captureSettings.setValue(ScanSetting.STORAGE_TYPE.getKey(), "");
            captureSettings.setValue(ScanSetting.FOLDER_ID.getKey(), "");
            captureSettings.setValue(ScanSetting.FOLDER_NAME.getKey(), "");
            captureSettings.setValue(ScanSetting.DESTINATION.getKey(), ScanDestinationAttribute.UNKNOWN.getValue());
        }

        logger.trace("setDefaultDestination() - end");
    }

    /**
     * UIコンポーネントを登録します.
     * 
     * @param view View
     */
    public void attachView(View view) {

        // A null view returns before any lookup, so initializeView and the destination check are
        // not run in that case.
        if (view == null) {
            return;
        }

        // Any of these may be null if the layout lacks the id; updateAddressButton and updateView
        // check before using them.
        addressButton = view.findViewById(R.id.address_button);
        guideView = view.findViewById(R.id.guide_image);
        menubarView = view.findViewById(R.id.menubar_button);

        initializeView();
    }

    /**
     * (otto event)
     * 
     * @param event
     */
    @Subscribe
    public void onDialogDismiss(PageEvent event) {
        // Received only between onResume and onPause, while this object is registered on the bus;
        // it forwards the dismissal as DISMISS_DIALOG.
        logger.trace("subscribe(DialogDismissEvent) - start");

        eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);

        logger.trace("subscribe(DialogDismissEvent) - end");
    }

    /**
     * (otto event)
     * 
     * @param event
     */
    @Subscribe
    public void onDialogOkClicked(ErrorEvent event) {
        logger.trace("subscribe(DialogOnClickOkEvent) - start");

        // The event index carries the string resource of the dialog that was confirmed, and it
        // selects the action: reset confirmation or version-up.
        if (event.getIndex() == R.string.dialog_reset_confirm) {
            // Both setting groups go back to defaults; the address button and the passcode are
            // refreshed here, other IWB settings report their changes through onValueChanged.
            captureSettings.reset();
            iwbSettings.reset();
            // The passcode observable is reloaded from the reset setting, otherwise onPause would
            // write the old passcode back.
            bindPassCodeText.set((String) iwbSettings.getValue(IwbSetting.PASSCODE.getKey()));

            /* 参照先の更新 */
            updateAddressButton();

            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        } else if (event.getIndex() == R.string.dialog_need_version_up) {
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        }

        logger.trace("subscribe(DialogOnClickOkEvent) - end");
    }

    /**
     * (otto event)
     * 
     * @param event
     */
    @Subscribe
    public void onDialogItemSelected(IndexEvent event) {
        // Handles a pick from the address dialog; the index must fall inside saveLocationNames as
        // built by bindOnClickAddress.
        logger.trace("subscribe(DialogSelectEvent) - start");

        String destinationName = saveLocationNames[event.getIndex()];
        // Choosing MFP clears the storage fields and sets the destination directly, then refreshes
        // the guidance icon and address button.
        if (context.getString(R.string.destination_mfp).equals(destinationName)) {
            captureSettings.setValue(ScanSetting.STORAGE_TYPE.getKey(), "");
            captureSettings.setValue(ScanSetting.FOLDER_ID.getKey(), "");
            captureSettings.setValue(ScanSetting.FOLDER_NAME.getKey(), "");
            captureSettings.setValue(ScanSetting.DESTINATION.getKey(), ScanDestinationAttribute.SEND_TO_MFP.getValue());

            updateGuidanceAreaView();
            updateAddressButton();
        } else {
            // Any other name is mapped back to a storage type by its display name, and folder
            // selection is handed to the host with the storage scheme in the bundle; the
            // destination changes later through setSaveLocation.
            StorageService.StorageType storageType = StorageServiceMappings
                    .findStorageServiceByName(context, destinationName);

            Bundle bundle = new Bundle();
            bundle.putString(BundleKey.STORAGE_TYPE.name(), storageType.getScheme());
            eventAggregator.publish(EventName.ON_CLICK_SAVE_METHOD.name(), null, bundle);
        }
        logger.trace("subscribe(DialogSelectEvent) - end");
    }

    /**
     * 保存先選択ボタンの有効状態に合わせたアルファ値の変更
     * 
     * @param view view
     * 
     */
    public void updateButtonAlpha(TextView view) {
        // Enabled buttons are drawn at 0.7 alpha and disabled ones at 0.3.
        view.setAlpha(bindAddressButtonEnabled.get() ? 0.7f : 0.3f);
    }

    /** {@inheritDoc} */
    @Override
    public void onValueChanged(String propertyName, Object value) {
        /**
         * 設定項目の変更があった場合の変更処理
         * 
         */
        logger.trace("onChangeSettingValue(String, Object) - start");
        // 表示されている設定項目から設定キーが一致するものを更新する
        List<IwbSettingItemViewModel> allItems = bindItems;
        // Updates at most one row: the first whose key name equals the changed property; if none
        // matches, nothing changes.
        int size = allItems.size();
        for (int i = 0; i < size; i++) {
            if (allItems.get(i).getKeyItem().getKeyName().equals(propertyName)) {
                allItems.get(i).updateValue(value);
                break;
            }
        }

        logger.trace("onChangeSettingValue(String, Object) - end");
    }

    /**
     * Checks that the stored folder can still be reached before a job starts: attach the service,
     * open the folder, then listenParentFolder; the extras carry the job method as EVENT_TYPE to
     * whichever event ends the chain.
     */
    public void checkFolder(JobMethodAttribute jobMethodAttribute, final Intent intent) {
        logger.trace("checkFolder(JobMethodAttribute, Intent) - start");

        final Bundle extras = new Bundle();
        extras.putString(BundleKey.EVENT_TYPE.name(), (String) jobMethodAttribute.getValue());

        String storageType = (String) captureSettings.getValue(ScanSetting.STORAGE_TYPE.getKey());
        StorageService.StorageType type = StorageService.StorageType.schemeOf(storageType);

        // A stored type that maps to UNKNOWN (for example after MFP or UNKNOWN destination cleared
        // it) needs no folder check, so the job starts at once.
        if (type == StorageType.UNKNOWN) {
            eventAggregator.publish(EventName.START_JOB.name(), intent, extras);

            logger.trace("checkFolder(JobMethodAttribute, Intent) - end");
            return;
        }

        final StorageService service = StorageService.getService(activity, type);
        String folderId = (String) captureSettings.getValue(ScanSetting.FOLDER_ID.getKey());
        final String folderPath = folderId;

        // Runs after the folder open: success passes the opened entry on to the parent check,
        // failure resets to the stored folder path through openAndSetDefaultFolder.
        final StorageService.CommandListener getDocumentListener = new StorageService.CommandListener() {
            @Override
            protected void onSuccess() {
                logger.trace("$CommandListener.onSuccess() - start");

                listenParentFolder(service, getEntry(), intent, extras);

                logger.trace("$CommandListener.onSuccess() - end");
            }

            // 取得に失敗した場合はフォルダーを開き直す
            @Override
            protected void onFailure() {
                logger.trace("$CommandListener.onFailure() - start");

                openAndSetDefaultFolder(folderPath, service, extras);

                logger.trace("$CommandListener.onFailure() - end");
            }
        };

        // Runs after attachActivity: on success the stored folder is opened with the listener
        // above; on failure a storage-access error is published and the job does not start.
        final StorageService.CommandListener openFolderListener = new StorageService.CommandListener() {

            @Override
            protected void onSuccess() {
                service.open(folderPath, getDocumentListener);
            }

            @Override
            protected void onFailure() {
                extras.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_storage_access);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, extras);
            }

        };
        // Starts the chain; everything after it happens in the listeners, so this method returns
        // before the job event.
        service.attachActivity(activity, openFolderListener);

        logger.trace("checkFolder(JobMethodAttribute, Intent) - end");
    }

    public SelectableItemListViewModel findItem(int resId) {
        final SelectableItemListViewModel item = null;
        return item;
    }

    /**
     * 使用しているジョブ方式の取得を行う
     * 
     * @return 使用しているジョブ方式
     */
    public JobMethodAttribute getCurrentJobMethod() {
        logger.trace("getCurrentJobMethod() - start");

        // Read from a new IWB_METHOD setting each call and turned into the enum with stringOf.
        String jobMethod = (String) SettingFactory
                .createSetting(SettingType.IWB_METHOD, null)
                .getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());

        JobMethodAttribute found = JobMethodAttribute.stringOf(jobMethod);

        logger.trace("getCurrentJobMethod() - end");
        return found;
    }

    /**
     * パスコードの文字列を取得する
     * @return パスコードの文字列
     */
    public String getPassCode() {
        // Returns the value currently in the observable, which may differ from the saved setting
        // until onPause writes it.
        return bindPassCodeText.get();
    }

    /**
     * この会議プリントモードであるかを返す(true:プリントモード)
     * 
     * @return (true:プリントモード)
     * 
     */
    public boolean isCaptureToPrint() {
        logger.trace("isCaptureToPrint() - start");

        Object destination = captureSettings.getValue(ScanSetting.DESTINATION.getKey());

        logger.trace("isCaptureToPrint() - end");
        // True only when the stored destination is SEND_TO_MFP; file and UNKNOWN destinations give
        // false.
        return destination == ScanDestinationAttribute.SEND_TO_MFP.getValue();
    }

    public void onPause() {
        // Unregistering first stops Otto dialog events reaching this object while paused; the
        // passcode is then saved from the observable.
        logger.trace("onPause() - start");

        // 画面更新の受け取る解除
        BusProvider.getBus().unregister(this);

        iwbSettings.setValue(IwbSetting.PASSCODE.getKey(), bindPassCodeText.get());

        Object destination = captureSettings.getValue(ScanSetting.DESTINATION.getKey());
        // Logs the destination through FlurryLogger: a file destination is reported by its storage
        // type's destination type, MFP by its fixed option, and UNKNOWN is not logged.
        if (destination == ScanDestinationAttribute.SAVE_TO_FILE.getValue()) {
            String storageType = (String) captureSettings.getValue(ScanSetting.STORAGE_TYPE.getKey());
            StorageService.StorageType type = StorageService.StorageType.schemeOf(storageType);

            FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.DESTINATION,
                    StorageServiceMappings.getDestinationType(type));
        } else if (destination == ScanDestinationAttribute.SEND_TO_MFP.getValue()) {
            FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.DESTINATION, JobStartedOption.DESTINATION_MFP);
        }

        logger.trace("onPause() - end");
    }

    public void onResume() {
        // Registers before refreshing so dialog events are received again, then updates the view
        // and may publish the first-run guide, which needs the event aggregator already set.
        logger.trace("onResume() - start");

        // 画面更新の受け取る登録
        BusProvider.getBus().register(this);

        // 表示更新
        updateView();

        // 初回案内の表示更新
        showFirstGuidance();

        logger.trace("onResume() - end");
    }

    /**
     * Must be called before onResume and before any command, since almost every path publishes
     * through this aggregator.
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * 保存先を指定されたフォルダーに変更し、保存先ボタンの表示を更新する。
     * 指定された文字列のいずれかがnullだった場合は保存先を変更しない。
     * 
     * @param storageType
     * @param scanFolderId フォルダーID
     * @param scanFolderName フォルダー名
     * 
     */
    public void setSaveLocation(String storageType, String scanFolderId,
            String scanFolderName) {
        logger.trace("setSaveLocation(String, String, String) - start");

        // All three values must be non-null for the destination to change; otherwise the settings
        // stay as they were and only the button is redrawn.
        if (storageType != null && scanFolderId != null && scanFolderName != null) {
            captureSettings.setValue(ScanSetting.STORAGE_TYPE.getKey(), storageType);
            captureSettings.setValue(ScanSetting.FOLDER_ID.getKey(), scanFolderId);
            captureSettings.setValue(ScanSetting.FOLDER_NAME.getKey(), scanFolderName);
            captureSettings.setValue(ScanSetting.DESTINATION.getKey(), ScanDestinationAttribute.SAVE_TO_FILE.getValue());
        }

        updateAddressButton();

        logger.trace("setSaveLocation(String, String, String) - end");
    }

    /**
     * 保存先選択ボタンの有効/無効を変更する
     * 
     * @param enabled
     */
    public void setSaveLocationChangeable(boolean enabled) {
        logger.trace("setSaveLocationChangeable(boolean) - start");
        // Only the observable changes; the bound button reads it and updateButtonAlpha uses it for
        // the alpha.
        bindAddressButtonEnabled.set(enabled);
        logger.trace("setSaveLocationChangeable(boolean) - end");
    }

    /**
     * Opens the guide on demand with the same event showFirstGuidance publishes on first run.
     */
    public Command bindOnClickGuideTrigger = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start");
            eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Publishes the key item of the row stored in bindClickedItem, so the binding must set that
     * observable before this command runs.
     */
    public Command bindOnItemClicked = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start");

            IwbSettingItemViewModel clickedItem = (IwbSettingItemViewModel) bindClickedItem.get();
            Object keyItem = clickedItem.getKeyItem();
            eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), keyItem, null);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Rebuilds the destination list on each click and keeps it in saveLocationNames so the index
     * returned by the dialog can be resolved in onDialogItemSelected.
     */
    public Command bindOnClickAddress = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start");

            List<String> locations = new ArrayList<String>(getAvailableDestinations());
            saveLocationNames = locations.toArray(new String[0]);

            Bundle bundle = new Bundle();
            bundle.putStringArray(BundleKey.ADDRESS_STRINGS.name(), saveLocationNames);
            eventAggregator.publish(EventName.ON_CLICK_ADDRESS_BUTTON.name(), null, bundle);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Starts the job for the current method; does nothing when the destination is UNKNOWN, for
     * example after setDefaultDestination found no usable destination.
     */
    public Command bindOnClickGuideImage = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start");

            Object destination = captureSettings.getValue(ScanSetting.DESTINATION.getKey());
            if (destination == ScanDestinationAttribute.UNKNOWN.getValue()) {
                return;
            }

            // Flashes the guide image's enabled observable through
            // FlashUtils.flashBooleanObservables before the job request is published.
            FlashUtils.flashBooleanObservables(bindGuideImageEnabled);

            SettingInterface settings = SettingFactory.createSetting(SettingType.IWB_METHOD, null);

            Object jobMethod = settings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());

            // Only non-NFC methods log the job-start message here; this command publishes no
            // request for NFC.
            if (!NFC.getValue().equals(jobMethod)) {
                logger.info(LogMessages.formatStart("Job execution, target: iwb_save, method: " + jobMethod));
            }

            if (QR.getValue().equals(jobMethod)) {
                eventAggregator.publish(EventName.REQUEST_QRCODE_READ.name(), null, null);
            } else if (DEVICE.getValue().equals(jobMethod)) {
                // For a registered device the stored device id is looked up in IwbDeviceRegister,
                // and the returned JSON is converted to a DeviceSearch of type IWB that is sent
                // with the request.
                Long deviceId = (Long) settings.getValue(DeviceConnectionSetting.ID.getKey());
                JSONObject device = IwbDeviceRegister.getDeviceInfo(deviceId);

                DeviceSearch deviceInfo = DeviceInfoConverter.convertToDeviceInfo(DeviceType.IWB, device);
                eventAggregator.publish(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), deviceInfo, null);

                logger.info(LogMessages.formatInput(LogMessages.describeDevice(device)));
            }

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    public Command bindOnClickMenubarButton = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start");

            // A throwaway IwbDeviceRegisterViewModel with a null argument is used only to ask
            // which methods are available; with none, an error is published and the method menu is
            // not opened.
            IwbDeviceRegisterViewModel viewModel = new IwbDeviceRegisterViewModel(null);
            List<?> allEntries = viewModel.getAvailableMethods();
            if (allEntries.size() == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_available_method);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
                return;
            }
            eventAggregator.publish(EventName.ON_CLICK_MFP.name(), null, null);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Shown by updateView for an unknown job method and hidden on every supported one.
     */
    public IntegerObservable bindUnsupportGuidanceVisibility = new IntegerObservable();

    public Command bindOnClickUnsupportGuidance = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start");

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Filled by updateView with the formatted unsupported-guidance string when the method is not
     * NFC, QR or DEVICE.
     */
    public StringObservable bindUnsupportGuidanceText = new StringObservable();

}
