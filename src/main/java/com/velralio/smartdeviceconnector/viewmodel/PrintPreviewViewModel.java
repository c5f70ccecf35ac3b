/*
 * Drives a print-preview screen that renders a QR code from a discovered device into a paper-sized
 * JPEG, shows it in a Gallery, and lets the user edit print settings and pick a printing method
 * before submitting the job. The constructor builds the preview file and the settings list,
 * setGallery attaches the adapter once the view has been measured, and onResume registers the view
 * model on the otto bus so the @Subscribe handlers receive preview, reset and printer events.
 * Every outward action goes through the EventAggregator, so setEventAggregator must be called
 * before onResume or any click handler. Temporary JPEGs in the cache directory are tracked in
 * filePaths and savedFilePath and are removed by deleteTempFiles or printWithDevice.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import app.events.DataEvent;
import app.events.CountEvent;
import app.events.EventBus;
import app.events.IndexEvent;
import app.events.PageEvent;
import app.events.ResultEvent;
import app.events.ViewPositionEvent;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.MfpConnectionMonitor;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PrintPreviewGalleryAdapter;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemClickListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemSelectedListener;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printing.PrintBitmaps;

import settings.InitialDisplayKey;
import settings.PrintSettingKey;
import settings.PrinterMethodKey;

public class PrintPreviewViewModel implements OnChangeListener {

    private static final Logger logger = LoggerFactory.getLogger(PrintPreviewViewModel.class);

    /**
     * Maximum quality for Bitmap.compress, so the printed JPEG keeps as much QR detail as the
     * format allows.
     */
    private static final int jpegQuality = 100;

    /**
     * Page number written back to PAGEEND by onResetEvent, because the preview always holds a
     * single page.
     */
    private static final int initialPage = 1;

    public ObjectObservable bindClickedItem = new ObjectObservable();
    public ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<OptionItemViewModel>();
    public ObservableInt methodIcon = new ObservableInt();
    public ObservableField<String> methodTitle = new ObservableField<>();
    public ObservableField<String> description = new ObservableField<>();
    public ObservableInt viewType = new ObservableInt(0);
    public ObservableInt descriptionIconId = new ObservableInt();
    public ObservableBoolean enabled = new ObservableBoolean(true);
    public ObservableInt visibility = new ObservableInt();
    public ObservableField<String> hint = new ObservableField<>();

    private EventAggregator eventAggregator;

    /**
     * Created with this view model as its change listener, which is how onValueChanged learns
     * about edits made through the item view models below.
     */
    private SettingInterface printSettings = SettingFactory.createSetting(SettingType.PRINT, this);
    private SettingInterface jobSettings = SettingFactory.createSetting(SettingType.PRINTER_METHOD, null);

    private int pageEnd = initialPage;

    private Gallery gallery = null;
    private PrintPreviewGalleryAdapter adapter = null;
    private ArrayList<String> filePaths = null; // 预览用的临时文件
    private ArrayList<PreviewInfo> imageFiles = null;
    /**
     * Each bitmap is weighed in KiB, so AppConstants.CACHE_SIZE is a KiB budget; a 1000×1000
     * bitmap at 4 bytes per pixel has 4,000,000 bytes and counts as 4,000,000 / 1024 = 3906
     * (integer division).
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {

        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };
    /**
     * Gallery position kept across gallery replacement so the new adapter reopens on the same
     * preview item.
     */
    private int selectedPosition = 0;
    /**
     * Zero until the Gallery's global layout pass or onResume copies its measured size; the
     * adapter and preview loader size their images from these.
     */
    private int viewWidth;
    private int viewHeight;

    private boolean directPrint = true;
    private String note = null;
    private String savedFilePath = null; // 用于打印/QR code分享的保存文件

    /**
     * NOT_SELECTED shares the device icon, so updateMethodDisplay always finds an icon for any of
     * the five method values listed here.
     */
    static final Map<Object, Integer> methodIconIds = new HashMap<Object, Integer>() {
        {
            put(JobMethodAttribute.NFC.getValue(), R.drawable.icon_method_nfc);
            put(JobMethodAttribute.QR.getValue(), R.drawable.icon_method_qr);
            put(JobMethodAttribute.BLE.getValue(), R.drawable.icon_method_ble);
            put(JobMethodAttribute.DEVICE.getValue(), R.drawable.icon_method_device);
            put(JobMethodAttribute.NOT_SELECTED.getValue(), R.drawable.icon_method_device);
        }
    };

    private static final Map<Object, Integer> methodTitleIds = new HashMap<Object, Integer>() {
        {
            put(JobMethodAttribute.NFC.getValue(), R.string.method_title_nfc);
            put(JobMethodAttribute.QR.getValue(), R.string.method_title_qr);
            put(JobMethodAttribute.BLE.getValue(), R.string.method_title_ble);
            put(JobMethodAttribute.DEVICE.getValue(), R.string.method_title_device);
            put(JobMethodAttribute.NOT_SELECTED.getValue(), R.string.method_title_device);
        }
    };

    /**
     * NOT_SELECTED has no entry here, which makes showGuideIfNeeded return early when no method is
     * chosen.
     */
    private static final Map<Object, String> methodTypeKeys = new HashMap<Object, String>() {
        {
            put(JobMethodAttribute.NFC.getValue(), InitialDisplayKey.MFP_NFC.getKey());
            put(JobMethodAttribute.QR.getValue(), InitialDisplayKey.MFP_QR.getKey());
            put(JobMethodAttribute.BLE.getValue(), InitialDisplayKey.MFP_BLE.getKey());
            put(JobMethodAttribute.DEVICE.getValue(), InitialDisplayKey.MFP_DEVICE.getKey());
        }
    };

    /**
     * コンストラクタ
     */
    public PrintPreviewViewModel(final @Nonnull Activity activity, Boolean directPrintParam,
            final @Nonnull DeviceSearch deviceSearch) {

        // Field initializers have already run at this point, so printSettings exists and
        // saveBitmapAsPaperSize can read the current paper size.
        Bitmap bitmap =
                PrintBitmaps.createQrCodeBitmap(deviceSearch, 1, 1);

        filePaths = new ArrayList<>();
        // The paper-sized JPEG becomes the only entry of filePaths; startJob, startQrShare and
        // deleteTempFiles all read index 0 and rely on it being there.
        String path = saveBitmapAsPaperSize(bitmap);
        filePaths.add(path);
        imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, activity);

        directPrint = directPrintParam;

        // Set before rebuildItems so the first item list already shows the JPEG file type.
        printSettings.setValue(PrintSettingKey.FILE_TYPE.getKey(), PrintFileTypeAttribute.JPEG.getValue());
        rebuildItems();

    }

    @SuppressWarnings("resource")
    private String saveBitmapToJpeg(final Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            File fileDir = new File(AppConstants.getCacheDirPath());
            if (!fileDir.exists()) {
                // mkdir creates only the last directory level, so the parent of the cache path
                // must already exist.
                fileDir.mkdir();
            }

            // A random UUID name keeps repeated saves from overwriting the preview file or an
            // earlier saved job file.
            String uuid = UUID.randomUUID().toString();
            file = new File(fileDir, uuid + ".jpg");
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fileOutputStream);
        } catch (IOException e) {
            logger.warn("saveBitmapToJpeg(Bitmap)", e);
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    // A close failure is ignored, and the path is still returned.
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return file.getPath();

    }

    /**
     * 方式ごとのガイドを初回のみ表示
     */
    private void showGuideIfNeeded() {

        SettingInterface displaySettings = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);

        // 方式設定をチェック
        Object value = jobSettings.getValue(PrinterMethodKey.METHOD_TYPE.getKey());
        String methodTypeKey = methodTypeKeys.get(value);
        if (methodTypeKey == null) {
            return;
        }
        boolean showGuide = (boolean) displaySettings.getValue(methodTypeKey);
        if (!showGuide) {
            // 表示済みとして記録し、ガイドを表示
            displaySettings.setValue(methodTypeKey, true);
            eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, new Bundle());
        }
    }

    /**
     * 选择方法的显示。
     */
    private void updateMethodDisplay() {
        Context context = MyApplication.getAppContext();
        // 直接打印的情况
        if (directPrint) {
            methodIcon.set(methodIconIds.get(JobMethodAttribute.DEVICE.getValue()));
            methodTitle.set(context.getString(methodTitleIds.get(JobMethodAttribute.DEVICE.getValue())));
            viewType.set(4);
            description.set(note);
            descriptionIconId.set(R.drawable.icon_description_device);
            return;
        }

        // 选择方法
        Object slectedValue = jobSettings.getValue(PrinterMethodKey.METHOD_TYPE.getKey());
        methodIcon.set(methodIconIds.get(slectedValue));
        methodTitle.set(context.getString(methodTitleIds.get(slectedValue)));

        String descriptionText = null;
        int descriptionIcon = 0;
        // Values are compared with equals against the attribute values; anything not matching NFC,
        // QR, DEVICE or BLE falls to the not-selected branch.
        if (slectedValue.equals(JobMethodAttribute.NFC.getValue())) {
            // 选择NFC时的动作
            descriptionText = context.getString(R.string.method_description_nfc);
            descriptionIcon = R.drawable.icon_description_nfc;

        } else if (slectedValue.equals(JobMethodAttribute.QR.getValue())) {
            // 选择QR码时的动作
            descriptionText = context.getString(R.string.method_description_qr);
            descriptionIcon = R.drawable.icon_description_qr;

        } else if (slectedValue.equals(JobMethodAttribute.DEVICE.getValue())) {
            // 选择设备时的动作
            String location = (String) jobSettings.getValue(PrinterMethodKey.LOCATION.getKey());
            if (TextUtils.isEmpty(location)) {
                descriptionText = (String) jobSettings.getValue(PrinterMethodKey.NAME.getKey());
            } else {
                // Combines name and location, for example name "Office" and location "2F" give
                // "Office(2F)"; an empty location shows the name alone.
                descriptionText = jobSettings.getValue(PrinterMethodKey.NAME.getKey()) + "(" + location + ")";
            }
            descriptionIcon = R.drawable.icon_description_device;

        } else if (slectedValue.equals(JobMethodAttribute.BLE.getValue())) {
            // 选择BLE接近时的动作
            descriptionText = context.getString(R.string.method_description_ble);
            descriptionIcon = R.drawable.icon_description_ble;

        } else {
            // 没有选择打印方式的情况
            String message = context.getString(R.string.method_not_selected);
            description.set(message);
            descriptionIconId.set(0);
            // Only the not-selected case shows the hint area; every selected method hides it at
            // the end of the method.
            visibility.set(View.VISIBLE);

            String tmpScanSetting = context.getString(R.string.method_setting_name);
            String hintMessage = TextUtil.getFormattedString(R.string.hint_method_setting_format, tmpScanSetting);
            hint.set(hintMessage);
            // Returns here so the shared assignments below do not overwrite the not-selected
            // message and clear the icon.
            return;
        }
        description.set(descriptionText);
        descriptionIconId.set(descriptionIcon);
        visibility.set(View.GONE);

    }

    /**
     * 创建打印用的位图并保存
     */
    private String saveBitmapAsPaperSize(final Bitmap source) {

        // 纸张大小
        int paperSize = (int) printSettings.getValue(PrintSettingKey.PAPERSIZE.getKey());
        String filePath = null;
        for (PrintPaperSizeAttribute attr : PrintPaperSizeAttribute.values()) {
            if (paperSize == (int) attr.getValue()) {
                Bitmap resizedBitmap = PrintBitmaps.createPrintBitmap(source, attr);
                filePath = saveBitmapToJpeg(resizedBitmap);
                break;
            }
        }
        return filePath;
    }

    /**
     * 创建一个文件用于打印以保存它
     */
    private String saveFileAsPaperSize(final String source) {

        // 纸张大小
        int paperSize = (int) printSettings.getValue(PrintSettingKey.PAPERSIZE.getKey());
        String filePath = null;
        for (PrintPaperSizeAttribute attr : PrintPaperSizeAttribute.values()) {
            if (paperSize == (int) attr.getValue()) {
                Bitmap resizedBitmap = PrintBitmaps.resizePrintBitmap(source, attr);
                filePath = saveBitmapToJpeg(resizedBitmap);
                break;
            }
        }
        return filePath;
    }


    /**
     * Linear search for the PrintSetting whose label resource id equals item; when none matches,
     * the loop ends with i equal to values.length, so callers must pass a label that belongs to
     * some PrintSetting.
     */
    private int indexOfItemType(int item) {

        PrintSetting[] values = PrintSetting.values();
        int i = 0;
        for (int length = values.length; i < length; i++) {
            if (item == values[i].getLabelResId()) {
                break;
            }
        }
        return i;
    }

    /**
     * 设置项目更改时的操作
     */
    private void rebuildItems() {
        // Clearing first means the list is rebuilt from scratch in PrintSetting declaration order,
        // keeping only settings marked required.
        items.clear();
        for (PrintSetting printSetting : PrintSetting.values()) {
            if (printSetting.isRequired()) {
                switch (printSetting) {
                    case JOBPASSWORD:

                        // [作业类型]在公共以外时显示
                        Object jobtype = printSettings.getValue(PrintSettingKey.JOBTYPE.getKey());
                        // With a NORMAL job type the password row is left out; any other job type
                        // falls through into default on purpose, so the password row is added like
                        // every other setting.
                        if (PrintJobTypeAttribute.NORMAL.getValue().equals(jobtype)) {
                            continue;
                        }

                    default:

                        Object printSettingValue = printSettings.getValue(printSetting.getKeyName());
                        OptionItemViewModel item = new OptionItemViewModel(printSetting, printSettingValue, 0);
                        items.add(item);
                        break;
                }

            }
        }

    }

    /**
     * 项目选择（点击）时的处理。
     */
    public void onItemClicked(final AdapterView<?> parent, final View view, final int position, final long id) {
        OptionItemViewModel item = (OptionItemViewModel) parent.getItemAtPosition(position);
        PrintSetting setting = (PrintSetting) item.getItem();

        Bundle bundle = new Bundle();
        Context context = MyApplication.getAppContext();
        switch (setting) {
            case JOBPASSWORD:

                // Password input is limited to 0–8 half-width digits, pre-filled with the stored
                // value and shown masked.
                bundle.putString(BundleKey.LIMITATION_STRING.name(), context.getString(R.string.limitation_job_password));
                bundle.putString(BundleKey.DEFAULT.name(), (String) printSettings.getValue(PrintSettingKey.JOBPASSWORD.getKey()));
                bundle.putBoolean(BundleKey.IS_PASSWORD.name(), true);
                bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(), InputFilterType.HALF_WIDTH_NUMBER);
                bundle.putInt(BundleKey.MIN.name(), 0);
                bundle.putInt(BundleKey.MAX.name(), 8);
                break;

            case JOBUSERNAME:

                // User name input is limited to 0–8 half-width alphanumeric characters and is not
                // masked.
                bundle.putString(BundleKey.LIMITATION_STRING.name(), context.getString(R.string.limitation_job_username));
                bundle.putString(BundleKey.DEFAULT.name(), (String) printSettings.getValue(PrintSettingKey.JOBUSERNAME.getKey()));
                bundle.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(), InputFilterType.HALF_WIDTH_ALPHANUMERIC);
                bundle.putInt(BundleKey.MIN.name(), 0);
                bundle.putInt(BundleKey.MAX.name(), 8);
                break;
            default:

                break;
        }
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), setting, bundle);

    }

    /**
     * 解放
     */
    public void release() {

        if (bitmapCache != null) {
            // Eviction locks on the cache object, the same lock onGalleryChanged uses.
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
        }

        // Undoes the bus registration made in onResume so the @Subscribe handlers stop receiving
        // events.
        EventBus.getBus().unregister(this);
    }

    /**
     * 生命周期恢复
     */
    public void onResume() {

        // Registration comes first so preview-load and reset events raised while the screen is
        // visible reach this object.
        EventBus.getBus().register(this);

        updateMethodDisplay();

        // A missing preview list cannot be shown, so an error is published and the guide check is
        // skipped.
        if (filePaths == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_load_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return;
        }

        if (gallery != null) {
            // Takes the current size again when the gallery already exists, since the layout
            // listener in setGallery runs only once.
            viewWidth = gallery.getWidth();
            viewHeight = gallery.getHeight();
        }

        showGuideIfNeeded();

    }

    /**
     * 发送QR码的执行
     */
    public void startQrShare() {

        // Resizes the preview file to the current paper size again, so a paper size changed after
        // construction is honoured; the path is kept in savedFilePath for later deletion.
        savedFilePath = saveFileAsPaperSize(filePaths.get(0));

        if (savedFilePath == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_save_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return;
        }

        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(savedFilePath);
        // The list travels as the event object, while startJob sends its list inside a bundle.
        eventAggregator.publish(EventName.START_SHARE_QRCODE.name(), filePathList, null);

    }

    /**
     * 执行作业
     */
    public boolean startJob() {

        Bundle bundle = new Bundle();
        savedFilePath = saveFileAsPaperSize(filePaths.get(0));

        if (savedFilePath == null) {
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_save_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return false;
        }

        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(savedFilePath);
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePathList);

        eventAggregator.publish(EventName.START_JOB.name(), null, bundle);

        return true;

    }

    /**
     * EventAggregator的设定
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * Gallery的视图的设定
     */
    public void setGallery(Gallery gallery) {

        // Does nothing when no preview list exists, leaving any earlier gallery and adapter in
        // place.
        if (gallery == null || imageFiles == null) {
            return;
        }

        this.gallery = gallery;

        // 获取画廊视图的宽度和高度
        // 在这个阶段没有显示大小，所以高度/宽度为0
        // 所以在画廊测量完之前，设置一个用来获取视图宽/高的监听器。
        ViewTreeObserver observer = this.gallery.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 删除监听器只一次
                        PrintPreviewViewModel.this.gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // 视图尺寸可以在这里取
                        viewWidth = PrintPreviewViewModel.this.gallery.getWidth();
                        viewHeight = PrintPreviewViewModel.this.gallery.getHeight();

                        adapter = new PrintPreviewGalleryAdapter(imageFiles, viewWidth, viewHeight);
                        PrintPreviewViewModel.this.gallery.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        PrintPreviewViewModel.this.gallery
                                .setOnItemSelectedListener(new ItemSelectedListener());
                        PrintPreviewViewModel.this.gallery.setOnItemClickListener(new ItemClickListener());
                        // Restores the position saved by onGalleryChanged, or 0 on first
                        // attachment.
                        PrintPreviewViewModel.this.gallery.setSelection(selectedPosition);

                    }
                });

    }

    /**
     * 为滚轮提供一个位置
     */
    public void setSelectedPosition(int index) {
        if (gallery != null) {
            // Only moves the gallery; selectedPosition is not updated here, so a later gallery
            // swap restores the position from the old gallery instead.
            gallery.setSelection(index);
        }
    }

    /**
     * 生命周期暂停
     */
    public void onPause() {

    }

    /**
     * 关闭对话框事件的处理
     */
    @Subscribe
    public void onDismissDialog(PageEvent pageEvent) {
        // Any PageEvent closes the dialog; the event's contents are not read.
        eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);
    }

    /**
     * 打印机事件执行
     */
    @Subscribe
    public void onPrinterEvent(CountEvent countEvent) {
        // The count carries a string resource id; only the two print-service error messages end
        // the activity, and any other value is ignored.
        if (countEvent.getCount() == R.string.print_service_unavailable
                || countEvent.getCount() == R.string.print_service_disabled) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    /**
     * 重置事件执行
     */
    @Subscribe
    public void onResetEvent(IndexEvent indexEvent) {
        // 重置
        if (indexEvent.getIndex() == R.string.confirm_reset_settings) {
            // Reset restores the defaults and then writes pageEnd back as the string "1", so the
            // page range stays on the single preview page.
            printSettings.reset();
            String tmp = Integer.toString(pageEnd);
            printSettings.setValue(PrintSettingKey.PAGEEND.getKey(), tmp);
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);

        } else if (indexEvent.getIndex() == R.string.print_service_unavailable
                || indexEvent.getIndex() == R.string.print_service_disabled) {
            eventAggregator.publish(EventName.NEED_PRINT_SERVICE.name(), null, null);

        } else if (indexEvent.getIndex() == R.string.error_load_file) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);

            // 升级适用应用程序版本
        } else if (indexEvent.getIndex() == R.string.need_version_up) {
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        }

    }

    /**
     * 预览图片加载
     */
    @Subscribe
    public void onLoadPreviewImage(ViewPositionEvent viewPositionEvent) {

        // The event position indexes imageFiles, so it must lie inside the preview list; the
        // loader receives the file path, page index, shared cache and the measured gallery size to
        // scale the image.
        PreviewImageLoader.enqueue((ImageView) viewPositionEvent.getView(), imageFiles.get(viewPositionEvent.getPosition()).path, imageFiles
                .get(viewPositionEvent.getPosition()).pageIndex, viewPositionEvent.getPosition(),
                PreviewImageLoader.PreviewMode.PREVIEW_PRINT, MyApplication.getAppContext(), bitmapCache, viewWidth, viewHeight);
    }

    /**
     * 预览中点击动作
     */
    @Subscribe
    public void onPreviewItemClicked(ResultEvent eventResult) {
        // 点击画廊
        Bundle bundle = new Bundle();
        // The tapped position and the whole preview file list are forwarded so the receiver can
        // open the matching file.
        bundle.putInt(BundleKey.POSITION.name(), eventResult.getResult());
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, bundle);
    }

    /**
     * 文本项目当前值的更新
     */
    @Subscribe
    public void onItemRefresh(DataEvent busEvent) {
        // The event value must be a SettingInputViewModel, since the cast is unchecked.
        SettingInputViewModel viewModel = (SettingInputViewModel) busEvent.getValue();
        viewModel.setCurrentValue();
    }

    @Override
    public void onValueChanged(String key, Object value) {

        // A job type change rebuilds the list first, so the password row appears or disappears
        // before its value is updated below.
        if (PrintSettingKey.JOBTYPE.getKey().equals(key)) {
            rebuildItems();
        }

        // Only the first item with a matching key is updated; keys that match no visible item
        // change nothing here.
        for (int i = 0, n = items.size(); i < n; i++) {
            if (items.get(i).getItem().getKeyName().equals(key)) {
                items.get(i).updateValue(value);
                break;
            }
        }
    }

    /**
     * 监视当前网络的MFP连接，完成后执行连接处理，并删除保存的文件
     */
    public void printWithDevice(int batteryEvent) {
        // Without an active scan session nothing happens, including no file deletion.
        NetworkConnection scanSession = MyApplication.getInstance().getScanSession();
        if (scanSession == null) {
            return;
        }
        String networkName = scanSession.getNetwork().getHostName();
        // Waits on the session's host name and then wakes and connects to the device from the
        // completion callback.
        new MfpConnectionMonitor(networkName)
                .waitForTimeWait(new MfpConnectionMonitor.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        DeviceConnector.wakeUpAndConnect();
                    }
                });
        // The deletion is outside the callback, so it runs when waitForTimeWait returns rather
        // than being tied to onComplete.
        FileUtils.deleteRecursively(savedFilePath);
    }

    /**
     * 创建文本项目ViewModel。
     */
    public SettingInputViewModel createTextItemModel(int itemId, String title) {
        // Maps the label resource id to its PrintSetting; the new view model edits printSettings
        // directly, so its changes reach onValueChanged.
        int index = indexOfItemType(itemId);
        PrintSetting item = PrintSetting.values()[index];
        return new SettingInputViewModel(printSettings, item, title);
    }

    /**
     * 创建ViewModel项。
     */
    public SelectableItemListViewModel createItemModel(int itemId) {
        // Same lookup as createTextItemModel, but builds a list-selection editor bound to
        // printSettings.
        int index = indexOfItemType(itemId);
        PrintSetting item = PrintSetting.values()[index];
        return new SelectableItemListViewModel(printSettings, item);
    }

    /**
     * 获取打印方式设置。
     */
    public JobMethodAttribute getJobMethod() {
        // The stored method value is cast to String before conversion, so the setting must hold a
        // string.
        String methodString = (String) jobSettings.getValue(PrinterMethodKey.METHOD_TYPE.getKey());
        return JobMethodAttribute.stringOf(methodString);
    }

    /**
     * 检查打印方式设置。
     */
    public boolean isMethodSelected() {
        Object methodType = jobSettings.getValue(PrinterMethodKey.METHOD_TYPE.getKey());
        // The stored method type must not be null, since equals is called on it.
        return !methodType.equals(JobMethodAttribute.NOT_SELECTED.getValue());
    }

    /**
     * 工作设置的检查
     */
    public boolean isJobSettingValid() {
        // Only LOCKED print demands credentials; for example user "abc" with an empty password
        // returns false, and both fields filled returns true.
        Object jobtype = printSettings.getValue(PrintSettingKey.JOBTYPE.getKey());

        if (!jobtype.equals(PrintJobTypeAttribute.LOCKED.getValue())) {
            // 如果不是锁定打印，就没有错误。
            return true;
        } else {
            String userName = (String) printSettings.getValue(PrintSettingKey.JOBUSERNAME.getKey());
            String password = (String) printSettings.getValue(PrintSettingKey.JOBPASSWORD.getKey());
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 作業の実行
     */
    public void executeJob() {

        // The enabled flag is flashed before validation, so the button reacts even when the job is
        // rejected.
        FlashUtils.flashObservables(enabled);

        if (!isJobSettingValid()) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_locked_print_input_required);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return;
        }

        Object method = jobSettings.getValue(PrinterMethodKey.METHOD_TYPE.getKey());
        // NFC jobs are not logged here.
        if (!JobMethodAttribute.NFC.getValue().equals(method)) {
            logger.info(LogMessages.formatStart("Job execution, target: mfp_print, method: " + method));
        }

        // Each method publishes its own follow-up request; NFC and NOT_SELECTED publish nothing
        // from this method.
        if (JobMethodAttribute.QR.getValue().equals(method)) {
            eventAggregator.publish(EventName.REQUEST_QRCODE_READ.name(), null, null);
        } else if (JobMethodAttribute.DEVICE.getValue().equals(method)) {
            // The stored device id is looked up in the MFP registry and converted into a
            // DeviceSearch, which is sent as the event object for authentication.
            Long id = (Long) jobSettings.getValue(PrinterMethodKey.ID.getKey());
            JSONObject deviceInfo = MfpRegistry.getDeviceInfo(id);
            DeviceSearch di = DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.MFP, deviceInfo);
            eventAggregator.publish(EventName.START_SERIAL_AUTHENTICATION.name(), di, null);
        } else if (JobMethodAttribute.BLE.getValue().equals(method)) {
            eventAggregator.publish(EventName.REQUEST_BLE_READ.name(), null, null);
        }
    }

    /**
     * ガイドボタンクリック処理。
     */
    public void onGuideButtonClick() {
        eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
    }

    /**
     * MFPクリック処理。
     */
    public void onMfpClick() {
        // A fresh PrintServerViewModel is used only to count methods; the error appears only when
        // it has no job methods and is also not selectable.
        PrintServerViewModel printServerViewModel = new PrintServerViewModel(null);
        if (printServerViewModel.getJobMethods().size() == 0 && !printServerViewModel.isSelectable()) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_registered_mfp);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
        } else {
            eventAggregator.publish(EventName.ON_CLICK_MFP.name(), null, null);
        }
    }

    /**
     * 选择照片的各种变化。
     */
    public void onGalleryChanged(final Gallery gallery) {
        // Cached bitmaps were scaled for the old gallery size, so they are cleared even when the
        // new gallery is null.
        if (bitmapCache != null) {
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
        }

        if (gallery == null) {
            return;
        }

        // 记住前一个位置
        selectedPosition = this.gallery.getSelectedItemPosition();

        // 为滚动视图设置视图
        setGallery(gallery);
    }

    // 删除临时文件
    public void deleteTempFiles() {
        // Deletes the paper-sized preview file from the constructor and the file saved by the last
        // startJob or startQrShare call.
        FileUtils.deleteRecursively(filePaths.get(0));
        FileUtils.deleteRecursively(savedFilePath);
    }

}
