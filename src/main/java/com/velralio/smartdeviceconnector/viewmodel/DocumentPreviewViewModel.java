/*
 * Backs a print preview screen. The constructor reads file paths and an optional PDF password from
 * the activity intent, builds one preview entry per page and picks the print file type from the
 * source. attachGallery waits for layout, then sizes an ImageSizeAdapter, and Otto bus events
 * request preview bitmaps, report clicks and answer dialogs. A DocumentConverter callback swaps in
 * the converted image paths and rebuilds the adapter. Setting changes arrive in onValueChanged,
 * which clears the bitmap cache, refreshes the adapter and may rerun conversion.
 * setEventAggregator must run before onStart, startPrintJob or startConversion, because they
 * publish through it.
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
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.MfpConnectionMonitor;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.adapter.ImageSizeAdapter;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PrintPreviewGalleryAdapter;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemClickListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemSelectedListener;
import com.squareup.otto.Subscribe;

import app.events.DataEvent;
import app.events.BusProvider;
import app.events.CountEvent;
import app.events.IndexEvent;
import app.events.PageEvent;
import app.events.ResultEvent;
import app.events.ViewPositionEvent;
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
 * Implements OnChangeListener because the karachi print setting is created with this object as its
 * listener, so each change to that setting lands in onValueChanged.
 */
public class DocumentPreviewViewModel implements OnChangeListener {

    /**
     * Output directory for converted page images: startConversion writes here and
     * clearConvertedImages empties it, so both use the same path.
     */
    private static final String CONVERTED_IMAGE_DIR = AppConstants.getCacheDirPath() + "/ConvertedImage";
    private static final Logger LOG = LoggerFactory.getLogger(DocumentPreviewViewModel.class);

    //クリックされたItem情報
    public ObjectObservable bindClickedItem = new ObjectObservable();
    // Bindable Items
    public ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<>();
    // Bindable Fields
    public ObservableField<String> summaryText = new ObservableField<>();
    /**
     * Flashed by onPrintClicked as feedback before the print job is started.
     */
    public ObservableBoolean printEnabled = new ObservableBoolean(true);
    /**
     * Set to View.GONE on every onStart through updateContentDescriptions.
     */
    public ObservableInt visibility = new ObservableInt();
    public ObservableField<String> statusText = new ObservableField<>();


    /**
     * Null until setEventAggregator runs; onStart, startPrintJob, startConversion and the bus
     * handlers that publish all go through it.
     */
    private EventAggregator eventAggregator;

    // UX共通設定保持用SettingModel
    private SettingInterface karachiPrintSetting = SettingFactory.createSetting(SettingType.KARACHI_PRINT, this);
    /**
     * Set in the constructor from the source type. PDF and OFFICE sources both print as PDF, and
     * every other type prints as JPEG.
     */
    private PrintFileTypeAttribute printFileType;

    //プリンター明示設定情報
    private SettingInterface printerMethodSetting = SettingFactory.createSetting(SettingType.PRINTER_METHOD, null);
    // プレビュー情報
    private int pageCount = 1;
    /**
     * Held only after attachGallery accepts a view; updateGalleryAdapter and selectItem act on it.
     */
    private Gallery gallery = null;
    private PrintPreviewGalleryAdapter galleryAdapter = null;
    /**
     * Starts as the intent's path list and is replaced by the converted image paths after each
     * successful conversion. START_JOB and item-click events carry its current value.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * One preview entry per page, rebuilt from filePaths; onPreviewImageRequested indexes it by
     * gallery position.
     */
    private ArrayList<PreviewInfo> imageFiles = null;
    /**
     * Gallery size in pixels, read in onStart and again after each layout, and passed to the
     * adapter and the image loader to size previews.
     */
    private int width;
    private int height;
    /**
     * Decoded previews keyed by gallery position. The cache is cleared on release, on every
     * setting change and whenever the gallery changes.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {
        @Override
        protected  int sizeOf(Integer position, Bitmap entry) {
            // Entries are weighed in kilobytes, so AppConstants.CACHE_SIZE is a kilobyte budget.
            // For example, a 200 by 300 ARGB_8888 bitmap takes 240000 bytes and counts as 234.
            return entry.getByteCount()/1024;
        }
    };
    /**
     * Saved by onGalleryChanged and reapplied when the next attached gallery finishes layout.
     */
    private int selectedPosition = 0;
    /**
     * Stays null unless the intent carries a PDF_PASSWORD extra, and is passed on unchanged in the
     * START_JOB data.
     */
    private String pdfPassword = null;

