/*
 * Drives the screen that sends files or a converted document to an IWB, keeping data-binding
 * fields, setting rows and a preview gallery in step with stored settings. One constructor reads
 * file paths and an optional PDF password from the activity intent; the other takes a
 * DocumentSource that convertDocument later turns into image files. setEventAggregator must run
 * before onStart, convertDocument, executeJob or any click handler, because they all publish
 * through that aggregator. onStart and onStop pair registration on the Otto bus, whose events feed
 * previews, dialogs and finishing. Setting changes arrive through onValueChanged, which clears the
 * shared thumbnail cache and reconverts when a conversion option changed.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.DEVICE;
import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.NFC;
import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.NOT_SELECTED;
import static com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute.QR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.documentconverter.BitmapDecorator;
import com.velralio.smartdeviceconnector.model.documentconverter.ConversionProvider;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DateStamp;
import com.velralio.smartdeviceconnector.model.documentconverter.DateStamp.DateFormatStyle;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.documentconverter.ImageFilter;
import com.velralio.smartdeviceconnector.model.documentconverter.MultiPageLayoutConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.MultiPageLayoutConverter.PageLayout;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader.PreviewMode;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.iwb.register.IwbDeviceRegister;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.PrintSizeTable;
import com.velralio.smartdeviceconnector.model.util.PrintSizeTable.DeviceKind;
import com.velralio.smartdeviceconnector.model.util.PrintSizeTable.PrintImageSize;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.adapter.ImageThumbnailAdapter;
import com.velralio.smartdeviceconnector.viewmodel.item.CombineOption;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroupItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.TimeStampType;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemClickListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemSelectedListener;
import com.squareup.otto.Subscribe;

import app.events.BusProvider;
import app.events.CountEvent;
import app.events.ErrorEvent;
import app.events.PageEvent;
import app.events.ResultEvent;
import app.events.ViewPositionEvent;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;
import app.event.BundleKey;
import app.event.EventName;
import settings.FeatureToggle;
import settings.PjsSettingKey;
import settings.IwbSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <PRE>
 * IWB送信画面のViewModelクラス
 * </PRE>
 */
public class IwbSendViewModel implements OnChangeListener {

    /**
     * Writes the start and input entries of conversion and job execution through LogMessages.
     */
    private static final Logger log = LoggerFactory.getLogger(IwbSendViewModel.class);

    /**
     * Drawable id of the current send method, set from methodIconMap in updateMethodView.
     */
    public ObservableInt iconRes = new ObservableInt();
    public ObservableField<String> titleText = new ObservableField<>();
    public ObservableField<String> summaryText = new ObservableField<>();
    /**
     * Drawable id for the method summary; updateMethodView sets it to 0 when the method is neither
     * NFC, QR nor DEVICE.
     */
    public ObservableInt titleResId = new ObservableInt();
    public ObservableInt emptyVisibility = new ObservableInt();
    /**
     * 設定エリアの表示・非表示
     */
    public ObservableInt settingAreaVisibility = new ObservableInt();
    /**
     * Loaded from the IWB settings in buildSettingItems and written back in onStop, so edits in
     * between live only in this field.
     */
    public ObservableField<String> passcode = new ObservableField<>();
    /**
     * Passed to FlashUtils.flashObservables at the start of each executeJob call.
     */
    public ObservableBoolean actionEnabled = new ObservableBoolean(true);
    /**
     * リストの表示・非表示（設定項目）
     */
    public ObservableInt listVisibility = new ObservableInt();
    /**
     * updateMethodView hides this for NFC, QR and DEVICE and shows it only in the branch for any
     * other method.
     */
    public ObservableInt itemVisibility = new ObservableInt();

    /**
     * Filled only in the branch of updateMethodView that handles a method other than NFC, QR or
     * DEVICE.
     */
    public ObservableField<String> infoText = new ObservableField<>();

    public ObjectObservable bindClickedItem = new ObjectObservable();

    /**
     * Horizontal and vertical padding handed to MultiPageLayoutConverter when image pages are
     * combined.
     */
    private static final float combinePaddingX = 30f;
    private static final float combinePaddingY = 70f;

    /**
     * Rows are built once by buildSettingItems and kept in step by onValueChanged; the visibility
     * rules in updateMethodView read whether the list is empty.
     */
    public ObservableArrayList<IwbSettingItemViewModel> settingItems = new ObservableArrayList<>();
    /**
     * This view model is passed as the OnChangeListener, so changes to IWB settings come back
     * through onValueChanged.
     */
    private SettingInterface settingsModel = SettingFactory.createSetting(SettingType.IWB, this);
    /**
     * Set by attachGallery; it stays null until a gallery has been attached with something to
     * show.
     */
    private Gallery gallery = null;

    private ImageThumbnailAdapter adapter = null;

