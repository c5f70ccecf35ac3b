/*
 * Backs the print screen: it holds the print job settings as a bound list of option items, shows
 * the chosen connection method as icon, title and description, and previews the pages to print in
 * a Gallery. Pages come either from a file path list in the launching intent or from a
 * DocumentSource that convertDocument turns into page images, whose paths then replace filePaths.
 * Setting changes arrive in onValueChanged, which drops cached preview bitmaps and then either
 * redraws the gallery or starts a new conversion. Otto events arrive through the @Subscribe
 * methods and results leave through the EventAggregator, so setEventAggregator must be called
 * before any method that publishes. onViewShown registers with the EventBus and onViewDestroyed
 * unregisters.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.collection.LruCache;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.documentconverter.ConversionProvider;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.BitmapDecorator;
import com.velralio.smartdeviceconnector.model.documentconverter.DateStamp;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.documentconverter.ImageFilter;
import com.velralio.smartdeviceconnector.model.documentconverter.MultiPageLayoutConverter;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingOptions;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingValidator;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.MfpConnectionMonitor;
import com.velralio.smartdeviceconnector.model.util.PrintSizeTable;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PrintPreviewGalleryAdapter;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintCombineOption;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.TimeStampType;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemClickListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemSelectedListener;
import com.squareup.otto.Subscribe;

import app.events.CountEvent;
import app.events.ErrorEvent;
import app.events.EventBus;
import events.PreviewClickEvent;
import app.events.ValueInputDialogOnClickOkEvent;
import app.events.ViewPositionEvent;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import app.event.BundleKey;
import app.event.EventName;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramManager;

import settings.AgreementSetting;
import settings.DeviceConnectionSetting;
import settings.FeatureToggle;
import settings.PrintJobSetting;
import settings.SettingKey;

public class PrintViewModel implements OnChangeListener {

    /**
     * Bound to the view; it is only declared and initialised here, and no method in this class
     * reads or writes it.
     */
    public ObjectObservable bindClickedItem = new ObjectObservable();
    /**
     * One row per PrintSetting that loadItems lets through for the current file type and job type;
     * onValueChanged and the option-changed checks search it by key name.
     */
    public ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<OptionItemViewModel>();
    public ObservableInt iconResId = new ObservableInt();
    public ObservableField<String> titleText = new ObservableField<String>();
    /**
     * Filled by updateMethodDisplay: a fixed text for NFC, QR and BLE, a name and location text
     * for a registered device, or the "not selected" text.
     */
    public ObservableField<String> descriptionText = new ObservableField<>();
    /**
     * Despite the name, updateMethodDisplay stores a drawable id here for the method's action
     * button, or 0 when no method is selected.
     */
    public ObservableInt buttonTextId = new ObservableInt();
    public ObservableBoolean enabled = new ObservableBoolean(true);
    /**
     * VISIBLE only when no method is selected, so the info hint is shown; GONE for every known
     * method.
     */
    public ObservableInt visibility = new ObservableInt();
    public ObservableField<String> infoText = new ObservableField<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(PrintViewModel.class);
    /**
     * Title string per job method value; NOT_SELECTED reuses the device title, so an unselected
     * screen looks like the device method.
     */
    private static final Map<Object, Integer> METHOD_TITLE_IDS = new HashMap<Object, Integer>() {
        {
            put(JobMethodAttribute.NFC.getValue(), AppResources.StringIds.method_nfc_title);
            put(JobMethodAttribute.QR.getValue(), AppResources.StringIds.method_qr_title);
            put(JobMethodAttribute.BLE.getValue(), AppResources.StringIds.method_ble_title);
            put(JobMethodAttribute.DEVICE.getValue(), AppResources.StringIds.method_device_title);
            put(JobMethodAttribute.NOT_SELECTED.getValue(), AppResources.StringIds.method_device_title);
        }
    };
    /**
     * Icon per job method value; package visible, unlike the title map, and the only one of the
     * three maps with an entry for INPUT_DEVICE_CODE.
     */
    static final Map<Object, Integer> METHOD_ICON_IDS = new HashMap<Object, Integer>() {
        {
            put(JobMethodAttribute.NFC.getValue(), AppResources.DrawableIds.method_nfc_icon);
            put(JobMethodAttribute.QR.getValue(), AppResources.DrawableIds.method_qr_icon);
            put(JobMethodAttribute.DEVICE.getValue(), AppResources.DrawableIds.method_device_icon);
            put(JobMethodAttribute.BLE.getValue(), AppResources.DrawableIds.method_ble_icon);
            put(JobMethodAttribute.INPUT_DEVICE_CODE.getValue(), AppResources.DrawableIds.method_device_code_icon);
            put(JobMethodAttribute.NOT_SELECTED.getValue(), AppResources.DrawableIds.method_device_icon);
        }
    };

    /**
     * Resolution used for every document kind except the clipboard when convertDocument sizes the
     * page images itself.
     */
    private static final int DEFAULT_DPI = 72;
    /**
     * Shared output folder for converted page images; clearConvertedImages empties it after a
     * finished print.
     */
    private static final String CONVERTED_IMAGE_DIR =
        AppConstants.getCacheDirPath() + "/ConvertedImage";
    /**
     * Multiplied by the dpi to give the gap between combined pages, e.g. 72 dpi gives a 7.2
     * spacing.
     */
    private static final float SPACING_FACTOR = 0.1f;
    private static final float ZERO_OFFSET = 0f;

    /**
     * Maps a job method to the INITIAL_DISPLAY key recording whether its guide has been shown;
     * methods missing here, such as INPUT_DEVICE_CODE and NOT_SELECTED, never trigger the guide.
     */
    private static final Map<Object, String> METHOD_SETTING_KEYS = new HashMap<Object, String>() {
        {
            put(JobMethodAttribute.NFC.getValue(), FeatureToggle.MFP_NFC.getKey());
            put(JobMethodAttribute.QR.getValue(), FeatureToggle.MFP_QR.getKey());
            put(JobMethodAttribute.BLE.getValue(), FeatureToggle.MFP_BLE.getKey());
            put(JobMethodAttribute.DEVICE.getValue(), FeatureToggle.MFP_DEVICE.getKey());
        }
    };

    /**
     * Print job settings, created with this object as change listener, so its value changes reach
     * onValueChanged.
     */
    private SettingInterface settings = SettingFactory.createSetting(SettingType.PRINT, this);

    /**
     * Connection method settings, read for the method type, device id, name and location; no
     * listener is attached, so changes here do not refresh the screen by themselves.
     */
    private SettingInterface methodSettings = SettingFactory.createSetting(SettingType.PRINTER_METHOD, null);

    private int previewWidth;
    private int previewHeight;
    /**
     * Number of preview pages; starts at 1 and is set from imageFiles in initPageRange, then
     * bounds the page range input and is restored into PAGEEND after a reset.
     */
    private int pageCount = 1;
    private PrintFileTypeAttribute fileType;

    private Gallery gallery = null;
    private PrintPreviewGalleryAdapter adapter = null;
    /**
     * Paths of the pages to print; for a document screen it stays empty until a conversion
     * succeeds.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();
    private ArrayList<PreviewInfo> imageFiles = null;
    /**
     * Preview bitmaps keyed by gallery position and sized in kilobytes, so AppConstants.CACHE_SIZE
     * is a kilobyte budget; it is emptied whenever settings change so stale previews are not
     * reused.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            // Unit is Kbyte.
            return value.getByteCount() / 1024;
        }
    };
    /**
     * Gallery position kept across gallery replacement and restored after the first layout in
     * attachGallery.
     */
    private int selectedPosition = 0;
    private String pdfPassword = null;
    private DocumentSource document = null;
    /**
     * Handle of the running conversion, kept so the cancel event can stop it.
     */
    private DocumentConverter.ConvertJob conversionTask = null;
    private Context context = null;
    /**
     * Makes onLoaded, and so the page range setup, run only after the first successful conversion,
     * not after reconversions caused by setting changes.
     */
    private boolean firstLoad = true;
    /**
     * True between the reset request in onResetEvent and the reset_done event in onDialogEvent;
     * while set, onValueChanged neither evicts the cache nor redraws or reconverts for each value
     * the reset rewrites.
     */
    private boolean resetInProgress = false;

    private EventAggregator eventAggregator;

    public PrintViewModel(@Nonnull Activity activity) {
        this(activity, null, 0);
    }

    /**
     * File-based screen: page paths come from the intent extra FILE_PATH_LIST, and a program
     * manager, when given, applies its print settings for the given display order before anything
     * is read.
     */
    public PrintViewModel(@Nonnull Activity activity, @Nullable ProgramManager programManager, int displayOrder) {
        if (programManager != null) {
            programManager.applyPrintSetting(displayOrder);
        }

        context = activity;
        // getFilePathsFromIntent never returns null, so later isEmpty checks are enough to detect
        // a missing file.
        filePaths = getFilePathsFromIntent(activity);
        imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, activity);

        Intent intent = activity.getIntent();
        if (intent != null) {
            if (intent.hasExtra(BundleKey.PDF_PASSWORD.name())) {
                BaseBundle bundle = intent.getExtras();
                if (bundle != null) {
                    pdfPassword = bundle.getString(BundleKey.PDF_PASSWORD.name());
                }
            }
        }

        // The file type is worked out from a DocumentSource built over the paths, which also
        // stores FILE_TYPE in the settings.
        updateFileType(new DocumentSource(filePaths));
    }

    public PrintViewModel(@Nonnull Activity activity, @Nonnull DocumentSource doc) {
        this(activity, doc, null, 0);
    }

    /**
     * Document-based screen: pages only exist after convertDocument succeeds, so filePaths stays
     * empty and imageFiles null until then.
     */
    public PrintViewModel(@Nonnull Activity activity, @Nonnull DocumentSource doc, @Nullable ProgramManager programManager, int displayOrder) {
        if (programManager != null) {
            programManager.applyPrintSetting(displayOrder);
        }

        context = activity;
        document = doc;
        // A protected PDF's password comes from the preview; the document keeps it as its path,
        // as the print job does.
        pdfPassword = activity.getIntent().getStringExtra(BundleKey.PDF_PASSWORD.name());
        document.setPath(pdfPassword);
        updateFileType(doc);
    }

    /**
     * Tells whether a setting change should trigger a new conversion: only on document screens,
     * only for paper size, orientation, combine, time stamp and font size, plus print quality for
     * the clipboard. It compares the text the matching row still shows with the label of the
     * option now selected, so a change that leaves the label equal counts as no change.
     */
    private boolean isPrintOptionChanged(String key) {

        if (document == null)
            return false;

        if (key.equals(PrintJobSetting.PAPERSIZE.getKey())
                || key.equals(PrintJobSetting.ORIENTATION.getKey())
                || key.equals(PrintJobSetting.COMBINE.getKey())
                || key.equals(PrintJobSetting.TIME_STAMP.getKey())
                || key.equals(PrintJobSetting.FONT_SIZE.getKey())
                || (document.getType() == DocumentSource.SourceType.CLIPBOARD
                && key.equals(PrintJobSetting.PRINTQUALITY.getKey()))) {
            for (OptionItemViewModel optionItemViewModel : items) {

                if (optionItemViewModel.getItem().getKeyName().equals(key)) {
                    // Returns at the first row with the key; if no row has it, the loop ends and
                    // the method answers false.
                    return !optionItemViewModel.valueText.toString().equals(
                            context.getString(optionItemViewModel.getItem().findSelectedOption().getLabelResId()));
                }
            }
        }
        return false;
    }

    /**
     * Tells whether the preview only needs redrawing: on file screens a changed paper size or
     * orientation counts, and on every screen a changed color does, judged like
     * isPrintOptionChanged by comparing shown text with the selected option's label.
     */
    private boolean isLayoutOptionChanged(String key) {

        if (document == null) {
            // When the key is paper size or orientation but no row carries it, control falls
            // through to the color check, which then fails, so the answer is false.
            if (key.equals(PrintJobSetting.PAPERSIZE.getKey())
                    || key.equals(PrintJobSetting.ORIENTATION.getKey())) {
                for (OptionItemViewModel optionItemViewModel : items) {

                    if (optionItemViewModel.getItem().getKeyName().equals(key)) {
                        return !optionItemViewModel.valueText.toString().equals(
                                context.getString(optionItemViewModel.getItem().findSelectedOption().getLabelResId()));
                    }
                }
            }
        } else if (document.getType() == DocumentSource.SourceType.CLIPBOARD
                && resetInProgress) {     // in reset button progress
            return false;
        }
        if (key.equals(PrintJobSetting.COLOR.getKey())) {
            for (OptionItemViewModel optionItemViewModel : items) {
                if (optionItemViewModel.getItem().getKeyName().equals(key)) {
                    return !optionItemViewModel.valueText.toString().equals(
                            context.getString(optionItemViewModel.getItem().findSelectedOption().getLabelResId()));
                }
            }
        }

        return false;
    }

    /**
     * Sets the FILE_TYPE setting and the job source type that is logged: PDF and office documents
     * are printed as PDF, everything else as JPEG.
     */
    private void updateFileType(DocumentSource doc) {
        String kind = "";
        switch (doc.getType()) {
        case PDF:
            fileType = PrintFileTypeAttribute.PDF;
            kind = ".pdf";
            break;
        case OFFICE:
            fileType = PrintFileTypeAttribute.PDF;
            // The office kind is a dot plus the first file's extension as FileUtils returns it, so
            // a Word file might log as ".docx".
            kind = "." + FileUtils.getExtension(doc.getFile(0));
            break;
        default:
            fileType = PrintFileTypeAttribute.JPEG;
            kind = ".jpg";
            break;
        }
        // flurry log
        FlurryJobParams.setJobSourceType(kind);
        settings.setValue(PrintJobSetting.FILE_TYPE.getKey(), fileType.getValue());
    }

    /**
     * The guide is skipped under TalkBack and for methods with no entry in METHOD_SETTING_KEYS;
     * otherwise it is due while the method's INITIAL_DISPLAY flag is still false.
     */
    private boolean shouldShowGuide() {
        if (MyApplication.getInstance().isTalkBackEnabled()) {
            return false;
        }
        SettingInterface displayItems = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
        Object currentValue = methodSettings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        String key = METHOD_SETTING_KEYS.get(currentValue);
        return key != null && !(boolean) displayItems.getValue(key);
    }

    /**
     * Marks the guide as shown before publishing the trigger, so each method's guide appears once.
     */
    private void showGuideIfNeeded() {
        if (shouldShowGuide()) {
            SettingInterface displayItems = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
            Object currentValue = methodSettings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
            displayItems.setValue(METHOD_SETTING_KEYS.get(currentValue), true);
            eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, new Bundle());
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the option rows. Images (JPEG) keep only settings that support the document kind,
     * and PDF or office files keep only combinable ones. The job password row is hidden for a
     * normal job.
     */
    private void loadItems() {
        items.clear();
        for (PrintSetting printOption : PrintSetting.values()) {
            // fileType is set in both constructors before any view callback, so this switch always
            // sees a value.
            switch (fileType) {
                case JPEG:
                    if (!printOption.supportsDocumentType(getDocumentKind())) {
                        continue;
                    }
                    break;
                case PDF:
                    if (!printOption.isCombinable()) {
                        continue;
                    }
                    break;
            }
            switch (printOption) {
                case JOBPASSWORD:
                    if (PrintJobTypeAttribute.NORMAL.getValue().equals(settings.getValue(
                            PrintJobSetting.JOBTYPE.getKey()))) {
                        continue;
                    }
                    break;

            }

            // Check and update selected options
            Object resolvedValue = resolveItemValue(printOption);

            OptionItemViewModel item = new OptionItemViewModel(printOption, resolvedValue, 0);
            items.add(item);
        }

        // After the rows are built, a color value the settings no longer allow is replaced by the
        // COLOR default.
        PrintJobSetting printColorItem = PrintJobSetting.COLOR;
        String printerColorKey = printColorItem.getKey();
        // Check printerColorKey is included valid options. If not, set default value.
        if (!SettingOptions.isValueAllowed(settings, printerColorKey)) {
            settings.setValue(printerColorKey, printColorItem.getValue());
        }

        // check available and changes original
        PrintJobSetting paperkey = PrintJobSetting.PAPERSIZE;
        String paperKey = paperkey.getKey();
        Object originalPaperSize = PrintPaperSizeAttribute.ORIGINAL.getValue();
        boolean availableSupportedOriginal = SettingValidator.isConfigurable(settings, paperKey, originalPaperSize);
        boolean existSupportedOriginal = settings.getValue(paperKey) == originalPaperSize;
        // When ORIGINAL paper size is stored (as the same object) but the current configuration
        // cannot offer it, the paper size falls back to its default.
        if (!availableSupportedOriginal && existSupportedOriginal) {
            settings.setValue(paperKey, paperkey.getValue());
        }

    }

    /**
     * Refreshes the method area from methodSettings. Every known method sets description, button
     * drawable and hides the info hint; any other value, including NOT_SELECTED, shows the "not
     * selected" text and the info hint and returns early, leaving the content descriptions
     * untouched.
     */
    private void updateMethodDisplay() {
        Context context = MyApplication.getAppContext();
        Object selectedMethod = methodSettings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        iconResId.set(METHOD_ICON_IDS.get(selectedMethod));
        titleText.set(context.getString(METHOD_TITLE_IDS.get(selectedMethod)));
        String description = "";
        int buttonIconId = 0;

        if (selectedMethod.equals(JobMethodAttribute.NFC.getValue())) {
            description = context.getString(AppResources.StringIds.method_nfc_description);
            buttonIconId = AppResources.DrawableIds.nfc_button_icon;
        }  else if (selectedMethod.equals(JobMethodAttribute.QR.getValue())) {
            description = context.getString(AppResources.StringIds.method_qr_description);
            buttonIconId = AppResources.DrawableIds.qr_button_icon;
        } else if (selectedMethod.equals(JobMethodAttribute.DEVICE.getValue())) {
            description = (String) methodSettings.getValue(
                DeviceConnectionSetting.LOCATION.getKey());
            String deviceName = (String) methodSettings.getValue(
                DeviceConnectionSetting.NAME.getKey());
            Long deviceId = (Long) methodSettings.getValue(
                DeviceConnectionSetting.ID.getKey());
            if (MfpRegistry.isShared(deviceId)) {
                description = TextUtils.isEmpty(description) ? deviceName : description;
            } else {
                deviceName = TextUtils.isEmpty(description) ? deviceName : deviceName + "(" + description + ")";
                description = deviceName;
            }
            buttonIconId = AppResources.DrawableIds.device_button_icon;
        } else if (selectedMethod.equals(JobMethodAttribute.BLE.getValue())) {
            description = context.getString(AppResources.StringIds.method_ble_description);
            buttonIconId = AppResources.DrawableIds.ble_button_icon;
        } else {
            description = context.getString(AppResources.StringIds.device_not_selected);
            descriptionText.set(description);
            buttonTextId.set(0);
            visibility.set(View.VISIBLE);
            infoText.set(TextUtil.getFormattedString(AppResources.StringIds.method_info_format,
                    context.getString(AppResources.StringIds.method_info_argument)));
            return;
        }

        descriptionText.set(description);
        buttonTextId.set(buttonIconId);
        visibility.set(View.GONE);

        // The views are set by bindViews; until then accessibility descriptions are not updated.
        if (methodView != null) {
            methodView.setContentDescription(titleText.get());
        }

        if (descriptionView != null) {
            String contentDescriptionId;

            if (selectedMethod.equals(JobMethodAttribute.QR.getValue())) {
                contentDescriptionId = context.getString(AppResources.StringIds.method_qr_content_description);
            } else if (selectedMethod.equals(JobMethodAttribute.BLE.getValue())) {
                contentDescriptionId = context.getString(AppResources.StringIds.method_ble_content_description);
            } else if (selectedMethod.equals(JobMethodAttribute.NFC.getValue())) {
                contentDescriptionId = context.getString(AppResources.StringIds.method_nfc_content_description);
            } else if (selectedMethod.equals(JobMethodAttribute.DEVICE.getValue())) {
                String deviceName = (String) methodSettings.getValue(DeviceConnectionSetting.NAME.getKey());
                // With an empty device name the spoken text falls back to the "not selected"
                // string.
                contentDescriptionId = context.getString(AppResources.StringIds.method_device_content_description,
                        TextUtils.isEmpty(deviceName) ? context.getString(AppResources.StringIds.device_not_selected) : deviceName);
            } else {
                contentDescriptionId = TextUtil.joinWithPeriods(
                        context.getString(AppResources.StringIds.method_content_description_prefix), description);
            }

            descriptionView.setContentDescription(contentDescriptionId);
        }
    }

    /**
     * Checks job authentication first; on success it dispatches by method: QR and BLE ask for a
     * code read, a registered device starts serial authentication with its stored info, and NFC
     * publishes nothing here. NFC starts are also not logged.
     */
    public void startPrintJob() {

        FlashUtils.flashObservables(enabled);

        if (!isJobAuthValid()) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_job_auth_required);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
        } else {
            Object method = methodSettings.getValue(
                    DeviceConnectionSetting.METHOD_TYPE.getKey());
            if (!JobMethodAttribute.NFC.getValue().equals(method)) {
                LOGGER.info(LogMessages.formatStart("Job execution, target: mfp_print, method: " + method));
            }
            if (JobMethodAttribute.QR.getValue().equals(method)) {
                eventAggregator.publish(EventName.REQUEST_QRCODE_READ.name(), null, null);
            } else if (JobMethodAttribute.DEVICE.getValue().equals(method)) {
                Long id = (Long) methodSettings.getValue(
                        DeviceConnectionSetting.ID.getKey());
                JSONObject mfpInfo = MfpRegistry.getDeviceInfo(id);
                DeviceSearch device = DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.MFP, mfpInfo);
                eventAggregator.publish(EventName.START_SERIAL_AUTHENTICATION.name(), device, null);
                LOGGER.info(LogMessages.formatInput(LogMessages.describeDevice(mfpInfo)));
            } else if (JobMethodAttribute.BLE.getValue().equals(method)) {
                eventAggregator.publish(EventName.REQUEST_BLE_READ.name(), null, null);
            }
        }
    }

    public void onGuideButtonClick() {
        eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
    }

    /**
     * Builds a fresh PrintServerViewModel only to ask whether any job method exists or a print
     * server can be chosen.
     */
    public void onMfpClick() {
        PrintServerViewModel printServerVM = new PrintServerViewModel(null);
        // The error is shown only when no device or job method is registered and the print server
        // cannot be chosen either.
        if (printServerVM.getJobMethods().size() == 0 && !printServerVM.isSelectable()) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_no_print_server);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
        } else {
            eventAggregator.publish(EventName.ON_CLICK_MFP.name(), null, null);
        }
    }

    public void onStop() {
    }

    /**
     * The print menu, reading a device by NFC and a new intent are allowed once the screen holds a
     * file or document to print.
     */
    public boolean isMenuEnabled() {
        return !filePaths.isEmpty() || document != null;
    }

    /** An office document goes to the conversion service only once the user has agreed to it. */
    public boolean needsConvertAgreement() {
        // The cast needs IS_AGREE to hold a Boolean; false means the user has not yet agreed.
        return getDocumentKind() == DocumentSource.SourceType.OFFICE
                && !(Boolean) SettingFactory.createSetting(SettingType.CONVERT_OFFICE_FILE_SETTING, null)
                        .getValue(AgreementSetting.IS_AGREE.getKey());
    }

    public boolean isReadyToRead() {
        return isMenuEnabled();
    }

    public boolean canAcceptNewIntent() {
        return isMenuEnabled();
    }

    /** The printing screen has returned; after a finished print the converted pages are dropped. */
    public void onPrintingFinished(int resultCode) {
        // Converted pages are deleted only after a successful print, so a cancelled print keeps
        // them for another try.
        if (resultCode == Activity.RESULT_OK) {
            clearConvertedImages();
        }
    }

    /**
     * Replacing the gallery drops all cached bitmaps, since their size was taken from the old
     * gallery; the old gallery's selection is remembered before the new one is attached.
     */
    public void onGalleryChanged(Gallery gallery) {
        if (bitmapCache != null) {
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
        }

        if (gallery == null) {
            return;
        }
        selectedPosition = this.gallery.getSelectedItemPosition();
        attachGallery(gallery);
    }

    public void onLoaded() {
        initPageRange();
    }

    /**
     * Deletes the folder's contents, not the folder, so later conversions can write there again.
     */
    public void clearConvertedImages() {
        FileUtils.deleteChildren(CONVERTED_IMAGE_DIR);
    }

    /**
     * Prepares the input dialog for a tapped row: a limitation text, the current value, the input
     * filter and MIN and MAX bounds. Rows without a case still publish the click, with an empty
     * bundle.
     */
    public void showItemInputDialog(AdapterView<?> parent, View v, int position, long id) {
        OptionItemViewModel item = (OptionItemViewModel) parent.getItemAtPosition(position);
        PrintSetting printSetting = (PrintSetting) item.getItem();
        Bundle bundle = new Bundle();
        Context context = MyApplication.getAppContext();
        switch (printSetting) {
        case JOBPASSWORD: // Job Password
            bundle.putString(BundleKey.LIMITATION_STRING.name(),
                context.getString(AppResources.StringIds.job_password_limitation));
            bundle.putString(BundleKey.DEFAULT.name(), (String) settings.getValue(
                    PrintJobSetting.JOBPASSWORD.getKey()));
            bundle.putBoolean(BundleKey.IS_PASSWORD.name(), true);
            bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(), InputFilterType.HALF_WIDTH_NUMBER);
            bundle.putInt(BundleKey.MIN.name(), 0);
            bundle.putInt(BundleKey.MAX.name(), 8);
            break;
        case JOBUSERNAME: // user name
            bundle.putString(BundleKey.LIMITATION_STRING.name(),
                context.getString(AppResources.StringIds.job_user_name_limitation));
            bundle.putString(BundleKey.DEFAULT.name(), (String) settings.getValue(
                    PrintJobSetting.JOBUSERNAME.getKey()));
            bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(),
                InputFilterType.HALF_WIDTH_ALPHANUMERIC);
            bundle.putInt(BundleKey.MIN.name(), 0);
            bundle.putInt(BundleKey.MAX.name(), 8);
            break;
        case COPIES:
            bundle.putString(BundleKey.LIMITATION_STRING.name(),
                TextUtil.getFormattedString(AppResources.StringIds.input_range_format, "1", "99"));
            bundle.putString(BundleKey.DEFAULT.name(), (String) settings.getValue(
                    PrintJobSetting.COPIES.getKey()));
            bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(),
                InputFilterType.HALF_WIDTH_NUMBER);
            bundle.putInt(BundleKey.MIN.name(), 1);
            // MAX is 2 here, the digit count of the upper bound 99 shown in the limitation text.
            bundle.putInt(BundleKey.MAX.name(), 2);
            break;
        case PAGESTART:
            bundle.putString(BundleKey.LIMITATION_STRING.name(),
                TextUtil.getFormattedString(AppResources.StringIds.input_range_format, "1",
                        settings.getValue(PrintJobSetting.PAGEEND.getKey())));
            bundle.putString(BundleKey.DEFAULT.name(), (String) settings.getValue(
                    PrintJobSetting.PAGESTART.getKey()));
            bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(),
                InputFilterType.HALF_WIDTH_NUMBER);
            bundle.putInt(BundleKey.MIN.name(), 1);
            // MAX is the digit count of the page total, e.g. PAGENUM "120" allows 3 digits.
            int digit = ((String) settings.getValue(PrintJobSetting.PAGENUM.getKey())).length();
            bundle.putInt(BundleKey.MAX.name(), digit);
            break;
        case PAGEEND:
            bundle.putString(BundleKey.LIMITATION_STRING.name(),
                TextUtil.getFormattedString(AppResources.StringIds.input_range_format,
                        settings.getValue(PrintJobSetting.PAGESTART.getKey()), pageCount));
            bundle.putString(BundleKey.DEFAULT.name(), (String) settings.getValue(
                    PrintJobSetting.PAGEEND.getKey()));
            bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(),
                InputFilterType.HALF_WIDTH_NUMBER);
            bundle.putInt(BundleKey.MIN.name(), 1);
            digit = ((String) settings.getValue(PrintJobSetting.PAGENUM.getKey())).length();
            bundle.putInt(BundleKey.MAX.name(), digit);
            break;
        default:
            // nop
        }
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), printSetting, bundle);
    }

    /**
     * Pairs with onViewShown: unregistering stops Otto events reaching this object once the view
     * is gone.
     */
    public void onViewDestroyed() {
        if (null != bitmapCache) {
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
        }

        EventBus.getInstance().unregister(this);
    }

    public void onViewShown() {
        EventBus.getInstance().register(this);

        // Rows are rebuilt before the method display on every show, so changes made on other
        // screens appear.
        loadItems();
        updateMethodDisplay();

        // A file screen with no paths and no document has nothing to print, so an error is
        // published instead of showing the guide.
        if (filePaths.isEmpty() && document == null) {
            // Here generates the error code event due to no file path.
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_no_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
        } else {
            if (gallery != null) {
                previewWidth = gallery.getWidth();
                previewHeight = gallery.getHeight();
            }

            showGuideIfNeeded();
        }
    }

    /**
     * Only the first file is checked, and pdfPassword is handed on with the start event so a
     * protected PDF can be opened.
     */
    public boolean tryStartJob() {
        if (!hasValidFile()) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_invalid_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.PDF_PASSWORD.name(), pdfPassword);
        eventAggregator.publish(EventName.START_JOB.name(), null, bundle);

        return true;
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * Nothing is attached when there is nothing to preview. The adapter, listeners and saved
     * selection are applied only inside the first layout pass, because the gallery size needed for
     * preview bitmaps is zero before layout.
     */
    public void attachGallery(Gallery gallery) {
        if (gallery == null || (imageFiles == null && document == null)) {
            return;
        }
        this.gallery = gallery;
        // The gallery size is only known after layout, so read it there.
        this.gallery.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                        @Override
                    public void onGlobalLayout() {
                        // Only the first layout is needed
                        PrintViewModel.this.gallery.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        previewWidth = PrintViewModel.this.gallery.getWidth();
                        previewHeight = PrintViewModel.this.gallery.getHeight();
                        // Listeners come after the adapter so selection callbacks do not fire
                        // against the old or missing adapter.
                        updateAdapter();
                        // Set listener after updateAdapter()
                        PrintViewModel.this.gallery
                                .setOnItemSelectedListener(new ItemSelectedListener());
                        PrintViewModel.this.gallery.setOnItemClickListener(new ItemClickListener());
                        PrintViewModel.this.gallery.setSelection(selectedPosition);
                    }
                });
    }


    /**
     * Creates a new adapter at the current preview size each time; gallery must already be set,
     * which attachGallery and convertDocument's success callback provide.
     */
    public void updateAdapter() {
        if (imageFiles != null) {
            adapter = new PrintPreviewGalleryAdapter(imageFiles, previewWidth, previewHeight);
            gallery.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void selectPosition(int position) {
        if (gallery != null) {
            gallery.setSelection(position);
        }
    }

    /**
     * Both views feed updateMethodDisplay's accessibility texts; a null view keeps the previous
     * references.
     */
    public void bindViews(View view) {
        if (view == null) return;
        methodView = view.findViewById(AppResources.IdIds.method_title_view);
        descriptionView = view.findViewById(AppResources.IdIds.method_description_view);
    }

    private View methodView;
    private View descriptionView;

    /**
     * A printer is usable when the stored method settings describe something other than the empty
     * device.
     */
    private boolean isPrinterSelectionUsable() {
        // Check the validity of the printer.
        MfpDeviceInfo info = MfpDeviceInfo.createFromSettings(SettingType.PRINTER_METHOD);
        if (MfpDeviceInfo.empty().equals(info)) {
            // Invalid device.
            return false;
        }
        return true;
    }

    /**
     * Picks the value a row shows. Without a usable printer or a list of printer options, the
     * stored value stays. Otherwise the stored value is kept if the printer offers it, else the
     * setting's default if offered, else the first offered option; the last two are also saved
     * into the settings.
     */
    private Object resolveItemValue(PrintSetting printOption) {
        Object currentValue = settings.getValue(printOption.getKeyName());
        if (!isPrinterSelectionUsable()) {
            // If the printer is not selected, current value will be displayed.
            return currentValue;
        }
        ValuedItem[] printItem = SettingOptions.getPrintItems(settings, printOption);
        if (printItem == null) {
            // If can't get print items, current value will be displayed.
            return currentValue;
        }
        // Scan printOption's items for currentValue. If found, return currentValue.
        for (ValuedItem currentItem : printItem) {
            Object checkValue = currentItem.getValue();
            // currentValue comes straight from the settings and must be non-null here.
            if (currentValue.equals(checkValue)) {
                // Get the value of the current printer configuration.
                return currentValue;
            }
        }
        // If currentValue is not found in printOption's items,
        // check original(default) settings value against each printOption's items.
        // If found, update currentValue.
        for (SettingKey settingKey : settings.getType().getItems()) {
            if (settingKey.getKey().equals(printOption.getKeyName())) {
                for (ValuedItem currentItem : printItem) {
                    Object checkValue = settingKey.getValue();
                    if (currentItem.getValue().equals(checkValue)) {
                        // Get the value of the default printer configuration.
                        settings.setValue(printOption.getKeyName(), checkValue);
                        return checkValue;
                    }
                }
            }
        }
        // If originally retrieved value was not found, then use the first value in printOption's items.
        Object firstValue = printItem[0].getValue();
        settings.setValue(printOption.getKeyName(), firstValue);
        return firstValue;
    }

    // Index of the last setting with this label that is shown in the list, or 0.
    private int findItemIndex(int labelResId) {
        int targetIndex = 0;
        PrintSetting[] settingArray = PrintSetting.values();
        for (int i = 0; i < settingArray.length; i++) {
            PrintSetting setting = settingArray[i];
            if (labelResId != setting.getLabelResId()) {
                continue;
            }
            for (OptionItemViewModel item : items) {
                if (setting == item.getItem()) {
                    targetIndex = i;
                    break;
                }
            }
        }
        return targetIndex;
    }

    public SettingInputViewModel createInputViewModel(int labelResId, String text) {
        int targetIndex = findItemIndex(labelResId);
        PrintSetting selectedSetting = PrintSetting.values()[targetIndex];
        return new SettingInputViewModel(settings, selectedSetting, text);
    }

    public SelectableItemListViewModel createItemViewModel(int labelResId) {
        int targetIndex = findItemIndex(labelResId);
        PrintSetting selectedSetting = PrintSetting.values()[targetIndex];
        return new SelectableItemListViewModel(settings, selectedSetting);
    }

    /**
     * The stored method type is read as a String and turned back into the attribute.
     */
    public JobMethodAttribute getJobMethod() {
        return JobMethodAttribute.stringOf((String) methodSettings.getValue(
                DeviceConnectionSetting.METHOD_TYPE.getKey()));
    }

    public boolean hasValidFile() {
        // Only the first file is checked; an empty list is not a valid file.
        return !filePaths.isEmpty()
                && ImageFileHelper.isPdfAllowed(filePaths.get(0), MyApplication.getAppContext());
    }

    public boolean isMethodSelected() {
        return !methodSettings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()).equals(
                JobMethodAttribute.NOT_SELECTED.getValue());
    }

    /**
     * Valid unless the job type is LOCKED; a locked job needs both a user name and a password.
     */
    public boolean isJobAuthValid() {
        return !settings.getValue(PrintJobSetting.JOBTYPE.getKey()).equals(
            PrintJobTypeAttribute.LOCKED.getValue())
            || (!TextUtils.isEmpty((String) settings.getValue(PrintJobSetting.JOBUSERNAME.getKey()))
            && !TextUtils.isEmpty((String) settings.getValue(PrintJobSetting.JOBPASSWORD.getKey())));
    }

    /**
     * Runs once, after the first preview list is ready. For 5 pages PAGESTART goes to its default,
     * while PAGEEND and PAGENUM both become "5". With no paths nothing changes and pageCount stays
     * at 1.
     */
    private void initPageRange() {
        if (!filePaths.isEmpty()) {
            // The page count is that of the pages the preview shows: a PDF's pages, or the page
            // images a document was converted to.
            pageCount = imageFiles.size();
            settings.setValue(PrintJobSetting.PAGESTART.getKey(),
                    PrintJobSetting.PAGESTART.getValue());
            settings.setValue(PrintJobSetting.PAGEEND.getKey(),
                    Integer.toString(pageCount));
            settings.setValue(PrintJobSetting.PAGENUM.getKey(),
                    Integer.toString(pageCount));
        }
    }

    /**
     * Maps the selected combine option to a page layout. The 2-in-1 options depend on page shape:
     * landscape pages are placed side by side left or right, while portrait pages use the top-down
     * layout for both options. 4-in-1 options map one to one.
     */
    private MultiPageLayoutConverter.PageLayout createCombineModeMap(final boolean isPastedClipboardLandscape) {
        return new HashMap<ResourceItem, MultiPageLayoutConverter.PageLayout>() {
            {
                put(PrintCombineOption.NONE,
                        MultiPageLayoutConverter.PageLayout.NONE);
                put(PrintCombineOption._2_IN_1_HORIZONTAL_LEFT_OR_VERTICAL_TOP,
                        isPastedClipboardLandscape ?
                        MultiPageLayoutConverter.PageLayout._2_IN_1_HORIZONTAL_LEFT :
                        MultiPageLayoutConverter.PageLayout._2_IN_1_VERTICAL_TOP);
                put(PrintCombineOption._2_IN_1_HORIZONTAL_RIGHT_OR_VERTICAL_TOP,
                        isPastedClipboardLandscape ?
                        MultiPageLayoutConverter.PageLayout._2_IN_1_HORIZONTAL_RIGHT :
                        MultiPageLayoutConverter.PageLayout._2_IN_1_VERTICAL_TOP);
                put(PrintCombineOption._4_IN_1_HORIZONTAL_LEFT_TOP,
                        MultiPageLayoutConverter.PageLayout._4_IN_1_HORIZONTAL_LEFT_TOP);
                put(PrintCombineOption._4_IN_1_HORIZONTAL_RIGHT_TOP,
                        MultiPageLayoutConverter.PageLayout._4_IN_1_HORIZONTAL_RIGHT_TOP);
                put(PrintCombineOption._4_IN_1_VERTICAL_LEFT_TOP,
                        MultiPageLayoutConverter.PageLayout._4_IN_1_VERTICAL_LEFT_TOP);
                put(PrintCombineOption._4_IN_1_VERTICAL_RIGHT_TOP,
                        MultiPageLayoutConverter.PageLayout._4_IN_1_VERTICAL_RIGHT_TOP);
            }
        }.get((PrintCombineOption) PrintSetting.COMBINE.findSelectedOption());
    }

    /**
     * Maps the selected time stamp option to the date style drawn on each image page.
     */
    private DateStamp.DateFormatStyle createTimeStampMap() {
        final TimeStampType timeStampSetting =
                (TimeStampType) PrintSetting.TIME_STAMP.findSelectedOption();
        return new HashMap<ResourceItem, DateStamp.DateFormatStyle>() {
            {
                put(TimeStampType.NONE, DateStamp.DateFormatStyle.NONE);
                put(TimeStampType.DATE, DateStamp.DateFormatStyle.DATE);
                put(TimeStampType.DATE_TIME, DateStamp.DateFormatStyle.DATE_TIME);
            }
        }.get(timeStampSetting);
    }

    /**
     * Returns an empty list when there is no activity, intent, extra or list, so callers need no
     * null check.
     */
    @Nonnull
    private ArrayList<String> getFilePathsFromIntent(Activity activity) {
        ArrayList<String> result = new ArrayList<String>();
        if (null == activity) {
            return result;
        }

        Intent intent = activity.getIntent();
        if (null == intent) {
            return result;
        }

        if (intent.hasExtra(BundleKey.FILE_PATH_LIST.name())) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                ArrayList<String> list = bundle.getStringArrayList(BundleKey.FILE_PATH_LIST.name());
                if (null != list) result = list;
            }
        }

        return result;
    }

    private DocumentSource.SourceType getDocumentKind() {
        return document == null ? DocumentSource.SourceType.UNKNOWN : document.getType();
    }

    /**
     * Starts converting the document into page images; file screens do nothing. A provider from
     * createPrintable converts it itself; otherwise a local converter renders pages sized from the
     * MFP print size table. When the guide is due, no progress dialog is shown so it does not
     * cover the guide.
     */
    public void convertDocument() {
        if (document == null) {
            return;
        }
        LOGGER.info(LogMessages.formatStart("Document conversion, type: " + getDocumentKind()));
        final boolean showGuide = shouldShowGuide();
        if (!showGuide) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.TITLE_ID.name(), AppResources.StringIds.converting_document);
            eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);
        }

        DocumentConverter.ConvertCallback
                callback = new DocumentConverter.ConvertCallback() {
            @Override
            public void onSuccess(ArrayList<String> files) {
                // Converted paths replace the page list, so hasValidFile and preview clicks then
                // use the generated images.
                filePaths = files;
                imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, context);
                updateAdapter();
                if (firstLoad) {
                    firstLoad = false;
                    onLoaded();
                }
                if (!showGuide) {
                    eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                }
            }

            @Override
            public void onError() {
                Bundle bundle = new Bundle();
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_conversion_failed);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            }
        };

        LOGGER.info(LogMessages.formatInput(LogMessages.describeFileType(document)));
        ConversionProvider provider = ConverterFactory.createPrintable(document);
        if (provider != null) {
            conversionTask = provider.startConversion(callback);
        } else {
            final PrintSizeTable.PrintImageSize printSize = PrintSizeTable.findImageSize(PrintSizeTable.DeviceKind.MFP);
            // Only clipboard content renders at the printer's dpi; other documents use 72 dpi and
            // are scaled down from the table size.
            final int dpi = (getDocumentKind() == DocumentSource.SourceType.CLIPBOARD) ? printSize.getDpi() : DEFAULT_DPI;
            final float scale = (float) dpi / printSize.getDpi();
            // Width comes from the table's height and height from its width. With a 300 dpi entry
            // 2480 wide and 3508 high, an image at 72 dpi has scale 0.24, so pixelWidth 841 and
            // pixelHeight 595, which counts as landscape in the combine choice.
            final int pixelWidth = (int) (printSize.getHeight() * scale);
            final int pixelHeight = (int) (printSize.getWidth() * scale);
            LOGGER.info(LogMessages.formatInput("width: " + pixelWidth));
            LOGGER.info(LogMessages.formatInput("height: " + pixelHeight));
            LOGGER.info(LogMessages.formatInput("dpi: " + dpi));
            List<BitmapDecorator> stamps = new ArrayList<>();
            List<ImageFilter> filters = new ArrayList<>();
            // Date stamps apply only to images; the combine layout applies to images and clipboard
            // content.
            if (getDocumentKind() == DocumentSource.SourceType.IMAGE) {
                stamps.add(new DateStamp(createTimeStampMap()));
            }
            if (getDocumentKind() == DocumentSource.SourceType.IMAGE
                    || getDocumentKind() == DocumentSource.SourceType.CLIPBOARD) {
                filters.add(new MultiPageLayoutConverter(createCombineModeMap(pixelWidth > pixelHeight), dpi * SPACING_FACTOR, ZERO_OFFSET));
            }
            DocumentConverter converter = ConverterFactory.create(document, pixelWidth, pixelHeight, stamps, filters);
            converter.setResolution(dpi);
            converter.setOutputDir(CONVERTED_IMAGE_DIR);
            conversionTask = converter.startAsync(callback);
        }
    }

    /**
     * reset_done ends the reset: the cache is emptied, the flag cleared, and the preview refreshed
     * once, by redrawing for files or reconverting for a document.
     */
    @Subscribe
    public void onDialogEvent(ErrorEvent event) {
        eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);

        int namedValue = event.getStringId();
        if (namedValue == AppResources.StringIds.reset_done) {
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
            resetInProgress = false;
            if (document == null) {
                notifyAdapterChanged();
            } else {
                convertDocument();
            }
        }
    }

    /**
     * The event's count carries a string id. A missing or unavailable print service closes the
     * screen, and cancelling the conversion dialog stops the running conversion before closing.
     */
    @Subscribe
    public void onCancelEvent(CountEvent event) {
        int namedValue = event.getCount();
        if (namedValue == AppResources.StringIds.print_service_missing
                || namedValue == AppResources.StringIds.print_service_unavailable) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        } else if (namedValue == AppResources.StringIds.converting_document) {
            if (conversionTask != null) {
                conversionTask.cancel();
            }
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    /**
     * A settings reset keeps FILE_TYPE and PAGENUM, which describe the loaded file, and sets
     * PAGEEND to the page count so the range covers all pages. resetInProgress stays true until
     * reset_done reaches onDialogEvent.
     */
    @Subscribe
    public void onResetEvent(ErrorEvent event) {
        int namedValue = event.getStringId();
        if (namedValue == AppResources.StringIds.reset_settings) {
            resetInProgress = true;
            SettingInterface settings = this.settings;
            Object fileType = settings.getValue(PrintJobSetting.FILE_TYPE.getKey());
            Object page = settings.getValue(PrintJobSetting.PAGENUM.getKey());
            settings.reset();
            settings.setValue(PrintJobSetting.PAGEEND.getKey(), Integer.toString(pageCount));
            settings.setValue(PrintJobSetting.FILE_TYPE.getKey(), fileType);
            settings.setValue(PrintJobSetting.PAGENUM.getKey(), page);
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        } else if (namedValue == AppResources.StringIds.print_service_missing
                || namedValue == AppResources.StringIds.print_service_unavailable) {
            eventAggregator.publish(EventName.NEED_PRINT_SERVICE.name(), null, null);
        } else if (namedValue == AppResources.StringIds.error_no_file) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        } else if (namedValue == AppResources.StringIds.need_version_up) {
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        } else if (namedValue == -1) {
            eventAggregator.publish(EventName.DELETED_PROGRAM.name(), null, null);
        } else if (namedValue == AppResources.StringIds.error_conversion_failed) {
            eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
        }
    }

    /**
     * Reacts to each print setting write. Outside a reset it empties the bitmap cache, redraws for
     * layout changes and reconverts for print changes. Changes in either check are read from the
     * rows, which still show the old label because the row update comes last. A job type change
     * rebuilds the rows so the password row appears or disappears.
     */
    @Override
    public void onValueChanged(String key, Object value) {
        if (!resetInProgress) {
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
            if (isLayoutOptionChanged(key)) {
                notifyAdapterChanged();
            }
            if (isPrintOptionChanged(key)) {
                convertDocument();
            }
        }

        if (PrintJobSetting.JOBTYPE.getKey().equals(key)) {
            loadItems();
        }

        for (OptionItemViewModel item : items) {
            if (item.getItem().getKeyName().equals(key)) {
                // Only the first row with the key is updated, with the value resolveItemValue
                // settles on for the current printer.
                item.updateValue(resolveItemValue((PrintSetting) item.getItem()));
                break;
            }
        }
    }

    @Subscribe
    public void onPreviewAppear(ViewPositionEvent event) {
        String path;
        PreviewImageLoader.PreviewMode mode;

        path = imageFiles.get(event.getPosition()).path;
        mode = PreviewImageLoader.PreviewMode.PREVIEW_PRINT;
        PreviewImageLoader.enqueue((ImageView) event.getView(), path, imageFiles.get(event.getPosition()).pageIndex,
                event.getPosition(), mode,
                MyApplication.getAppContext(), bitmapCache, previewWidth, previewHeight);
    }

    @Subscribe
    public void onPreviewItemClick(PreviewClickEvent event) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.POSITION.name(), event.getPosition());
        // The page paths go with the click so the detail view can open the same pages.
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(),
                null, bundle);
    }

    @Subscribe
    public void onItemRefresh(ValueInputDialogOnClickOkEvent event) {
        SettingInputViewModel model = (SettingInputViewModel) event.getViewModel();
        model.setCurrentValue();
    }

    /**
     * Without a scan session nothing happens. Otherwise it waits for the connection to the
     * session's host to leave its closing wait state, then wakes the device and connects.
     */
    public void requestMfpSetup(int delay) {
        final NetworkConnection connection =
            MyApplication.getInstance().getScanSession();
        if (connection == null) {
            return;
        }
        String address = connection.getNetwork().getHostName();
        MfpConnectionMonitor monitor = new MfpConnectionMonitor(address);
        monitor.waitForTimeWait(new MfpConnectionMonitor.CompletionCallback() {
            @Override
            public void onComplete() {
                DeviceConnector.wakeUpAndConnect();
            }});
    }
}
