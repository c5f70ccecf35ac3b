/*
 * View model for a print screen that starts from either a list of file paths in the launching
 * Intent or a DocumentSource to convert, shows the pages in a Gallery, and publishes UI requests
 * through an EventAggregator. With a DocumentSource, startConversion renders pages asynchronously
 * into CONVERTED_IMAGE_DIR, and its callback replaces filePaths with the rendered files, rebuilds
 * previewImages and refreshes the gallery adapter. The settings object reports every change back
 * through onValueChanged, which clears the shared bitmap cache and, depending on the key,
 * refreshes the gallery or starts another conversion. onResume registers the instance on the Otto
 * bus and onPause unregisters it, so the @Subscribe handlers only run between those two calls.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.documentconverter.BitmapDecorator;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.documentconverter.ImageFilter;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingOptions;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingValidator;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.MfpConnectionMonitor;
import com.velralio.smartdeviceconnector.model.util.PrintSizeTable;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.adapter.ImageSizeAdapter;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PrintPreviewGalleryAdapter;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSettingItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemClickListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemSelectedListener;
import com.squareup.otto.Subscribe;

import app.events.BusProvider;
import app.events.ErrorEvent;
import app.events.CountEvent;
import events.PreviewClickEvent;
import app.events.ViewPositionEvent;
import app.events.ValueInputDialogOnClickOkEvent;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import app.event.BundleKey;
import app.event.EventName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramManager;
import settings.FeatureToggle;
import settings.PrintSetting;

/**
 * Registered as the OnChangeListener of its own LF_PRINT settings, so every settings.setValue or
 * settings.reset made here or by child view models calls back into onValueChanged.
 */
public class LfPrintViewModel implements OnChangeListener {

    public ObjectObservable bindClickedItem = new ObjectObservable();

    /**
     * Rebuilt from scratch by refreshSettingItems on each onResume; the change checks and
     * onValueChanged find rows here by key name, so a key whose row was filtered out is ignored by
     * them.
     */
    public ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<OptionItemViewModel>();

    public ObservableField<String> titles = new ObservableField<String>();

    /**
     * Passed to FlashUtils.flashObservables at the start of executeJob.
     */
    public ObservableBoolean jobEnabled = new ObservableBoolean(true);

    /**
     * Set to View.GONE each time updateAccessibilityDescriptions runs.
     */
    public ObservableInt visibility = new ObservableInt();

    public ObservableField<String> errorMessage = new ObservableField<String>();

    private static final Logger LOGGER = LoggerFactory.getLogger(LfPrintViewModel.class);

    private static final int PREVIEW_SIZE = 200;

    /**
     * Output folder for converted pages; startConversion writes here and clearConvertedImages
     * deletes the whole folder.
     */
    private static final String CONVERTED_IMAGE_DIR = AppConstants.getCacheDirPath() + "/ConvertedImage";

    private EventAggregator eventAggregator;

    /**
     * Passing this as listener wires setting changes to onValueChanged; the field initializer runs
     * before any constructor body, so the listener can fire before conversionSource or context is
     * set.
     */
    private SettingInterface settings = SettingFactory.createSetting(SettingType.LF_PRINT, this);

    /**
     * プリンター設定の状態を保持します。
     */
    private SettingInterface printerSettings = SettingFactory.createSetting(SettingType.PRINTER_METHOD, null);
    
    /**
     * Written only by updatePageCount, and only when filePaths is not empty.
     */
    private int pageCount = 1;

    private Gallery gallery = null;
    
    private PrintPreviewGalleryAdapter galleryAdapter = null;

    /**
     * Zero until the gallery has been laid out; filled by the one-shot layout listener in
     * attachGallery and again in onResume, then passed to ImageSizeAdapter and PreviewImageLoader.
     */
    private int galleryWidth;

    private int galleryHeight;

    /**
     * Starts as the Intent's path list (never null) and is replaced by the converted page paths on
     * each successful conversion, so printing and preview clicks use the latest rendered files.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();

    /**
     * Null when built from a DocumentSource until the first conversion succeeds; attachGallery and
     * updateGalleryAdapter check for that, while onLoadPreviewImage indexes it directly.
     */
    private ArrayList<PreviewInfo> previewImages = null;
    