    /**
     * Starts as the intent's file list, or empty for a DocumentSource; a successful conversion
     * replaces it with the converted file list.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Preview entries matching filePaths; null after the DocumentSource constructor until a
     * conversion succeeds, which also makes refreshAdapter do nothing.
     */
    private ArrayList<PreviewInfo> imageFiles = null;

    /**
     * サムネイル情報のキャッシュ
     */
    private LruCache<Integer, Bitmap> thumbnailCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {

        // Because sizes are counted in KB, AppConstants.CACHE_SIZE is read as a KB budget; a
        // bitmap of 4,000,000 bytes counts as 3906.
        @Override
        protected int sizeOf(Integer key, Bitmap bitmap) {
            // bitmapのサイズをKB単位で返す
            return bitmap.getByteCount() / 1024;
        }
    };

    /**
     * Gallery size taken after layout in attachGallery and again in onStart, used as the target
     * size when preview images load.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Gallery position saved by releaseGallery and reapplied once the next attached gallery has
     * laid out.
     */
    private int selectedPosition = 0;

    /**
     * Target of every UI request this class makes; it must be set before the first publish.
     */
    private EventAggregator eventAggregator;
    /**
     * Null when the screen was opened with file paths, which makes getDocumentType return UNKNOWN
     * and isSettingChanged return false.
     */
    private DocumentSource documentType = null;
    /**
     * Handle of the running conversion, kept so onFinishActivityEvent can cancel it.
     */
    private DocumentConverter.ConvertJob converterTask = null;
    /**
     * Stays null unless the intent carries the PDF password extra.
     */
    private String pdfPassword = null;
    private View methodView;
    private View detailView;
    /**
     * Holds the activity passed to the constructor; it resolves labels in isSettingChanged and
     * builds preview info after conversion.
     */
    private Context context;

    /**
     * 変換されたドキュメント情報を保存するディレクトリ
     */
    private static final String
            CONVERTED_IMAGE_DIR =
            AppConstants.getCacheDirPath() + "/ConvertedImage";
    /**
     * 送信方法とドローバブルIDのマップ
     */
    private static final Map<Object, Integer> methodIconMap = new HashMap<Object, Integer>() {
        {
            // Maps each stored method value to its icon; NOT_SELECTED shares the device icon, and
            // updateMethodView reads whatever value is stored.
            put(NFC.getValue(), R.drawable.ic_iwb_nfc);
            put(QR.getValue(), R.drawable.ic_iwb_qr);
            put(NOT_SELECTED.getValue(), R.drawable.ic_iwb_device);
            // 端末選択
            put(DEVICE.getValue(), R.drawable.ic_iwb_device);
        }
    };

    /**
     * Title strings per method; NOT_SELECTED uses the device title, so an unselected method is
     * titled like device selection.
     */
    private static final Map<Object, Integer> methodTitleMap = new HashMap<Object, Integer>() {
        {
            put(JobMethodAttribute.NFC.getValue(), R.string.iwb_method_nfc);
            put(NOT_SELECTED.getValue(), R.string.iwb_method_device);
            put(DEVICE.getValue(), R.string.iwb_method_device);
            put(JobMethodAttribute.QR.getValue(), R.string.iwb_method_qr);
        }
    };
    /**
     * 送信方法とインスタンスの生成用のキーのマップ
     */
    private static final Map<Object, String> methodSettingKeyMap = new HashMap<Object, String>() {
        {
            // Has no NOT_SELECTED entry, so for that method isMethodNotDisplayed finds no key and
            // returns false and no guide is shown.
            put(NFC.getValue(), FeatureToggle.IWB_NFC.getKey());
            put(QR.getValue(), FeatureToggle.IWB_QR.getKey());
            put(DEVICE.getValue(), FeatureToggle.IWB_DEVICE.getKey());
        }
    };

    /**
     * コンストラクタ
     *
     * @param activity アクティビティ
     */
    public IwbSendViewModel(@Nonnull Activity activity) {
        // Both paths and preview info are derived here from the same intent, so imageFiles matches
        // filePaths from the start.
        this.context = activity;
        this.filePaths = loadFilePaths(activity);
        this.imageFiles = PreviewInfoUtil.buildPreviewInfoList(this.filePaths, activity);

        // PDFパスワードの読み込み
        Intent activityIntent = activity.getIntent();
        // The password is read only when the extra exists and the extras bundle is non-null;
        // otherwise pdfPassword stays null.
        if (activityIntent != null && activityIntent.hasExtra(BundleKey.PDF_PASSWORD.name())) {
            Bundle extras = activityIntent.getExtras();
            if (extras != null) {
                this.pdfPassword = extras.getString(BundleKey.PDF_PASSWORD.name());
            }
        }

        // The first path alone decides the recorded job source type; an empty list records
        // nothing.
        if (!filePaths.isEmpty()) {
            FlurryJobParams.setJobSourceType(filePaths.get(0));
        }
    }

