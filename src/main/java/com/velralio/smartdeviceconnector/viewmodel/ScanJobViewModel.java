package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.discovery.ModelNameFetcher;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ExtraScanJobControllerRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanDestinationAttribute;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;
import app.events.ErrorEvent;
import app.events.EventBus;
import settings.ScanJobSetting;
import settings.ScanSetting;
import validation.ValidationUtil;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for {@link ScanJobController} and {@link ScanJobRunner}.
 */
public abstract class ScanJobViewModel {
    /**
     * ScanJobController is built when the model has an extra controller and ScanJobRunner (the scan service)
     * when it has none.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ScanJobViewModel.class);

    private EventAggregator eventAggregator;
    public StringObservable bindTitleText = new StringObservable();
    public IntegerObservable bindImageSource = new IntegerObservable();
    public BooleanObservable bindCancelEnabled = new BooleanObservable();

    private ImageFileHelper imageFileWriter = null;

    /**
     * Paths of the saved pages are appended by ImageFileHelper.saveFile and then sent out with the
     * finished event.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();

    /** Wake lock held while the screen is resumed. */
    private WakeLockHolder wakeLockHolder;

    /**
     * Only the subclasses set this value; the base class reads it when it publishes the preview
     * event.
     */
    private int scannedCount = 0;

    /** Items of the scan destination storage folder. */
    private List<StorageEntry> storageItems;

    /** Scan discovery config. */
    private MfpDeviceInfo discoveryConfig;

    /**
     * Constructor.
     */
    ScanJobViewModel() {
        Context context = MyApplication.getAppContext();

        bindTitleText.set(context.getString(AppResources.StringIds.STRING_TITLE_SCAN));
        bindImageSource.set(AppResources.DrawableIds.DRAWABLE_SCAN_PLACEHOLDER);
    }