    /**
     * Sized in kilobytes, so AppConstants.CACHE_SIZE is a KB budget: a 100 x 100 ARGB_8888 bitmap
     * is 40000 bytes and counts as 39, and a bitmap under 1024 bytes counts as 0. Every access to
     * it is guarded by synchronizing on the cache itself.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            // cache size will be measured in kilobytes rather than
            // number of items.
            return value.getByteCount() / 1024;
        }
    };

    /**
     * Gallery selection saved by setGallery from the old gallery and reapplied after the new one
     * is laid out.
     */
    private int selectedPosition = 0;

    private View guideButton;

    /**
     * Read from the Intent only by the file-path constructor; forwarded unchanged with START_JOB,
     * null when absent.
     */
    private String pdfPassword = null;

    private DocumentSource conversionSource = null;

    /**
     * Handle of the running conversion, kept so onFinishRequested can cancel it when the progress
     * dialog is dismissed.
     */
    private DocumentConverter.ConvertJob conversionTask = null;

    private Context context = null;

    /**
     * Ensures reloadPageCount runs only after the first successful conversion, not after each
     * reconversion.
     */
    private boolean firstLoad = true;

    /**
     * Set when settings are reset and cleared when a reconversion is confirmed; while set, paper
     * size or font changes do not start a conversion and, for clipboard sources, isSettingChanged
     * reports nothing.
     */
    private boolean resetRequested = false;

    private View helpButton;

    /**
     * Always assigned by both constructor paths through setFileTypeFromSource, so
     * refreshSettingItems can switch on it without a null check.
     */
    private PrintFileTypeAttribute fileType;

    /**
     * Conversion resolution for every source except the clipboard.
     */
    private static final int DEFAULT_DPI = 72;

    /**
     * Never returns null: a missing activity, Intent, extra or list all yield an empty list, which
     * onResume later reports as error_no_file.
     */
    @Nonnull
    private ArrayList<String> getFilePathList(Activity activity) {
        ArrayList<String> filePathList = new ArrayList<String>();

        if (activity == null) {
            return filePathList;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return filePathList;
        }

        // The extra is checked by key first because getExtras may hold other values; only a
        // non-null string list replaces the empty default.
        if (intent.hasExtra(BundleKey.FILE_PATH_LIST.name())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ArrayList<String> list = bundle.getStringArrayList(BundleKey.FILE_PATH_LIST.name());
                if (list != null) {
                    filePathList = list;
                }
            }
        }