    /**
     * コンストラクタ
     *
     * @param activity     アクティビティ
     * @param documentType 変換済みのドキュメント情報
     */
    public IwbSendViewModel(@Nonnull Activity activity, @Nonnull DocumentSource documentType) {
        // filePaths keeps its empty initial list and imageFiles stays null, so the gallery shows
        // nothing until convertDocument succeeds.
        this.context = activity;
        this.documentType = documentType;
        // Any type other than PDF, including WEB or IMAGE, is recorded as ".jpg".
        String fileType = documentType.getType() == DocumentSource.SourceType.PDF ? ".pdf" : ".jpg";
        FlurryJobParams.setJobSourceType(fileType);
    }

    /**
     * ガイドを表示するかどうか
     */
    private void showGuideIfNeeded() {
        // Runs only while the current method's initial-display flag is still false.
        if (isMethodNotDisplayed()) {
            SettingInterface
                    initialdisplaypjsetModel =
                    SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
            SettingInterface
                    iwbmethodModel =
                    SettingFactory.createSetting(SettingType.IWB_METHOD, null);
            Object
                    method =
                    iwbmethodModel.getValue(PjsSettingKey.METHOD_TYPE.getKey());
            // Setting the flag to true first means the next call to isMethodNotDisplayed returns
            // false, so the guide is triggered once per method.
            initialdisplaypjsetModel.setValue(methodSettingKeyMap.get(method), true);

            // Sends an empty Bundle as the guide request, whereas onGuideClick sends null.
            eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, new Bundle());
        }
    }

    /**
     * MFPの選択項目を更新
     */
    private void updateMethodView() {
        // Reads the method fresh from storage on each call, so a change made elsewhere shows on
        // the next onStart.
        Context appContext = MyApplication.getAppContext();

        SettingInterface
                methodSetting =
                SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        Object method = methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        // Icon and title come from the lookup maps before the branch below picks the summary text.
        iconRes.set(methodIconMap.get(method));
        titleText.set(appContext.getString(methodTitleMap.get(method)));

        String summary;
        int title;
        // Methods are told apart by their stored value; only the DEVICE branch reads more
        // settings, to build its summary.
        if (method.equals(NFC.getValue())) {
            summary = appContext.getString(R.string.iwb_summary_nfc);
            title = R.drawable.ic_iwb_summary_nfc;
        } else if (method.equals(QR.getValue())) {
            summary = appContext.getString(R.string.iwb_summary_qr);
            title = R.drawable.ic_iwb_summary_qr;
        } else if (method.equals(DEVICE.getValue())) {
            // 複合機選択時の項目文字列
            String location = (String) methodSetting.getValue(PjsSettingKey.LOCATION.getKey());
            // With name "Room A" and location "3F" the summary is "Room A(3F)"; an empty or null
            // location gives just the name.
            if (TextUtils.isEmpty(location)) {
                summary = (String) methodSetting.getValue(PjsSettingKey.NAME.getKey());
            } else {
                summary =
                        methodSetting.getValue(PjsSettingKey.NAME.getKey()) + "(" + location
                                + ")";
            }
            title = R.drawable.ic_iwb_summary_device;
        } else {
            // Any other stored value, such as NOT_SELECTED, ends here: it sets the summary, clears
            // titleResId, shows the info line and returns before content descriptions and area
            // visibility are touched.
            summary = appContext.getString(R.string.iwb_summary_not_selected);
            summaryText.set(summary);
            titleResId.set(0);
            itemVisibility.set(View.VISIBLE);
            infoText.set(TextUtil.getFormattedString(R.string.iwb_info_format,
                    appContext.getString(R.string.iwb_info_target)));
            return;
        }

        summaryText.set(summary);
        titleResId.set(title);

        // The views come from bindViews; before it runs both are null and their descriptions are
        // skipped.
        if (methodView != null) {
            methodView.setContentDescription(titleText.get());
        }
        if (detailView != null) {
            String desc = TextUtil.joinWithPeriods(appContext.getString(R.string.iwb_method_description), summary);
            detailView.setContentDescription(desc);
        }

        // QR hides the empty view, while NFC and DEVICE show it; the two checks below depend on
        // this choice.
        if (method.equals(QR.getValue())) {
            itemVisibility.set(View.GONE);
            emptyVisibility.set(View.GONE);
        } else {
            itemVisibility.set(View.GONE);
            emptyVisibility.set(View.VISIBLE);
        }

        // The setting area is hidden only when the empty view is gone and no rows exist, for
        // example QR with a file-path source.
        if (emptyVisibility.get() == View.GONE && settingItems.isEmpty()) {
            settingAreaVisibility.set(View.GONE);
        } else {
            settingAreaVisibility.set(View.VISIBLE);
        }
        // The list shows only when the empty view is visible and at least one row exists, so for
        // QR it is hidden whatever the rows.
        if (emptyVisibility.get() == View.VISIBLE && !settingItems.isEmpty()) {
            listVisibility.set(View.VISIBLE);
        } else {
            listVisibility.set(View.GONE);
        }
    }

    /**
     * 変換設定の集約変換モードを取得する。
     *
     * @return 集約変換モード
     */
    private PageLayout getCombineMode() {
        // The map is rebuilt on each call and the selected COMBINE option is cast to CombineOption
        // before lookup.
        @SuppressWarnings("serial")
        Map<ResourceItem, PageLayout> modeMap = new HashMap<ResourceItem, PageLayout>() {

            {
                put(CombineOption.NONE, PageLayout.NONE);
                put(CombineOption._2_IN_1_HORIZONTAL_LEFT, PageLayout._2_IN_1_HORIZONTAL_LEFT);
                put(CombineOption._2_IN_1_HORIZONTAL_RIGHT, PageLayout._2_IN_1_HORIZONTAL_RIGHT);
                put(CombineOption._2_IN_1_VERTICAL_TOP, PageLayout._2_IN_1_VERTICAL_TOP);
                put(CombineOption._4_IN_1_HORIZONTAL_LEFT_TOP, PageLayout._4_IN_1_HORIZONTAL_LEFT_TOP);
                put(CombineOption._4_IN_1_HORIZONTAL_RIGHT_TOP, PageLayout._4_IN_1_HORIZONTAL_RIGHT_TOP);
                put(CombineOption._4_IN_1_VERTICAL_LEFT_TOP, PageLayout._4_IN_1_VERTICAL_LEFT_TOP);
                put(CombineOption._4_IN_1_VERTICAL_RIGHT_TOP, PageLayout._4_IN_1_VERTICAL_RIGHT_TOP);
            }
        };
        // The result is null if the selected CombineOption has no entry in the map.
        return modeMap.get((CombineOption) OptionGroupItem.COMBINE.findSelectedOption());
    }

    /**
     * 変換設定のドキュメント種別を取得する。
     *
     * @return ドキュメント種別
     */
    private DocumentSource.SourceType getDocumentType() {
        // Converts a missing DocumentSource into UNKNOWN so callers can compare types without a
        // null check.
        if (documentType == null) {
            return DocumentSource.SourceType.UNKNOWN;
        } else {
            return documentType.getType();
        }
    }

    /**
     * Intentに指定されたファイルパスを読み込む。
     *
     * @return ファイルパス一覧
     */
    @Nonnull
    private ArrayList<String> loadFilePaths(Activity activity) {

        // Each early return gives a new empty list, so callers never receive null.
        ArrayList<String> filePaths = new ArrayList<>();
        if (activity == null) {
            return filePaths;
        }

        Intent activityIntent = activity.getIntent();
        if (activityIntent == null) {
            return filePaths;
        }

        if (!activityIntent.hasExtra(BundleKey.FILE_PATH_LIST.name())) {
            return filePaths;
        }
        Bundle extras = activityIntent.getExtras();
        if (extras == null) {
            return filePaths;
        }
        // When present, the list from the intent extras is returned itself rather than a copy.
        ArrayList<String> names = extras.getStringArrayList(BundleKey.FILE_PATH_LIST.name());
        if (names != null) {
            filePaths = names;
        }
        return filePaths;
    }

    /**
     * 変換設定の時刻印字モードを取得する。
     *
     * @return 時刻印字モード
     */
    private DateFormatStyle getTimeStampMode() {

        // The selected TIME_STAMP option is cast to TimeStampType; the result is null if it has no
        // entry in the map below.
        final TimeStampType optionItem = (TimeStampType) OptionGroupItem.TIME_STAMP.findSelectedOption();
        @SuppressWarnings("serial")
        Map<ResourceItem, DateFormatStyle> modeMap = new HashMap<ResourceItem, DateFormatStyle>() {

            {
                put(TimeStampType.NONE, DateFormatStyle.NONE);
                put(TimeStampType.DATE, DateFormatStyle.DATE);
                put(TimeStampType.DATE_TIME, DateFormatStyle.DATE_TIME);
            }
        };
        return modeMap.get(optionItem);
    }

    /**
     * 設定項目行の情報をセットしたリストを生成。
     */
    private void buildSettingItems() {

        // 暗証番号
        passcode.set((String) settingsModel.getValue(IwbSetting.PASSCODE.getKey()));

        // Rows are built only while the list is empty, so repeated bindViews calls refresh the
        // passcode but never duplicate rows.
        if (settingItems.isEmpty()) {
            for (OptionGroupItem group : OptionGroupItem.values()) {

                // ドキュメント形式から項目の有効/無効を決定

                switch (group) {
                    // SIZE is kept only for WEB; TIME_STAMP and COMBINE only for IMAGE. With a PDF
                    // source or no DocumentSource (UNKNOWN) all three are skipped.
                    case SIZE:
                        // サイズはWEBのみ表示
                        if (getDocumentType() != DocumentSource.SourceType.WEB) {
                            continue;
                        }
                        break;
                    case TIME_STAMP:
                    case COMBINE:
                        // 時刻印字、集約変換は画像のみ表示
                        if (getDocumentType() != DocumentSource.SourceType.IMAGE) {
                            continue;
                        }
                        break;
                    default:
                        break;
                }

                // 設定値を取得
                Object value = settingsModel.getValue(group.getKeyName());
                // Each row starts from the stored value for its group key.
                IwbSettingItemViewModel item = new IwbSettingItemViewModel(group, value, 0);
                settingItems.add(item);
            }
        }
    }

    /**
     * 変換関連の設定が変更されたかどうかを返す。
     *
     * @param key 変更された項目のキー文字列
     * @return 変換関連の設定が変更されたかの判定（されたらtrue）
     */
    private boolean isSettingChanged(String key) {

        // ドキュメントが未取得なら判定しない。
        if (documentType == null) {
            return false;
        }

        // 変換設定項目に変更があったかを返す。
        if (key.equals(IwbSetting.SIZE.getKey())
                || key.equals(IwbSetting.COMBINE.getKey())
                || key.equals(IwbSetting.TIME_STAMP.getKey())) {
            // Only the first row whose key matches decides the answer; if no row has that key the
            // method returns false.
            for (IwbSettingItemViewModel item : settingItems) {
                if (item.getKeyItem().getKeyName().equals(key)) {

                    // The row still shows the old label here because onValueChanged updates rows
                    // after calling this, so a differing selected label means the value changed.
                    final String storedValue = item.bindValueText.get();
                    return (!storedValue.equals(context.getString(item.getKeyItem().findSelectedOption().getLabelResId())));
                }
            }
        }

        return false;
    }

    /**
     * 元の値を確認して、ガイドを表示すべきかどうかを判定する
     *
     * @return true 表示しない／false 表示する。
     */
    private boolean isMethodNotDisplayed() {
        // Reads both settings fresh on every call rather than keeping them in fields.
        SettingInterface
                initialdisplaypjsetModel =
                SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
        SettingInterface
                iwbmethodModel =
                SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        Object
                method =
                iwbmethodModel.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        // Methods without an entry, such as NOT_SELECTED, give a null key and a false result.
        String key = methodSettingKeyMap.get(method);

        // Returns true only while the method's initial-display flag is false, which is the case in
        // which showGuideIfNeeded triggers the guide and convertDocument skips the progress
        // dialog.
        return key != null && !((boolean) initialdisplaypjsetModel.getValue(key));
    }

    /**
     * サムネイルキャッシュを解放し、必要ならGalleryを再設定する。
     *
     * @param temporaryGallery 再びAdapterを設定する場合はnon-null
     */
    public void releaseGallery(Gallery temporaryGallery) {

        // Thumbnails are evicted even when no gallery is given, so a null argument only clears the
        // cache.
        if (thumbnailCache != null) {
            synchronized (thumbnailCache) {
                thumbnailCache.evictAll();
            }
        }

        // With a non-null gallery, the position is read from the previously attached gallery
        // before the new one replaces it.
        if (temporaryGallery == null) {
            return;
        }

        // 再度AdapterをGalleryに設定する場合のみ選択位置を保存＆AdapterをSetする。
        selectedPosition = gallery.getSelectedItemPosition();
        // The saved position is applied again only after the new gallery's first layout pass.
        attachGallery(temporaryGallery);
    }

    /**
     * 変換した画像を保存したディレクトリを削除。
     */
    public void clearConvertedImages() {
        // Removes the contents of the conversion output directory, the same one convertDocument
        // writes to.
        FileUtils.deleteChildren(CONVERTED_IMAGE_DIR);
    }

    /**
     * 設定項目を選択したときの処理。
     *
     * @param av       アダプタビュー
     * @param v        ビュー
     * @param position ポジション
     * @param id       ID
     */
    public void onItemClicked(AdapterView<?> av, View v, int position, long id) {
        // The clicked row's option group is sent as the event object, leaving the selection screen
        // to whoever handles it.
        IwbSettingItemViewModel item = (IwbSettingItemViewModel) av.getItemAtPosition(position);
        OptionGroupItem optionItem = (OptionGroupItem) item.getKeyItem();

        eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), optionItem, null);
    }

    /**
     * onStop時の処理。
     */
    public void onStop() {

        // LruCacheの開放
        if (thumbnailCache != null) {
            // Locking on the cache object keeps the eviction from interleaving with other
            // synchronized uses of the same cache.
            synchronized (thumbnailCache) {
                thumbnailCache.evictAll();
            }
        }

        // Matches the registration in onStart so bus events stop reaching this object while
        // stopped.
        BusProvider.getBus().unregister(this);

        // The passcode is saved only here, so an edit is stored when the screen stops.
        settingsModel.setValue(IwbSetting.PASSCODE.getKey(),
                passcode.get());
    }

    /**
     * onStart時の処理。
     */
    public void onStart() {
        // Registers before the error check below, so the error path still leaves the object
        // registered until onStop.
        BusProvider.getBus().register(this);

        // The method view is refreshed before the input check, so it is current even when the
        // error is shown.
        updateMethodView();

        // ドキュメントとファイルパス両方が空の場合だけエラーを表示。
        if (filePaths.isEmpty() && documentType == null) {
            // Reached only when the intent had no paths and no DocumentSource was given; the early
            // return also skips the guide.
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_file);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            return;
        }

        // Uses the current gallery size when a gallery is already attached; otherwise the sizes
        // from the layout listener are kept.
        if (gallery != null) {
            viewWidth = gallery.getWidth();
            viewHeight = gallery.getHeight();
        }

        // Guide display comes last, after the method view and sizes are set.
        showGuideIfNeeded();
    }

    /**
     * Has an empty body, so calling it changes no state.
     */
    public void onIdle() {
    }

    /**
     * EventAggregatorを登録する。
     *
     * @param aggregator EventAggregator
     */
    public void setEventAggregator(EventAggregator aggregator) {
        // Must be called before onStart, since that and most other methods publish through this
        // aggregator without a null check.
        this.eventAggregator = aggregator;
    }

    /**
     * GalleryにAdapterを設定。
     *
     * @param gallery ギャラリー
     */
    public void attachGallery(Gallery gallery) {

        // 画像一覧、ドキュメントのいずれも無ければ処理中断。
        if (gallery == null || (imageFiles == null && documentType == null)) {
            return;
        }

        // Stored only after the guard, so a null gallery or a screen with nothing to show keeps
        // the previous reference.
        this.gallery = gallery;

        // レイアウト完了後にサイズを取得してAdapterを設定
        ViewTreeObserver vto = gallery.getViewTreeObserver();
        // Sizes are unknown before layout, so the adapter is attached from the first global layout
        // callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes this body run once per attachGallery call, not
                // on every later layout.
                IwbSendViewModel.this.gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // プレビュー向けにビューのサイズを決定。
                viewWidth = IwbSendViewModel.this.gallery.getWidth();
                viewHeight = IwbSendViewModel.this.gallery.getHeight();
                // The adapter is set after the sizes are read, and the saved position is applied
                // last so it refers to the new items.
                refreshAdapter();
                IwbSendViewModel.this.gallery.setOnItemSelectedListener(new ItemSelectedListener());
                IwbSendViewModel.this.gallery.setOnItemClickListener(new ItemClickListener());

                // 選択位置復元
                IwbSendViewModel.this.gallery.setSelection(selectedPosition);
            }
        });
    }

    /**
     * ギャラリーに画像情報を更新。
     */
    public void refreshAdapter() {

        // Each call builds a new adapter from the current imageFiles; with null imageFiles the
        // gallery keeps its old adapter.
        if (imageFiles != null) {
            adapter = new ImageThumbnailAdapter(imageFiles);
            gallery.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * ギャラリーの選択位置を直接設定。
     *
     * @param position 選択したいポジション
     */
    public void selectPosition(int position) {
        // Does nothing before a gallery is attached.
        if (gallery != null) {
            gallery.setSelection(position);
        }
    }

    /**
     * ビューを取得し、設定項目を生成する。
     *
     * @param view ビュー
     */
    public void bindViews(View view) {

        // A null view leaves methodView, detailView and the rows unchanged.
        if (view == null) {
            return;
        }

        // These views receive content descriptions in updateMethodView.
        methodView = view.findViewById(R.id.iwb_method_item);
        detailView = view.findViewById(R.id.iwb_method_detail);

        // Rows are built after the views are found, and only the first call with an empty list
        // adds rows.
        buildSettingItems();
    }

    /**
     * ドキュメント変換を行う。
     */
    public void convertDocument() {

        // Logs UNKNOWN when no DocumentSource was given.
        log.info(LogMessages.formatStart("Document conversion, type: " + getDocumentType()));

        // Captured once so the success callback dismisses the progress dialog only if this call
        // showed it.
        final boolean notDisplayed = isMethodNotDisplayed();

        // ガイドを表示する場合は、進捗ダイアログを出さない。
        if (!notDisplayed) {
            Bundle args = new Bundle();
            args.putInt(BundleKey.TITLE_ID.name(), R.string.converting_document);
            eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, args);
        }

        // 変換終了時処理。
        DocumentConverter.ConvertCallback callback = new DocumentConverter.ConvertCallback() {
            // Runs when conversion finishes; it swaps in the converted files as the new filePaths
            // and preview list.
            @Override
            public void onSuccess(ArrayList<String> fileList) {
                // プレビュー向けに画像情報を生成。
                filePaths = fileList;
                // Preview info is rebuilt from the new file list, so gallery positions now index
                // converted pages.
                imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, context);
                refreshAdapter();

                // 変換終了したらダイアログを消す。（ガイド画面時はガイドをそのままにする）
                if (!notDisplayed) {
                    eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                }
            }

            // The progress dialog is not dismissed here; onErrorDialogEvent dismisses it when the
            // conversion error dialog reports back.
            @Override
            public void onError() {
                Bundle bundle = new Bundle();
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_document_conversion);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            }
        };

        log.info(LogMessages.formatInput(LogMessages.describeFileType(documentType)));

        // A non-null provider handles the conversion itself; only without one are the IWB image
        // size, decorators and filters applied.
        ConversionProvider printable = ConverterFactory.createPrintable(documentType);
        if (printable != null) {
            // The returned task is kept so a cancel from the progress dialog can stop it.
            converterTask = printable.startConversion(callback);
        } else {
            // 画像サイズを取得。
            PrintImageSize
                    printSize =
                    PrintSizeTable.findImageSize(DeviceKind.IWB);

            // Target size and resolution come from the print size table for the IWB device kind.
            int width = printSize.getWidth();
            int height = printSize.getHeight();
            int dpi = printSize.getDpi();
            log.info(LogMessages.formatInput("width: " + width));
            log.info(LogMessages.formatInput("height: " + height));
            log.info(LogMessages.formatInput("dpi: " + dpi));

            // ドキュメント変換。
            DocumentConverter converter;
            List<BitmapDecorator> decorators = new ArrayList<>();
            List<ImageFilter> filters = new ArrayList<>();

            // 時刻印字、集約変換は画像のみ
            if (getDocumentType() == DocumentSource.SourceType.IMAGE) {
                // Only IMAGE sources get the date stamp and page combining, matching the rows that
                // buildSettingItems shows for images.
                decorators.add(new DateStamp(getTimeStampMode()));
                filters.add(new MultiPageLayoutConverter(
                        getCombineMode(), combinePaddingX, combinePaddingY));
            }

            // Output goes to CONVERTED_IMAGE_DIR, which clearConvertedImages empties.
            converter = ConverterFactory.create(documentType, width, height, decorators, filters);
            converter.setResolution(dpi);
            converter.setOutputDir(CONVERTED_IMAGE_DIR);
            // Runs asynchronously; results arrive through the callback above.
            converterTask = converter.startAsync(callback);
        }
    }

    /**
     * ダイアログを閉じるイベントを受信。
     *
     * @param event イベント
     */
    @Subscribe
    public void onDismissDialogEvent(PageEvent event) {
        // Any PageEvent on the bus is passed on as a dismiss request; the event's contents are not
        // read.
        eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);
    }

    /**
     * Activityを終了するイベントを受信。
     *
     * @param event イベント
     */
    @Subscribe
    public void onFinishActivityEvent(CountEvent event) {
        // The event's count is compared with the converting-document string id, so only that
        // dialog's cancel stops conversion and finishes.
        if (event.getCount() == R.string.converting_document) {

            // 変換処理があれば停止。
            if (converterTask != null) {
                // converterTask is null when no conversion was started, and then only the finish
                // request is sent.
                converterTask.cancel();
            }

            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    /**
     * ダイアログのイベント通知を受信。
     *
     * @param event イベント
     */
    @Subscribe
    public void onErrorDialogEvent(ErrorEvent event) {
        // The dialog is told apart by its string id; ids other than the three checked here are
        // ignored.
        if (event.getDialogId() == R.string.reset_setting) {
            // 設定をリセットする
            settingsModel.reset();
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        } else if (event.getDialogId() == R.string.need_version_up) {
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        } else if (event.getDialogId() == R.string.error_document_conversion) {
            // This is where the progress dialog left open by a failed conversion is dismissed.
            eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
        }
    }

    /**
     * プレビュー用の画像イベント通知を受信。
     *
     * @param event イベント
     */
    @Subscribe
    public void onPreviewImageEvent(ViewPositionEvent event) {

        // プレビュー画像の読み込みを開始する。
        PreviewImageLoader.enqueue(
                (ImageView) event.getView(),
                imageFiles.get(event.getPosition()).path, imageFiles.get(event.getPosition()).pageIndex,
                event.getPosition(),
                PreviewMode.PREVIEW_PJS,
                MyApplication.getAppContext(), thumbnailCache, viewWidth, viewHeight);
    }

    /**
     * プレビューアイテムの選択イベントを受信。
     *
     * @param event イベント
     */
    @Subscribe
    public void onPreviewItemClickedEvent(ResultEvent event) {

        // The event's result is used as the clicked preview position.
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.POSITION.name(), event.getResult());
        // Sends the current filePaths, which after a conversion are the converted files rather
        // than the original input.
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);

        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, bundle);
    }

    /**
     * Called by the IWB settings model for each changed key, including the reset done in
     * onErrorDialogEvent.
     */
    @Override
    public void onValueChanged(String key, Object value) {

        // 設定値が変化したらキャッシュをクリア
        synchronized (thumbnailCache) {
            // Any setting change evicts all thumbnails, so previews load again on the next
            // request.
            thumbnailCache.evictAll();
        }

        // The reconversion check must run before the row is updated, since it compares the row's
        // old label with the newly selected option.
        if (isSettingChanged(key)) {
            convertDocument();
        }

        // 設定値をリストへ反映。
        for (IwbSettingItemViewModel item : settingItems) {
            // Only the first row with the key is updated; keys with no row, such as the passcode,
            // change no row.
            if (item.getKeyItem().getKeyName().equals(key)) {
                item.updateValue(value);
                break;
            }
        }
    }

    /**
     * リソースIDに対応する設定項目のViewModelを生成する。
     *
     * @param resourceId リソースID
     * @return 設定項目のViewModel
     */
    public SelectableItemListViewModel getItemViewModel(int resourceId) {

        // If no group's label id matches, groupItem stays null and is passed on as is.
        OptionGroupItem groupItem = null;
        for (OptionGroupItem item : OptionGroupItem.values()) {
            if (resourceId == item.getLabelResId()) {
                groupItem = item;
                break;
            }
        }

        // Each call builds a new view model bound to the shared IWB settings model.
        return new SelectableItemListViewModel(settingsModel, groupItem);
    }

    /**
     * 送信方法を取得
     *
     * @return 送信方法
     */
    public JobMethodAttribute getJobMethod() {
        // The stored method is cast to String and mapped back to its enum through stringOf.
        SettingInterface
                iwbmethodModel =
                SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        String
                method =
                (String) iwbmethodModel.getValue(PjsSettingKey.METHOD_TYPE.getKey());

        // Reads storage each time instead of caching, like the other method lookups in this class.
        return JobMethodAttribute.stringOf(method);
    }

    /**
     * PDFのパスワードを返す
     *
     * @return PDFのパスワード／Null 無し
     */
    public String getPdfPassword() {
        // Null unless the opening intent supplied the PDF password extra.
        return pdfPassword;
    }

    /**
     * パスコードを取得する
     *
     * @return パスコード
     */
    public String getPasscode() {
        // Returns the bound value, which may hold edits not yet saved by onStop.
        return passcode.get();
    }

    /**
     * Returns the list itself; after a conversion it holds the converted files.
     */
    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    /**
     * 方式ごとに処理を実行する
     */
    public void executeJob() {
        // Flashed before the method is read, so it happens for every method including NFC and
        // NOT_SELECTED.
        FlashUtils.flashObservables(actionEnabled);

        SettingInterface iwbMethodModel = SettingFactory.createSetting(SettingType.IWB_METHOD, null);

        // 送信方法に従い処理を実行
        Object method = iwbMethodModel.getValue(PjsSettingKey.METHOD_TYPE.getKey());

        // NFC jobs skip this start log entry; every other method, including NOT_SELECTED, writes
        // it.
        if (!JobMethodAttribute.NFC.getValue().equals(method)) {
            log.info(LogMessages.formatStart("Job execution, target: iwb_send, method: " + method));
        }

        // Only QR and DEVICE publish a request here; NFC and any other method publish nothing from
        // this method.
        if (JobMethodAttribute.QR.getValue().equals(method)) {
            eventAggregator.publish(EventName.REQUEST_QRCODE_READ.name(), null, null);
        } else if (JobMethodAttribute.DEVICE.getValue().equals(method)) {
            // The stored device id is cast to Long and used to look up the registered device,
            // which is converted to a DeviceSearch of IWB type and published.
            Long id = (Long) iwbMethodModel.getValue(PjsSettingKey.ID.getKey());
            JSONObject device = IwbDeviceRegister.getDeviceInfo(id);
            DeviceSearch deviceInfo = DeviceInfoConverter.convertToDeviceInfo(
                    DeviceSearch.DeviceType.IWB, device);
            eventAggregator.publish(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), deviceInfo, null);

            log.info(LogMessages.formatInput(LogMessages.describeDevice(device)));
        }
    }

    /**
     * ガイドが押された時
     */
    public void onGuideClick() {
        // Unlike showGuideIfNeeded, this does not set the initial-display flag, so it can be
        // triggered any number of times.
        eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
    }

    /**
     * MFPボタンが押された時の挙動
     */
    public void onMfpClick() {
        // A register view model is built with a null argument only to ask which send methods are
        // available.
        IwbDeviceRegisterViewModel viewModel = new IwbDeviceRegisterViewModel(null);
        List<?> availableMethods = viewModel.getAvailableMethods();
        // With no available method an error is shown; with at least one the MFP click is passed
        // on.
        if (availableMethods.size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_available_method);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
        } else {

            eventAggregator.publish(EventName.ON_CLICK_MFP.name(), null, null);
        }
    }
}