    /**
     * Tested for null throughout. While it is null, getConverterType reports UNKNOWN and
     * hasChangedPaperOrFont never asks for reconversion.
     */
    private DocumentSource converter = null;
    /**
     * Handle of the running conversion, kept so onFinishEvent can cancel it when the converting
     * dialog is closed.
     */
    private DocumentConverter.ConvertJob conversionCanceller = null;


    /**
     * Looked up by bindViews and null until then; updateContentDescriptions skips them while they
     * are null.
     */
    private View firstControl;
    private View secondControl;
    private Context context = null;

    /**
     * True until the first successful conversion, so the page count is loaded only once.
     */
    private boolean firstLoad = true;

    /**
     * Set while a settings reset runs, so the change notices it causes do not start a
     * reconversion. It is cleared when the user confirms reconversion.
     */
    private boolean resetRequested = false;


    public DocumentPreviewViewModel(@Nonnull Activity activity) {
        // Passes a null program manager, so the stored application settings are used as they are
        // and the index 0 is never read.
        this(activity, null, 0); // application settings
    }

    public DocumentPreviewViewModel(@Nonnull Activity activity, @Nullable ProgramManager programManager, int programIndex) {

        // Apply print program settings, if necessary
        if (programManager != null) {
            // Runs first in the body; with a null manager the programIndex argument is ignored.
            programManager.applyPrintSetting(programIndex);
        }
        context = activity;
        // loadFilePaths never returns null, so the preview list and the source type below always
        // get a list, empty at worst.
        filePaths = loadFilePaths(activity);
        imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            // The password is read only when its key is present; otherwise pdfPassword keeps null.
            if (intent.hasExtra(BundleKey.PDF_PASSWORD.name())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    pdfPassword = bundle.getString(BundleKey.PDF_PASSWORD.name());
                }
            }
        }
        // This DocumentSource is used only to derive the print file type and is not stored in the
        // converter field.
        updatePrintFileType(new DocumentSource(filePaths));
    }

    private void updatePrintFileType(DocumentSource converter) {
        switch (converter.getType()) {
            case PDF:
                printFileType = PrintFileTypeAttribute.PDF;
                break;
            case OFFICE:
                printFileType = PrintFileTypeAttribute.PDF;
                break;
            default:
                printFileType = PrintFileTypeAttribute.JPEG;
                break;
        }
    }

    /*
     * キャッシュの解放、イベントバスの登録解除
     */
    public void release() {
        // Clears cached previews and then unregisters from the bus. Otto throws if this object was
        // never registered, so release belongs after onStart.
        if (this.bitmapCache != null) {
            // Eviction locks on the cache object itself, the same lock that onValueChanged and
            // onGalleryChanged take.
            synchronized(bitmapCache) {
                this.bitmapCache.evictAll();
            }
        }
        // イベントバスを解放
        BusProvider.getBus().unregister(this);
    }

    public void onStart() {
        // イベントバスを使用するクラスを登録
        BusProvider.getBus().register(this);

        // Items are cleared before anything else, so a restarted screen holds no stale options.
        clearItems(); // まず設定項目をクリア
        updateContentDescriptions(); // 保持している View のコンテンツ記述の更新

        // Do not allow if no file to be printed
        if (filePaths.isEmpty() && converter == null) {
            // With no paths and no converter there is nothing to preview, so an error is published
            // and gallery sizing and the guide are skipped.
            Bundle data = new Bundle();
            data.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_no_print_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
            return;
        }
        // A gallery attached earlier may already be laid out, so its current size is taken
        // straight away.
        if (this.gallery != null) {
            this.width = gallery.getWidth();
            this.height = gallery.getHeight();
        }
        showGuideIfNeeded();
    }

    public boolean startPrintJob() {
        // canConvertFiles checks only the first path and needs filePaths to be non-empty.
        if (!canConvertFiles()) {
            Bundle data = new Bundle();
            data.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_unprintable_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
            return false;
        }
        Bundle data = new Bundle();
        // After a conversion these paths are the converted images, not the original files. The
        // password may be null.
        data.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
        data.putString(BundleKey.PDF_PASSWORD.name(), this.pdfPassword);
        eventAggregator.publish(EventName.START_JOB.name(), null, data);
        return true;
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * Called by gallery view widget attached.
     * @param gallery target gallery view
     */
    public void attachGallery(Gallery gallery) {
        if (gallery == null) {
            return;
        }
        // A gallery is kept only when there is something to show; otherwise the view is ignored
        // and any earlier reference stays.
        if (imageFiles != null || converter!=null) {
            this.gallery = gallery;
            // Sizing waits for layout, because before layout the view reports zero width and
            // height.
            gallery.getViewTreeObserver().addOnGlobalLayoutListener (
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so its body runs once per attach
                            // even though layouts repeat.
                            DocumentPreviewViewModel.this.gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            width = DocumentPreviewViewModel.this.gallery.getWidth();
                            height = DocumentPreviewViewModel.this.gallery.getHeight();
                            // The adapter is built only once the size is known. The listeners come
                            // next, and the selection is set last so it applies to the new
                            // adapter.
                            updateGalleryAdapter();
                            DocumentPreviewViewModel.this.gallery.setOnItemSelectedListener(new ItemSelectedListener());
                            DocumentPreviewViewModel.this.gallery.setOnItemClickListener(new ItemClickListener());
                            DocumentPreviewViewModel.this.gallery.setSelection(selectedPosition);
                        }
                    }
            );
        }
    }

    /**
     * Update gallery adapter
     */
    public void updateGalleryAdapter() {
        // A gallery must already be attached when imageFiles is set. Each call replaces the
        // adapter with one sized to the latest measured width and height.
        if (imageFiles != null) {
            galleryAdapter = new ImageSizeAdapter(imageFiles, width, height);
            gallery.setAdapter((ImageSizeAdapter) galleryAdapter);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Select the target gallery item
     * @param index target item index
     */
    public void selectItem (int index) {
        // Ignored until a gallery has been attached.
        if (this.gallery != null) {
            this.gallery.setSelection(index);
        }
    }

    /**
     * Set text label to give content description to the view
     * @param root target view to attach items
     */
    public void bindViews(View root) {
        if (root == null) {
            return;
        }
        firstControl = root.findViewById(AppResources.IdIds.first_control);
        secondControl = root.findViewById(AppResources.IdIds.second_control);
    }

    public void startConversion() {
        LOG.info(LogMessages.formatStart("Document conversion, type: " + getConverterType()));
        // The guide decision is made once and captured, so the callback dismisses the progress
        // dialog only if this call showed it.
        boolean showGuide = shouldShowGuide();
        if (!showGuide) {
            Bundle data = new Bundle();
            data.putInt(BundleKey.TITLE_ID.name(), AppResources.StringIds.converting_document);
            // The progress dialog is shown only when the guide is not going to appear.
            eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, data);
        }
        DocumentConverter.ConvertCallback convertCallback = new DocumentConverter.ConvertCallback() {
            @Override
            public void onSuccess(ArrayList<String> imageFilePathList) {
                // プレビューリストの生成
                filePaths = imageFilePathList;
                // The previews are rebuilt from the converted paths, so later print jobs and item
                // clicks use the converted images.
                imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, context);
                updateGalleryAdapter();
                if (firstLoad) { // update total page count only at the first execution
                    firstLoad = false;
                    loadPages();
                }
                if (!showGuide) {
                    eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                }
            }

            @Override
            public void onError() {
                Bundle data = new Bundle();
                data.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_conversion_failed);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
            }

        };
        // Here converter still names the field, because the local of the same name is declared
        // only on the next line.
        LOG.info(LogMessages.formatInput(LogMessages.describeFileType(converter)));
        DocumentConverter converter = ConverterFactory.createDefault();
        converter.setOutputDir(CONVERTED_IMAGE_DIR);
        // The returned job is kept so a later finish request can cancel it.
        conversionCanceller = converter.startAsync(convertCallback);

    }

    private DocumentSource.SourceType getConverterType() {
        if (converter == null) {
            return DocumentSource.SourceType.UNKNOWN;
        }
        return converter.getType();
    }

    @Nonnull
    private ArrayList<String> loadFilePaths(Activity activity) {
        ArrayList<String> newFilePaths = new ArrayList<>();
        // If the activity, intent, extra or list is missing, an empty list is returned instead.
        if (activity == null) {
            return newFilePaths;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return newFilePaths;
        }
        if (intent.hasExtra(BundleKey.FILE_PATH_LIST.name())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ArrayList<String> filePathList = bundle.getStringArrayList(BundleKey.FILE_PATH_LIST.name());
                if (filePathList != null) {
                    newFilePaths = filePathList;
                }
            }
        }
        return newFilePaths;
    }

    @Subscribe
    public void onDialogConfirmed(PageEvent events) {
        // Every confirmed page event closes the dialog. Only the reconvert_document page clears
        // the reset flag and restarts conversion.
        eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);
        if (events.getPage() == AppResources.StringIds.reconvert_document) {
            resetRequested = false;
            startConversion();
        }
    }

    @Subscribe
    public void onFinishEvent(CountEvent events) {
        // The count holds the string id of the closed dialog; closing either print-service dialog
        // finishes the activity.
        if (events.getCount() == AppResources.StringIds.print_service_required || events.getCount() == AppResources.StringIds.print_service_unavailable) {
            // アクティビティの終了リクエスト
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        } else if (events.getCount() == AppResources.StringIds.converting_document) {
            // Leaving during a conversion first cancels the running job, if one was started.
            if (this.conversionCanceller != null) {
                this.conversionCanceller.cancel();
            }
            // アクティビティの終了リクエスト
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    @Subscribe
    public void onErrorEvent(IndexEvent events) {
        // The index holds the string id of the dialog being answered.
        if (events.getIndex() == AppResources.StringIds.reset_settings) {
            // The flag is set before reset runs, so any onValueChanged the reset triggers skips
            // reconversion.
            this.resetRequested = true;
            this.karachiPrintSetting.reset();
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        } else if (events.getIndex() == AppResources.StringIds.print_service_required || events.getIndex() == AppResources.StringIds.print_service_unavailable) {
            // 印刷サービスの起動リクエスト
            eventAggregator.publish(EventName.NEED_PRINT_SERVICE.name(), null, null);
        } else if(events.getIndex() == AppResources.StringIds.error_no_print_file) {
            // アクティビティの終了リクエスト
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        } else if(events.getIndex() == AppResources.StringIds.version_up_required) {
            // デバイスのバージョンアップリクエスト
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        } else if( events.getIndex() == AppResources.StringIds.error_conversion_failed) {
            eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
        }
    }

    @Subscribe
    public void onPreviewImageRequested(ViewPositionEvent event) {
        // The position must lie within imageFiles. The view gets that page's file and page index,
        // together with the shared cache and the current gallery size.
        PreviewImageLoader.enqueue(((ImageView) event.getView()), imageFiles.get(event.getPosition()).path, imageFiles.get(event.getPosition()).pageIndex, event.getPosition(),
                PreviewImageLoader.PreviewMode.PREVIEW_FILE, MyApplication.getAppContext(), bitmapCache, width,height);
    }
    @Subscribe
    public void onItemClicked(ResultEvent event) {
        Bundle data = new Bundle();
        // The click data carries the clicked position together with the current path list.
        data.putInt(BundleKey.POSITION.name(), event.getResult());
        data.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, data);
    }
    /**
     * The event's view model must be a SettingInputViewModel, or the cast throws
     * ClassCastException.
     */
    @Subscribe
    public void onRequestCompleted(DataEvent event) {
        ((SettingInputViewModel) event.getViewModel()).setCurrentValue();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Update the page count of the print job
     */
    public void loadPages() {
        updatePageCount();
    }

    /**
     * Check whether the first file can be printed
     * @return true if available, false if invalid
     */
    public boolean canConvertFiles() {
        // Only the first path is checked; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return ImageFileHelper.isPdfAllowed(filePaths.get(0), MyApplication.getAppContext());
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.setting.OnChangeListener#onValueChanged(java.lang.String, java.lang.Object)
     */
    @Override
    public void onValueChanged(String key, Object value) {
        // Every setting change clears the cached previews, whatever key it names.
        synchronized(bitmapCache) {
            bitmapCache.evictAll();
        }

        if (isSettingChanged(key)) {
            notifyAdapterChanged();
        }
        // Suppose paper size moves to a non-default label while no reset is running and a
        // converter is set: conversion reruns. During a reset the method returns here instead.
        if (resetRequested || !hasChangedPaperOrFont(key)) {
            return;
        }
        startConversion();
    }

    /**
     * Remove all setting items from this model
     */
    private void clearItems() {
        this.items.clear();
    }

    private void notifyAdapterChanged() {
        if (this.galleryAdapter != null) {
            this.galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Check whether the target setting has been changed already
     * @param key setting id
     * @return true if change detected, false if not
     */
    private boolean isSettingChanged(String key) {
        // Paper and font keys count here only when there is no converter. The first item with the
        // key decides, by comparing its shown label with the label of the default option.
        if (this.converter == null && (key.equals(PrintSetting.PAPERSIZE.getKey()) || key.equals(PrintSetting.FONT_SIZE.getKey()))) {
            for (OptionItemViewModel item: this.items) {
                if (item.getItem().getKeyName().equals(key)) {
                    return !item.valueText.toString().equals(context.getString(defaultLabelId(item.getItem())));
                }
            }
        }
        // A clipboard source during a reset reports no change, so the adapter is not refreshed.
        if (this.converter!=null && this.converter.getType() == DocumentSource.SourceType.CLIPBOARD && this.resetRequested) {
            return false;
        }
        // The color key is checked for every source type.
        if (key.equals(PrintSetting.COLOR.getKey())) {
            for (OptionItemViewModel item: this.items) {
                if (item.getItem().getKeyName().equals(key)) {
                    return !item.valueText.toString().equals(context.getString(defaultLabelId(item.getItem())));
                }
            }
        }
        // Other keys, and keys with no matching item, count as unchanged.
        return false;
    }

    /**
     * The label of the option that holds the stored setting's default value.
     */
    private static int defaultLabelId(com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup group) {
        // Suppose the group key matches the paper size setting and that setting's stored value
        // equals option A's value: option A's label id is returned.
        for (PrintSetting setting : PrintSetting.values()) {
            if (setting.getKey().equals(group.getKeyName())) {
                for (com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem option : group.getOptions()) {
                    if (option.getValue().equals(setting.getValue())) {
                        return option.getLabelResId();
                    }
                }
            }
        }
        // Every item passed in must match a PrintSetting that has an option holding that setting's
        // value, or this exception is thrown.
        throw new IllegalArgumentException("no default option for " + group.getKeyName());
    }

    /**
     * Check whether the target setting has been changed already
     * @param key setting id
     * @return true if change detected, false if not
     */
    private boolean hasChangedPaperOrFont(String key) {
        // Without a converter, paper and font changes never trigger reconversion.
        if (this.converter == null) {
            return false;
        }
        if (key.equals(PrintSetting.PAPERSIZE.getKey()) || key.equals(PrintSetting.FONT_SIZE.getKey())) {
            for (OptionItemViewModel item: this.items) {
                if (item.getItem().getKeyName().equals(key)) {
                    return !item.valueText.toString().equals(context.getString(defaultLabelId(item.getItem())));
                }
            }
        }
        return false;
    }

    /**
     * Show the guide on the first display
     */
    private void showGuideIfNeeded() {
        if (!shouldShowGuide()) {
            return;
        }
        // The guide is marked as shown before the event is published, so a later shouldShowGuide
        // returns false.
        SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null).setValue(FeatureToggle.KARACHI_PRINT.getKey(), true);
        this.eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, new Bundle());
    }

    /**
     * Check whether the guide shall be shown
     * @return true if guide shall be shown
     */
    private boolean shouldShowGuide() {
        // The cast unboxes the stored value, so a null there throws NullPointerException.
        boolean hasShown = (boolean)SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null).getValue(FeatureToggle.KARACHI_PRINT.getKey());
        return !hasShown;
    }

    /**
     * Update the page count from the first file
     */
    private void updatePageCount() {
        if (this.filePaths.isEmpty()) {
            return;
        }
        // pageCount takes whatever getPdfRotation returns for the first path; an empty list keeps
        // the previous count.
        pageCount = ImageFileHelper.getPdfRotation(this.filePaths.get(0), MyApplication.getAppContext());
    }

    /**
     * Update content descriptions of gallery views
     */
    private void updateContentDescriptions() {
        Context context = MyApplication.getAppContext();
        this.visibility.set(View.GONE);

        if (firstControl != null) {
            firstControl.setContentDescription(context.getString(AppResources.StringIds.first_control_description));
        }
        if (this.secondControl != null) {
            // The second control's description is its two strings joined by
            // TextUtil.joinWithPeriods.
            this.secondControl.setContentDescription(TextUtil.joinWithPeriods(context.getString(AppResources.StringIds.second_control_description), context.getString(AppResources.StringIds.second_control_description_detail)));
        }
    }

    /**
     * Initialize temporal file directory of converted images
     */
    public void clearConvertedImages() {
        FileUtils.deleteChildren(CONVERTED_IMAGE_DIR);
    }

    /**
     * Wake up and connect to the device once the connection monitor completes
     */
    public void requestPrinterStatus(int notifyId) {
        NetworkConnection session = MyApplication.getInstance().getScanSession();
        // Without a scan session there is no host to watch, so the method returns before creating
        // a monitor.
        if (session == null) {
            return;
        }
        // The monitor is pointed at the host name of the scan session's network.
        String ipAddress = session.getNetwork().getHostName();

        MfpConnectionMonitor monitor = new MfpConnectionMonitor(ipAddress);
        monitor.waitForTimeWait(new MfpConnectionMonitor.CompletionCallback() {
            @Override
            public void onComplete() {
                DeviceConnector.wakeUpAndConnect();
            }
        });
    }

    public void onPrintClicked() {
        // The button is flashed before the job starts. The boolean result is not used here,
        // because startPrintJob reports failure through OCCURED_ERROR.
        FlashUtils.flashObservables(printEnabled);
        LOG.info(LogMessages.formatStart("Job execution, target: karachi_print"));
        startPrintJob();
    }

    public void onGalleryChanged(Gallery gallery) {
        // Cached previews are dropped even when the new gallery is null.
        if (this.bitmapCache != null) {
            synchronized(bitmapCache) {
                bitmapCache.evictAll();
            }
        }
        if (gallery == null) {
            return;
        }
        // The position is read from the previously attached gallery, so one must already be
        // attached. attachGallery then reapplies it on the new gallery after layout.
        this.selectedPosition = this.gallery.getSelectedItemPosition();
        attachGallery(gallery);
    }

    public void onPause() {
    }
}