        return filePathList;
    }

    /**
     * Called by the settings object for every changed key, including each key touched during
     * settings.reset.
     */
    @Override
    public void onValueChanged(String keyName, Object value) {
        
    	// Any setting can change how pages render, so all cached previews are dropped before
    	// anything is redrawn; onPause and setGallery lock the cache the same way.
    	synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
    	
        // Both checks run before the matching row's updateValue below, so each compares the text
        // the row still shows with the newly selected option.
        if (isSettingChanged(keyName)) {
            notifyGalleryChanged();
        }
        
        // A reset changes many keys at once; skipping reconversion while resetRequested is set
        // avoids starting one conversion per key, and the user confirms a single reconversion
        // later.
        if (!resetRequested && isPaperSizeOrFontChanged(keyName)) {
            startConversion();
        }

        // Only the first row with this key is refreshed, reading the stored value back from
        // settings instead of trusting the value argument.
        for (OptionItemViewModel itemViewModel : items) {
            if (itemViewModel.getItem().getKeyName().equals(keyName)) {
                PrintSettingItem item = (PrintSettingItem) itemViewModel.getItem();
                Object newValue = settings.getValue(item.getKeyName());
                itemViewModel.updateValue(newValue);
                break;
            }
        }
    }


    /**
     * MFPをモニタリングし、ステータスがWaitになったらDeviceConnectorを起動します。
     */
    public void checkDeviceConnection(int labelResId) {
                // Without an active scan session there is no host to watch, so nothing happens.
                NetworkConnection scanSession = MyApplication.getInstance().getScanSession();
        if (scanSession == null) {
            return;
        }

        String host = scanSession.getNetwork().getHostName();
        final MfpConnectionMonitor connectionMonitor = new MfpConnectionMonitor(host);
        // DeviceConnector.wakeUpAndConnect is deferred to the monitor callback, so it runs only
        // after the monitor for this host reports completion.
        connectionMonitor.waitForTimeWait(new MfpConnectionMonitor.CompletionCallback() {

            @Override
            public void onComplete() {
                // ステータスがWaitになるまで待ち、Waitになったら実行
                DeviceConnector.wakeUpAndConnect();
            }
        });
    }

    /**
     * The row is resolved through indexOfItemType, so an unknown or hidden label falls back to the
     * first PrintSettingItem constant rather than failing.
     */
    public SettingInputViewModel createItemViewModel(int labelResId, String title) {
        int clickPosition = indexOfItemType(labelResId);

        PrintSettingItem item = PrintSettingItem.values()[clickPosition];

        SettingInputViewModel itemViewModel = new SettingInputViewModel(this.settings, item, title);

        return itemViewModel;
    }

    /**
     * labelResIdのItemがPrintSettingItemの配列の何番目になるかを返します。
     */
    private int indexOfItemType(int labelResId) {
        // Stays 0 when nothing matches, which makes callers pick PrintSettingItem.values()[0].
        int clickPosition = 0;

        PrintSettingItem[] itemArray = PrintSettingItem.values();

        // The break leaves only the inner loop, so the scan continues and the last constant that
        // has the label and is also shown in items wins; for example if constants 2 and 5 share
        // the label and both are shown, 5 is returned.
        for (int i = 0; i < itemArray.length; i++) {
            PrintSettingItem item = itemArray[i];
            if (labelResId == item.getLabelResId()) {
                for (OptionItemViewModel itemViewModel : items) {
                    if (item == itemViewModel.getItem()) {
                        clickPosition = i;
                        break;
                    }
                }
            }
        }

        return clickPosition;
    }

    public SelectableItemListViewModel createItemSelectViewModel(int labelResId) {
        int clickPosition = indexOfItemType(labelResId);

        PrintSettingItem item = PrintSettingItem.values()[clickPosition];

        SelectableItemListViewModel itemViewModel = new SelectableItemListViewModel(this.settings, item);

        return itemViewModel;
    }

    /**
     * Marks the guide as seen before publishing, so it opens at most once per stored
     * INITIAL_DISPLAY state.
     */
    private void showGuideIfNeeded() {
        boolean show = shouldShowGuide();

        if (show) {
            SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null)
                    .setValue(FeatureToggle.LF_PRINT_TENANT_FREE.getKey(), Boolean.TRUE);

            Bundle bundle = new Bundle();
            this.eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, bundle);
        }
    }

    public boolean isFileReadable() {
        // Only the first path is checked; an empty filePaths is not a readable file.
        if (filePaths.isEmpty()) {
            return false;
        }
        String path = filePaths.get(0);
        boolean isReadable = ImageFileHelper.isPdfAllowed(path, MyApplication.getAppContext());
        return isReadable;
    }

    /**
     * The boolean from startPrintJob is dropped; a failure is already reported through the
     * OCCURED_ERROR event.
     */
    public void executeJob() {
        FlashUtils.flashObservables(jobEnabled);

        LOGGER.info(LogMessages.formatStart("Job execution, target: lf_print"));

        startPrintJob();
    }

    public void onResumeHook() {
    }

    public void onGuideButtonClick() {
        eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
    }

    /**
     * Delegates with no ProgramManager, so no stored program settings are applied.
     */
    public LfPrintViewModel(@Nonnull Activity activity) {
        this(activity, null, 0);
    }

    private void notifyGalleryChanged() {
        if (galleryAdapter != null) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on every onResume so the rows reflect the current file type and any settings changed
     * elsewhere; setValue calls below notify onValueChanged, which refreshes the rows just added.
     */
    private void refreshSettingItems() {

        items.clear();
        
        for (PrintSettingItem item : PrintSettingItem.values()) {
            
            // PDF and Office sources keep only rows marked visible; image sources keep rows
            // enabled for the current conversion type, which is UNKNOWN when no DocumentSource was
            // given.
            switch (fileType) {
            case PDF:
                if (!item.isVisible()) {
                    continue;    
                }
                break;
            case JPEG:
                if (!item.isEnabledFor(getConversionType())) {
                    continue;    
                }
            }

            // Each row starts with the stored value; the trailing 0 is passed unchanged to the row
            // view model.
            Object value = settings.getValue(item.getKeyName());
            OptionItemViewModel vm = new OptionItemViewModel(item, value, 0);
            items.add(vm);
        }

        // カラー設定値の適正値チェック
        final String targetKeyColor = PrintSetting.COLOR.getKey();
        if (!SettingOptions.isValueAllowed(settings, targetKeyColor)) {
            // 許可されていない場合は、既定の設定値に戻す
            settings.setValue(targetKeyColor, PrintSetting.COLOR.getValue());
        }

        // 用紙サイズ設定値の適正値チェック
        String targetKeyPaperSize = PrintSetting.PAPERSIZE.getKey();
        boolean isSettableAuto = SettingValidator.isConfigurable(settings, targetKeyPaperSize,
                PrintPaperSizeAttribute.ORIGINAL.getValue());

        // 設定値の確認
        Object currentValue = settings.getValue(targetKeyPaperSize);
        // True only when the stored value is the same object as the ORIGINAL value; only then is
        // the value reset to the PAPERSIZE default, when ORIGINAL cannot be configured.
        boolean isCurrentAuto = currentValue == PrintPaperSizeAttribute.ORIGINAL.getValue();

        if (!(isSettableAuto) && isCurrentAuto) {
            // 設定不可の場合は、初期値に戻す
            settings.setValue(targetKeyPaperSize, PrintSetting.PAPERSIZE.getValue());
        }

    }

    /**
     * Needs bindViews to have run first, otherwise both buttons are null and only the visibility
     * change takes effect.
     */
    private void updateAccessibilityDescriptions() {
        Context context = MyApplication.getAppContext();
        visibility.set(View.GONE);
        if (guideButton != null) {
            guideButton.setContentDescription(context.getString(AppResources.StringIds.guide_description));
        }
        if (helpButton != null) {
            String helpTitle = TextUtil.joinWithPeriods(//
                    context.getString(AppResources.StringIds.help_description_main), //
                    context.getString(AppResources.StringIds.help_description_sub));
            helpButton.setContentDescription(helpTitle);
        }
    }

    /**
     * UNKNOWN stands for a screen built from file paths, where no DocumentSource exists.
     */
    private DocumentSource.SourceType getConversionType() {
        if (conversionSource == null) {
            return DocumentSource.SourceType.UNKNOWN;
        }
        return conversionSource.getType();
    }

    /**
     * Only the first path is checked; on success the full path list and the PDF password (possibly
     * null) go out with START_JOB for whoever handles that event.
     */
    public boolean startPrintJob() {
        if (!isFileReadable()) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_file_unreadable);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
        bundle.putString(BundleKey.PDF_PASSWORD.name(), pdfPassword);
        eventAggregator.publish(EventName.START_JOB.name(), null, bundle);
        return true;
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * Does nothing when there is nothing to preview yet; with a DocumentSource the gallery can
     * still be attached because previews arrive when conversion succeeds.
     */
    public void attachGallery(final Gallery gallery) {
        if (gallery == null || (previewImages == null && conversionSource == null)) {
            return;
        }
        this.gallery = gallery;
        android.view.ViewTreeObserver observer = gallery.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the listener run only once, on the first layout
                // where getWidth and getHeight are real sizes rather than 0.
                LfPrintViewModel.this.gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                galleryWidth = LfPrintViewModel.this.gallery.getWidth();
                galleryHeight = LfPrintViewModel.this.gallery.getHeight();

                updateGalleryAdapter();
                
                LfPrintViewModel.this.gallery.setOnItemSelectedListener(new ItemSelectedListener());
                LfPrintViewModel.this.gallery.setOnItemClickListener(new ItemClickListener());

                // Restores the position saved by setGallery, or 0 on the first attach.
                LfPrintViewModel.this.gallery.setSelection(selectedPosition);
            }
        });
    }

    /**
     * Builds a fresh adapter sized to the last known gallery size; expects a gallery to have been
     * attached whenever previewImages is non-null.
     */
    public void updateGalleryAdapter() {
        if (previewImages != null) {
            galleryAdapter = new ImageSizeAdapter(previewImages,
                    galleryWidth, // 幅(horizontal)
                    galleryHeight);// 高さ(vertical)

            gallery.setAdapter(galleryAdapter);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    public void selectGalleryItem(int position) {

        if (gallery != null) {
            gallery.setSelection(position);
        }
    }

    /**
     * Must run before onResume for updateAccessibilityDescriptions to label the guide and help
     * buttons; a null root leaves both unset.
     */
    public void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }

        guideButton = rootView.findViewById(AppResources.IdIds.guide_button);

        helpButton = rootView.findViewById(AppResources.IdIds.help_button);
    }

    /**
     * PDF and Office documents both use the PDF setting list; every other type, clipboard
     * included, uses the JPEG list.
     */
    private void setFileTypeFromSource(DocumentSource source) {
        switch (source.getType()) {
        case PDF:
            fileType = PrintFileTypeAttribute.PDF;
            break;
        case OFFICE:
            fileType = PrintFileTypeAttribute.PDF;
            break;
        default:
            fileType = PrintFileTypeAttribute.JPEG;
        }
    }

    /**
     * Unboxes the stored flag directly, so the INITIAL_DISPLAY setting must hold a Boolean for
     * this key.
     */
    private boolean shouldShowGuide() {
        SettingInterface initialSettings = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
        boolean guideShown = (Boolean) initialSettings
                .getValue(FeatureToggle.LF_PRINT_TENANT_FREE.getKey());
        return !guideShown;
    }

    /**
     * A no-op for the file-path screen; otherwise it reconverts the whole source on each call and
     * leaves the result to the callback.
     */
    public void startConversion() {
        if (conversionSource == null) {
            return;
        }

        LOGGER.info(LogMessages.formatStart("Document conversion, type: " + getConversionType()));

        // The progress dialog is shown only when the guide will not open, and the same captured
        // flag decides whether onSuccess dismisses it, keeping show and dismiss paired.
        final boolean showGuide = shouldShowGuide();
        if (!showGuide) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.TITLE_ID.name(), AppResources.StringIds.converting);
            this.eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);
        }
        DocumentConverter.ConvertCallback callback = new DocumentConverter.ConvertCallback() {
            @Override
            public void onSuccess(ArrayList<String> paths) {

                // Converted pages replace the original paths, so the preview, page count and
                // START_JOB all use the rendered files.
                filePaths = paths;
                previewImages = PreviewInfoUtil.buildPreviewInfoList(filePaths, context);
                updateGalleryAdapter();

                // Page count is read once, from the first conversion's first file.
                if (firstLoad) {
                    firstLoad = false;
                    reloadPageCount();
                }

                if (!showGuide) {
                    LfPrintViewModel.this.eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(),
                            null, null);
                }
            }

            @Override
            public void onError() {
                // The progress dialog is not dismissed here; onErrorEvent dismisses it when an
                // ErrorEvent with error_conversion_failed arrives.
                Bundle bundle = new Bundle();
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_conversion_failed);
                LfPrintViewModel.this.eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            }
        };

        ArrayList<BitmapDecorator> decorators = new ArrayList<BitmapDecorator>();
        ArrayList<ImageFilter> filters = new ArrayList<ImageFilter>();
        boolean allowAnnotation = true;
        LOGGER.info(LogMessages.formatInput(LogMessages.describeFileType(conversionSource)));
        PrintSizeTable.PrintImageSize size = PrintSizeTable.findImageSize(PrintSizeTable.DeviceKind.MFP);

        // クリップボードの場合はデバイスのDPIをそのまま使う
        int dpi = (getConversionType() == DocumentSource.SourceType.CLIPBOARD) ? size.getDpi() : DEFAULT_DPI;
        float scale = (float) dpi / size.getDpi();
        // Width and height are swapped from the table size. With an example table of 4960 x 7016
        // at 600 DPI, scale is 72 / 600 = 0.12, so width = (int)(7016 * 0.12) = 841 and height =
        // (int)(4960 * 0.12) = 595.
        int width = (int) (size.getHeight() * scale);
        int height = (int) (size.getWidth() * scale);
        LOGGER.info(LogMessages.formatInput("width: " + width));
        LOGGER.info(LogMessages.formatInput("height: " + height));
        LOGGER.info(LogMessages.formatInput("dpi: " + dpi));

        DocumentConverter converter = ConverterFactory.createConverter(conversionSource, width, height,
                decorators, filters, allowAnnotation);
        converter.setResolution(dpi);
        converter.setOutputDir(CONVERTED_IMAGE_DIR);
        // The task is stored so a later dismissal of the converting dialog can cancel it through
        // onFinishRequested.
        conversionTask = converter.startAsync(callback);
    }

    public void clearConvertedImages() {
        FileUtils.deleteRecursively(CONVERTED_IMAGE_DIR);
    }

    /**
     * Drops every cached bitmap and unregisters from the bus; each onResume registers again, so
     * calls must alternate or Otto will reject a second registration.
     */
    public void onPause() {
        if (bitmapCache != null) {
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
        }
        BusProvider.getBus().unregister(this);
    }

    /**
     * Rows and descriptions are rebuilt before the empty-input check, so the error dialog appears
     * over a populated screen; a missing file stops before the guide can open.
     */
    public void onResume() {
        BusProvider.getBus().register(this);
        refreshSettingItems();
        updateAccessibilityDescriptions();
        if (filePaths.isEmpty() && conversionSource == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_no_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return;
        }
        // Refreshes the size after returning to the screen; if the gallery has not been laid out
        // yet these are 0 until its layout listener runs.
        if (gallery != null) {
            galleryWidth = gallery.getWidth();
            galleryHeight = gallery.getHeight();
        }
        showGuideIfNeeded();
    }

    /**
     * Program print settings are applied before any of this object's settings are read, so
     * refreshSettingItems later sees them.
     */
    public LfPrintViewModel(@Nonnull Activity activity, @Nullable ProgramManager programManager, int programId) {
        
        if (programManager != null) {
            programManager.applyPrintSetting(programId);
        }
        
        context = activity;
        filePaths = getFilePathList(activity);
        // Previews are built right away from the Intent paths, so the gallery can show them
        // without any conversion.
        previewImages = PreviewInfoUtil.buildPreviewInfoList(filePaths, activity);

        Intent intent = activity.getIntent();
        if ((intent != null) && intent.hasExtra(BundleKey.PDF_PASSWORD.name())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                pdfPassword = extras.getString(BundleKey.PDF_PASSWORD.name());
            }
        }
        
        // The file type comes from a DocumentSource built over the path list, while
        // conversionSource stays null, so no conversion ever runs for this screen.
        setFileTypeFromSource(new DocumentSource(filePaths));
    }
    
    public LfPrintViewModel(@Nonnull Activity activity, @Nonnull DocumentSource source) {
        this(activity, source, null, 0);
    }
    
    /**
     * Only the source is kept here; filePaths stays empty and previewImages null until
     * startConversion succeeds.
     */
    public LfPrintViewModel(@Nonnull Activity activity, @Nonnull DocumentSource source, @Nullable ProgramManager programManager, int programId) {
        
        if (programManager != null) {
            programManager.applyPrintSetting(programId);
        }
        
        context = activity;
        conversionSource = source;
        
        setFileTypeFromSource(source);
    }

    /**
     * Only the COPIES row gets input limits and its current value; every other row is published
     * with an empty bundle, and the listener decides what to open.
     */
    public void onGalleryItemClick(AdapterView<?> parent, View view, int position, long id) {
        OptionItemViewModel vm = (OptionItemViewModel) parent.getItemAtPosition(position);

        PrintSettingItem item = (PrintSettingItem) vm.getItem();
        Bundle bundle = new Bundle();

        Context context = MyApplication.getAppContext();

        switch (item) {
        case COPIES: {
            bundle.putString(
                    BundleKey.LIMITATION_STRING.name(),
                    TextUtil.getFormattedString(AppResources.StringIds.copies_range_format,
                            "1",
                            "99"));
            bundle.putString(BundleKey.DEFAULT.name(),
                    (String) settings.getValue(PrintSetting.COPIES.getKey()));
            bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(),
                    InputFilterType.HALF_WIDTH_NUMBER);
            // MIN and MAX are passed as ints alongside the display string, so the dialog receives
            // both a text and a numeric range.
            bundle.putInt(BundleKey.MIN.name(), 1);
            bundle.putInt(BundleKey.MAX.name(), 2);
            break;
        }
        default:
            break;
        }

        eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), item, bundle);
    }

    public void reloadPageCount() {
        updatePageCount();
    }

    /**
     * Only the first file is read; an empty list keeps the previous count.
     */
    private void updatePageCount() {
        if (!filePaths.isEmpty()) {
            // 先頭のファイルのみ扱う
            pageCount = ImageFileHelper.getPdfRotation(filePaths.get(0), MyApplication.getAppContext());
        }
    }

    /**
     * Otto calls every handler for an event type, so each ErrorEvent reaches both this method and
     * onErrorEvent.
     */
    @Subscribe
    public void onDialogConfirmed(ErrorEvent event) {

        // Any ErrorEvent closes the open dialog, whatever its label.
        eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);

        int labelId = event.getStringId();
        // Confirming reconversion clears resetRequested first, so later paper size or font changes
        // can start conversions again.
        if (labelId == AppResources.StringIds.confirm_reconvert) {
            resetRequested = false;
            startConversion();
        }
    }

    /**
     * The event's count is compared with string resource ids, so it carries the label of the
     * dialog being closed.
     */
    @Subscribe
    public void onFinishRequested(CountEvent event) {

        int labelId = event.getCount();
        if (labelId == AppResources.StringIds.print_service_not_found || labelId == AppResources.StringIds.print_service_disabled) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
            return;
        }

        // Closing the converting dialog cancels any running conversion before asking the activity
        // to finish.
        if (event.getCount() == AppResources.StringIds.converting) {
            if (conversionTask != null) {
                conversionTask.cancel();
            }

            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent event) {

        int labelId = event.getStringId();
        // Sets resetRequested before settings.reset so the onValueChanged calls it triggers do not
        // start conversions.
        if (labelId == AppResources.StringIds.confirm_reset) {

            resetRequested = true;
            settings.reset();
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        } else if (labelId == AppResources.StringIds.print_service_not_found || labelId == AppResources.StringIds.print_service_disabled) {
            eventAggregator.publish(EventName.NEED_PRINT_SERVICE.name(), null, null);
        } else if (labelId == AppResources.StringIds.error_no_file) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        } else if (event.getStringId() == AppResources.StringIds.need_version_up) {
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        } else if (event.getStringId() == AppResources.StringIds.error_conversion_failed) {
            eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
        }
    }

    /**
     * Called once per preview view; the position indexes previewImages, so previews must be built
     * before the gallery shows any item.
     */
    @Subscribe
    public void onLoadPreviewImage(ViewPositionEvent event) {
        PreviewImageLoader.enqueue((ImageView) event.getView(), // ImageView
                previewImages.get(event.getPosition()).path, // ファイルパス
                previewImages.get(event.getPosition()).pageIndex, // ページ位置
                event.getPosition(), // 表示位置
                PreviewImageLoader.PreviewMode.PREVIEW_FILE, // プレビューモード
                MyApplication.getAppContext(), // Context
                bitmapCache, // LruCache
                galleryWidth, // GalleryのView.getWidth()
                galleryHeight); // GalleryのView.getHeight()
    }

    /**
     * Sends the current paths, which after conversion are the rendered page files rather than the
     * original input.
     */
    @Subscribe
    public void onPreviewItemClicked(PreviewClickEvent event) {

        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.POSITION.name(), event.getPosition());
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);

        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, bundle);

    }

    /**
     * Commits the dialog's value to settings through the child view model, which in turn notifies
     * onValueChanged.
     */
    @Subscribe
    public void onCancelRequested(ValueInputDialogOnClickOkEvent event) {

        SettingInputViewModel vm = (SettingInputViewModel) event.getViewModel();
        vm.setCurrentValue();

    }

    /**
     * 設定内容がプレビュー画像再生成に該当する設定変更かを判定します。
     * 
     * @param name
     *            変更されたキー名
     * @return プレビュー画像再生成に該当する場合はtrue。
     */
    private boolean isSettingChanged(String name) {

        // 用紙サイズとフォントサイズの設定の場合
        if (conversionSource == null && //
                (name.equals(PrintSetting.PAPERSIZE.getKey()) || //
                name.equals(PrintSetting.FONT_SIZE.getKey()))) {

            // Applies only to the file-path screen; the first row with this key decides.
            for (OptionItemViewModel model : items) {
                String itemKeyName = model.getItem().getKeyName();

                if (itemKeyName.equals(name)) {
                    return !model.valueText.toString().equals(
                            context.getString(model.getItem().findSelectedOption().getLabelResId()));
                }
            }
        }

        // クリップボードからの設定変更の場合
        if (conversionSource != null && conversionSource.getType() == DocumentSource.SourceType.CLIPBOARD) {
            // For clipboard sources a pending reset suppresses gallery refresh for every key,
            // including color.
            if (resetRequested) {
                return false;
            }
        }

        // Color changes refresh the gallery for both screen kinds, comparing the shown text with
        // the newly selected option.
        if (name.equals(PrintSetting.COLOR.getKey())) {
            for (OptionItemViewModel model : items) {
                String itemKeyName = model.getItem().getKeyName();

                if (itemKeyName.equals(name)) {
                    return !model.valueText.toString().equals(
                            context.getString(model.getItem().findSelectedOption().getLabelResId()));
                }
            }
        }

        // Any other key, or a key with no visible row, needs no gallery refresh.
        return false;
    }

    /**
     * 用紙サイズもしくはフォントサイズがデフォルト値から変更されたかを判定します。
     * 
     * @param name
     *            変更された設定キー
     * @return 用紙サイズ／フォントサイズのいずれかのデフォルト値からの変更があった場合、 true
     */
    private boolean isPaperSizeOrFontChanged(String name) {

        // 用紙サイズとフォントサイズの設定の場合
        if (conversionSource != null && //
                (name.equals(PrintSetting.PAPERSIZE.getKey()) || //
                name.equals(PrintSetting.FONT_SIZE.getKey()))) {

            // デフォルト値から変更されているかを確認
            for (OptionItemViewModel model : items) {
                String itemKeyName = model.getItem().getKeyName();

                if (itemKeyName.equals(name)) {
                    return !model.valueText.toString().equals(
                            context.getString(model.getItem().findSelectedOption().getLabelResId()));
                }
            }
        }

        // Any other key, a missing row, or a screen without a DocumentSource never triggers
        // reconversion.
        return false;
    }

    /**
     * Clears cached previews even when the new gallery is null, since bitmaps sized for the old
     * gallery would be wrong.
     */
    public void setGallery(final Gallery gallery) {

        if (bitmapCache != null) {

            // プレビューキャッシュのクリア
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
        }

        if (gallery == null) {
            return;
        }

        // 現在選択されているギャラリーアイテムを保持
        if (this.gallery != null) {
            // Read from the old gallery before it is replaced, so attachGallery can restore the
            // same page.
            selectedPosition = this.gallery.getSelectedItemPosition();
        }

        attachGallery(gallery);
    }

}