    /**
     * Command to cancel scan.
     */
    public Command bindOnClickCancel = new Command() {
        @Override
        public void Invoke(View arg0, Object... args) {
            LOGGER.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$
            // The cancel button is disabled first so a second tap cannot cancel twice.
            bindCancelEnabled.set(false);
            cancelScan();
            LOGGER.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    /**
     * Checks whether the MFP spec allows the scan job.
     *
     * @return true if the model name is empty or the destination is not Scan to Mail,
     *         otherwise whether the model is supported.
     */
    private boolean checkMachineSpec() {
        // The model name is read from the document title of the current session handle.
        DocumentInfo document = new DocumentInfo(MyApplication.getInstance().getSessionHandle());
        String modelName = document.getTitle();

        // An unknown model name passes the check, so the restricted-model rule only ever blocks
        // Scan to Mail on a model whose name is known.
        if(TextUtils.isEmpty(modelName)) {
            // model name is empty
            return true;
        } else if (!isScanToMail()) {
            // the destination is not Scan to Mail
            return true;
        }
        // valid spec?
        return isSupportedModel(modelName);
    }

    /**
     * Creates the instance of the class which extends this class.
     */
    @Nonnull
    public static ScanJobViewModel create() {
        // Retrieve the mfp setting information.
        MfpDeviceInfo discoveryConfig = MfpDeviceInfo.createFromSettings(SettingType.MFP_METHOD);

        // Fetch the model name from the device information that was set.
        if (discoveryConfig.getMethodType() != JobMethodAttribute.DEVICE) {
            // For any method other than DEVICE, the host is taken from the scan session's device
            // and the model name is fetched from it, so the lookup below sees the real model.
            discoveryConfig.setIpHost(MyApplication.getInstance().getScanSession().getNetwork().getHostName());
            discoveryConfig.setModelName(ModelNameFetcher.fetchModelName(discoveryConfig));
        }
        // Create the adopt mfp job controller.
        String modelName = discoveryConfig.getModelName();
        ScanJobViewModel scanViewModel;
        ExtraScanJobControllerRegistry registry = new ExtraScanJobControllerRegistry();
        // A model without a registered extra controller falls back to the service method.
        if (registry.findAvailableController(modelName) == null) {
            // service method
            scanViewModel = new ScanJobRunner();
        } else {
            // device method
            scanViewModel = new ScanJobController();
        }
        scanViewModel.setDiscoveryConfig(discoveryConfig);
        return scanViewModel;
    }

    /**
     * Check MFP Model name is supported model, or not.
     *
     * @return If supported model, returns true. Otherwise, returns false.
     */
    private boolean isSupportedModel(@Nonnull String modelName) {
        return !ValidationUtil.isRestrictedModel(modelName);
    }

    /**
     * Stores the config which is used for connecting scanner with to the given
     * instance.
     *
     * @param config
     *            the config to identify the MFP.
     */
    private void setDiscoveryConfig(@Nonnull MfpDeviceInfo config) {
        this.discoveryConfig = config;
    }

    /**
     * Publishes the cancel event when the user clicks the ok button on a dialog.
     *
     * @param event
     *            the {@link DialogOnClickOkEvent}.
     */
    @Subscribe
    public void onDialogOkClicked(ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start"); //$NON-NLS-1$
        // Every OK click on a dialog while this view model is registered on the bus is turned into
        // a job cancel.
        publish(EventName.CANCELED_JOB.name(), null, null);
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end"); //$NON-NLS-1$
    }

    /**
     * Sends the broadcast of finished event.
     *
     * NOTE: add file path list and file name list in bundle.
     */
    void publishFinishedSave() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
        SettingInterface scanSetting
                = SettingFactory.createSetting(SettingType.SCAN, null);

        Object destination = scanSetting.getValue(
                ScanJobSetting.DESTINATION.getKey());

        // The destination is compared by reference with ==, so only the same value object from the
        // attribute counts as a match. Saving to a file or sending by mail goes to preview; every
        // other destination goes to projection with the file names added.
        boolean isNeedPreview = ScanDestinationAttribute.SAVE_TO_FILE.getValue() == destination
                || ScanDestinationAttribute.SEND_TO_MAIL.getValue() == destination;

        StorageService.StorageType storage = StorageService.StorageType.schemeOf(
                (String) scanSetting.getValue(ScanJobSetting.STORAGE_TYPE.getKey()));
        if (destination == ScanDestinationAttribute.SAVE_TO_FILE.getValue()
                && storage != StorageService.StorageType.APPLICATION && storage != StorageService.StorageType.UNKNOWN) {
            // the pages wait in the cache (ImageFileHelper) for the storage, which takes them one by one
            uploadPages(StorageService.getService(MyApplication.getAppContext(), storage),
                    (String) scanSetting.getValue(ScanJobSetting.FOLDER_ID.getKey()), 0, bundle);
        } else if (isNeedPreview) {
            publish(EventName.FINISHED_MFP_SAVE.name(), null, bundle);
        } else {
            ArrayList<String> fileNameList = new ArrayList<String>();
            for (String filePath : filePaths) {
                File file = new File(filePath);
                fileNameList.add(file.getName());
            }

            String storageType = (String)scanSetting.getValue(
                    ScanJobSetting.STORAGE_TYPE.getKey());
            String storageId = (String)scanSetting.getValue(
                    ScanSetting.FOLDER_ID.getKey());

            bundle.putString(BundleKey.STORAGE_TYPE.name(), storageType);
            bundle.putString(BundleKey.FOLDER_ID.name(), storageId);
            bundle.putStringArrayList(BundleKey.FILE_NAME_LIST.name(), fileNameList);

            // Only PJS and IWB add an event type and analytics; any other destination still
            // publishes the projection event, but without an event type.
            if (destination == ScanDestinationAttribute.SEND_TO_PJS.getValue()) {
                bundle.putString(BundleKey.EVENT_TYPE.name(), PreviewViewModel.PrintType.PJS.name());
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE,
                        JobStartedParams.JobStartedOption.SOURCE_MFP);
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.FLOW,
                        JobStartedParams.JobStartedOption.FLOW_DEVICE_FIRST);
            } else if (destination == ScanDestinationAttribute.SEND_TO_IWB.getValue()) {
                bundle.putString(BundleKey.EVENT_TYPE.name(), PreviewViewModel.PrintType.IWB.name());
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE,
                        JobStartedParams.JobStartedOption.SOURCE_MFP);
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.FLOW,
                        JobStartedParams.JobStartedOption.FLOW_DEVICE_FIRST);
            }
            publish(EventName.FINISHED_MFP_SAVE_TO_PROJECTION.name(), null, bundle);
        }
    }

    /**
     * Puts the saved page at index and those after it into the storage's folder, each through the
     * storage's createEntry under the name it was saved with; then the save has finished.
     */
    private void uploadPages(final StorageService storage, final String folderId, final int index, final Bundle bundle) {
        if (index == filePaths.size()) {
            // the folder's listing, kept from start, lacks the pages
            storage.evictListenCache();
            publish(EventName.FINISHED_MFP_SAVE.name(), null, bundle);
            return;
        }
        final File page = new File(filePaths.get(index));
        storage.createEntry(folderId, page.getName(), FileTypeMapper.typeOfFileName(page.getName()), page,
                new StorageService.CommandListener() {
                    @Override
                    protected void onSuccess() {
                        page.delete();
                        uploadPages(storage, folderId, index + 1, bundle);
                    }

                    @Override
                    protected void onFailure() {
                        publishError(AppResources.StringIds.saveError);
                    }
                });
    }

    /**
     * Gets the config which is used for connecting scanner with to the given
     * instance.
     *
     * @return the config to identify the MFP.
     */
    @Nonnull
    MfpDeviceInfo getDiscoveryConfig() {
        return discoveryConfig;
    }

    /**
     * Gets the scan counter.
     *
     * @return the scan counter.
     */
    int getScannedCount() {
        return scannedCount;
    }

    /**
     * Check user selected settings is Scan to Mail.
     *
     * @return If Scan to Mail, returns true.
     */
    boolean isScanToMail() {
        LOGGER.trace("isScanToMail() - start"); //$NON-NLS-1$
        // get settings selected by user
        SettingInterface setting
                = SettingFactory.createSetting(SettingType.SCAN, null);

        // get destination setting from setting map.
        Object elementValue = setting.getValue(ScanJobSetting.DESTINATION
                .getKey());

        // If destination is scan to Mail, return true. Otherwise, returns
        // false.
        boolean isResult = (elementValue == ScanDestinationAttribute.SEND_TO_MAIL
                .getValue()) ? true : false;
        LOGGER.trace("isScanToMail() - end"); //$NON-NLS-1$
        return isResult;
    }

    /**
     * Releases wake lock and unregisters self from event bus.
     */
    public void onPause() {
        LOGGER.trace("onPause() - start"); //$NON-NLS-1$
        // The wake lock is null when onPause comes before any onResume.
        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }

        // Registering in onResume and unregistering in onPause keep the two calls paired, because
        // the bus registration is not guarded.
        EventBus.getBus().unregister(this);
        LOGGER.trace("onPause() - end"); //$NON-NLS-1$
    }

    /**
     * Acquires wake lock and registers self to event bus.
     */
    public void onResume() {
        LOGGER.trace("onResume() - start"); //$NON-NLS-1$
        // A new holder is made on every resume, and the one from the last pause has already been
        // released.
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();

        EventBus.getBus().register(this);
        LOGGER.trace("onResume() - end"); //$NON-NLS-1$
    }

    /**
     * Publishes the error information, this event causes to transition from
     * started activity(screen) to main activity(screen).
     *
     * @param errorMessageId
     *            the string ID for error message.
     */
    void publishError(int errorMessageId) {
        LOGGER.trace("publishError(int) - start"); //$NON-NLS-1$

        // The device connection is restored before the error event moves back to the main screen.
        DeviceConnector.wakeUpAndConnect();

        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.ERROR_STRING_ID.name(), errorMessageId);
        publish(EventName.OCCURED_ERROR.name(), null, bundle);
        LOGGER.trace("publishError(int) - end"); //$NON-NLS-1$
    }

    /**
     * Publishes the error information, this event causes to transition from
     * started activity(screen) to main activity(screen).
     *
     * @param errorMessage
     *            the string for error message.
     */
    void publishErrorString(String errorMessage) {
        DeviceConnector.wakeUpAndConnect();

        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.ERROR_STRING.name(), errorMessage);
        publish(EventName.OCCURED_ERROR.name(), null, bundle);
    }

    /**
     * Publishes an event.
     *
     * @param eventName
     *            the name of the event.
     * @param sender
     *            the object who send the event.
     * @param bundle
     *            the arguments as bundle.
     */
    void publish(String eventName, Object sender, Bundle bundle) {
        // Throws if setEventAggregator was never called.
        eventAggregator.publish(eventName, sender, bundle);
    }

    /**
     * Finish scan and cancel it. Publishes cancel event.
     */
    abstract void cancelScan();

    /**
     * Finish scan operation with message which set by each sub classes.
     */
    abstract void finishScan();

    /**
     * Publishes the wait-for-preview event, this event causes to transition from
     * started activity(screen) to preview activity(screen).
     */
    void publishWaitForPreview() {
        LOGGER.trace("publishWaitForPreview() - start"); //$NON-NLS-1$
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.SCANNED_COUNT.name(), getScannedCount());
        publish(EventName.WAIT_FOR_PREVIEW.name(), null, bundle);
        LOGGER.trace("publishWaitForPreview() - end"); //$NON-NLS-1$
    }

    /**
     * Save to image stream to File with real-time stream save.
     *
     * @param imageStream
     *            the scanned image stream.
     * @param total
     *            the total number of scanning.
     * @param formatType
     *            the format type of image.
     * @param eachNumber
     *            the number of self scan.
     *
     * @return true: save file successfully.
     */
    boolean saveImageStream(InputStream imageStream, int total, String formatType, int eachNumber) {
        // The writer is created lazily on the first page so that it receives the storage items
        // loaded in start; a writer built before the listing finishes would get null items.
        if (imageFileWriter == null) {
            Context context = MyApplication.getAppContext();
            imageFileWriter = new ImageFileHelper(context, storageItems);
        }
        return imageFileWriter.saveFile(imageStream, total, formatType, eachNumber, filePaths);
    }

    /**
     * Sets the event aggregator to the model.
     *
     * @param eventAggr
     *            the event aggregator.
     */
    public void setEventAggregator(EventAggregator eventAggr) {
        eventAggregator = eventAggr;
    }

    /**
     * Sets the scan counter.
     *
     * @param scannedCount
     *            the scan counter.
     */
    void setScannedCount(int scannedCount) {
        this.scannedCount = scannedCount;
    }

    /**
     * Starts scanning operation. Checks the machine spec, loads the items of the
     * destination storage folder if needed and then calls {@link #finishScan()}.
     * Called from the application.
     */
    public void start(Activity activity) {
        LOGGER.trace("start() - start"); //$NON-NLS-1$

        // check machine spec of MFP.
        if (!checkMachineSpec()) {
            // model is invalid to execute scan job
            LOGGER.info("start : invalid machine spec to execute scan job.");
            publishError(AppResources.StringIds.STRING_INVALID_MACHINE_SPEC);
            return;
        }

        SettingInterface setting
                = SettingFactory.createSetting(SettingType.SCAN, null);
        String storageName = (String)setting.getValue(
                ScanJobSetting.STORAGE_TYPE.getKey());
        final String folderId = (String)setting.getValue(
                ScanJobSetting.FOLDER_ID.getKey());
        final StorageService.StorageType storageType = StorageService.StorageType.schemeOf(storageName);

        // Google Drive and unknown storage skip the folder listing, so storageItems stays null.
        if(storageType == StorageService.StorageType.GOOGLEDRIVE
                || storageType == StorageService.StorageType.UNKNOWN) {
            bindCancelEnabled.set(false);
            finishScan();
            LOGGER.trace("start(Activity) - end"); //$NON-NLS-1$
            return;
        }

        final StorageService storageService = StorageService.getService(activity, storageType);

        final StorageService.CommandListener listCallback = new StorageService.CommandListener() {

            @Override
            protected void onSuccess() {
                LOGGER.trace("$CommandListener.onSuccess() - start"); //$NON-NLS-1$
                storageItems = getEntries();
                bindCancelEnabled.set(false);
                finishScan();
                LOGGER.trace("$CommandListener.onSuccess() - end"); //$NON-NLS-1$
            }

            @Override
            protected void onFailure() {
                LOGGER.trace("$CommandListener.onFailure() - start"); //$NON-NLS-1$
                // A failed listing still finishes the scan, only without the folder items.
                bindCancelEnabled.set(false);
                finishScan();
                LOGGER.trace("$CommandListener.onFailure() - end"); //$NON-NLS-1$
            }
        };

        // The folder is listed only after the connection succeeds; if the connection fails an
        // error is published and finishScan is never called.
        storageService.attachActivity(activity, new StorageService.CommandListener(){

            @Override
            protected void onSuccess() {
                storageService.open(folderId, listCallback);
            }

            @Override
            protected void onFailure() {
                publishError(AppResources.StringIds.STRING_ERROR_GENERIC);
            }
        });
        LOGGER.trace("start() - end"); //$NON-NLS-1$
    }

}
