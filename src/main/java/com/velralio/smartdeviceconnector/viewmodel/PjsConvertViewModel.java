/*
 * View model for a conversion-and-send screen: it turns either the file paths passed in the
 * launching Intent or a DocumentSource into page images, shows them in a Gallery, lists the option
 * items read from PJS settings, and starts a job using the job method saved in settings. Results
 * go out through the EventAggregator as named events, and dialog, preview and cancel notices come
 * back through the Otto bus via the @Subscribe methods. The host must call setEventAggregator
 * before onResume, startConversion, startJob or any click handler. It pairs onResume with release,
 * because those two register and unregister this object on the bus. Setting changes arrive through
 * onValueChanged, which clears the bitmap cache and may run the conversion again.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.documentconverter.BitmapDecorator;
import com.velralio.smartdeviceconnector.model.documentconverter.ConversionProvider;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DateStamp;
import com.velralio.smartdeviceconnector.model.documentconverter.DateStamp.DateFormatStyle;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter.ConvertCallback;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter.ConvertJob;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType;
import com.velralio.smartdeviceconnector.model.documentconverter.ImageFilter;
import com.velralio.smartdeviceconnector.model.documentconverter.MultiPageLayoutConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.MultiPageLayoutConverter.PageLayout;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader.PreviewMode;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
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
import com.velralio.smartdeviceconnector.viewmodel.item.PjsOptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.TimeStampType;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemClickListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemSelectedListener;
import com.squareup.otto.Subscribe;

import app.events.CountEvent;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.PageEvent;
import app.events.ResultEvent;
import app.events.ValueInputDialogOnClickOkEvent;
import app.events.ViewPositionEvent;
import app.event.BundleKey;
import app.event.EventName;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;
import settings.DeviceInfoKey;
import settings.FeatureToggle;
import settings.PjsSettingKey;
import settings.PjsSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PjsConvertViewModel implements OnChangeListener {

	/** ロガー */
	private static final Logger LOGGER = LoggerFactory.getLogger(PjsConvertViewModel.class);

	/**
	 * Both bounds are 4, so the range that startJob passes to TextUtil.isLengthInRange covers a
	 * single length.
	 */
	private static final int CODE_MIN_LENGTH = 4;

	private static final int CODE_MAX_LENGTH = 4;

	/**
	 * Set by updateView from METHOD_ICON_RES only when the saved method has both an icon and a
	 * title entry.
	 */
	public ObservableInt iconResId = new ObservableInt();

	public ObservableField<String> titleText = new ObservableField<>();

	public ObservableField<String> labelText = new ObservableField<>();

	public ObservableInt labelResId = new ObservableInt();

	public ObservableBoolean isLoading = new ObservableBoolean();

	// 装置コードの入力部のVisibility
	public ObservableInt inputVisibility = new ObservableInt();

	/**
	 * Loaded from the PJS settings in populateItems, read by startJob for the input-code method,
	 * and written back to settings in release.
	 */
	public ObservableField<String> deviceCode = new ObservableField<>();

	/**
	 * Hidden only when the code input is hidden and there are no option items; see the end of
	 * updateView.
	 */
	public ObservableInt listVisibility = new ObservableInt();

	/*
	 * アクションボタン有効フラグ。
	 */
	public ObservableBoolean isActionEnabled = new ObservableBoolean(true);

	/**
	 * Shown only when the code input is visible and at least one option item exists.
	 */
	public ObservableInt guideVisibility = new ObservableInt();

	public ObjectObservable bindClickedItem = new ObjectObservable();

	/**
	 * Spacing and offset handed to MultiPageLayoutConverter when image pages are combined.
	 */
	private static final float DEFAULT_SPACING = 10.0F;

	private static final float DEFAULT_OFFSET = 0.0F;

	/**
	 * Built once by populateItems; onValueChanged and isItemChanged look entries up by their
	 * setting key name.
	 */
	public ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<>();

	private Context context;

	public ObservableInt emptyVisibility = new ObservableInt();

	public ObservableField<String> errorMessage = new ObservableField<>();

	/**
	 * Keyed by the values JobMethodAttribute.getValue returns, which is also what the PJS_METHOD
	 * setting stores; NOT_SELECTED falls back to the device icon.
	 */
	private static final Map<Object, Integer> METHOD_ICON_RES;
	static {
		METHOD_ICON_RES = new HashMap<Object, Integer>() {
			{
				put(JobMethodAttribute.NFC.getValue(), AppResources.DrawableIds.NFC_ICON);
				put(JobMethodAttribute.QR.getValue(), AppResources.DrawableIds.QR_ICON);
				put(JobMethodAttribute.DEVICE.getValue(), AppResources.DrawableIds.DEVICE_ICON);
				put(JobMethodAttribute.INPUT_DEVICE_CODE.getValue(), AppResources.DrawableIds.INPUT_CODE_ICON);
				put(JobMethodAttribute.NOT_SELECTED.getValue(), AppResources.DrawableIds.DEVICE_ICON);
			}
		};
	}

	/**
	 * INPUT_DEVICE_CODE and NOT_SELECTED reuse the device title.
	 */
	private static final Map<Object, Integer> METHOD_TITLE_RES;
	static {
		METHOD_TITLE_RES = new HashMap<Object, Integer>() {
			{
				put(JobMethodAttribute.NFC.getValue(), AppResources.StringIds.NFC_TITLE);
				put(JobMethodAttribute.QR.getValue(), AppResources.StringIds.QR_TITLE);
				put(JobMethodAttribute.DEVICE.getValue(), AppResources.StringIds.DEVICE_TITLE);
				put(JobMethodAttribute.INPUT_DEVICE_CODE.getValue(), AppResources.StringIds.DEVICE_TITLE);
				put(JobMethodAttribute.NOT_SELECTED.getValue(), AppResources.StringIds.DEVICE_TITLE);
			}
		};
	}

	/**
	 * Maps a method to its initial-display flag key. NOT_SELECTED has no entry, so isGuideNotShown
	 * returns false for it and no guide is ever started for that method.
	 */
	private static final Map<Object, String> METHOD_SETTING_KEY;
	static {
		METHOD_SETTING_KEY = new HashMap<Object, String>() {
			{
				put(JobMethodAttribute.NFC.getValue(), FeatureToggle.PJS_NFC.getKey());
				put(JobMethodAttribute.QR.getValue(), FeatureToggle.PJS_QR.getKey());
				put(JobMethodAttribute.INPUT_DEVICE_CODE.getValue(), FeatureToggle.PJS_INPUT_DEVICE_CODE.getKey());
				put(JobMethodAttribute.DEVICE.getValue(), FeatureToggle.PJS_DEVICE.getKey());
			}
		};
	}

	private EventAggregator eventAggregator;

	/**
	 * Registered with this object as its listener, so changes to PJS settings reach
	 * onValueChanged; it is created before either constructor body runs.
	 */
	private SettingInterface settings = SettingFactory.createSetting(SettingType.PJS, this);

	private Gallery gallery = null;

	private ImageThumbnailAdapter galleryAdapter = null;

	/**
	 * Replaced by the converter's output list in onSuccess, and shared with the preview screen
	 * through onPreviewItemClicked.
	 */
	private ArrayList<String> filePaths = new ArrayList<>();

	/**
	 * Stays null with the DocumentSource constructor until a conversion succeeds; bindAdapter does
	 * nothing while it is null.
	 */
	private ArrayList<PreviewInfo> imageFiles = null;

	private static final String CONVERTED_IMAGE_DIR = AppConstants.getCacheDirPath() + "/ConvertedImage";

	/**
	 * Measured after layout and passed to PreviewImageLoader as the target size for preview
	 * bitmaps.
	 */
	private int galleryWidth;

	private int galleryHeight;

	private View titleView;

	private View iconView;

	/**
	 * sizeOf counts kilobytes, so AppConstants.CACHE_SIZE acts as a budget in KB. For example, a
	 * 400x300 ARGB_8888 bitmap takes 480000 bytes and counts as 468 units. Each eviction in this
	 * class synchronizes on the cache object.
	 */
	private LruCache<Integer, android.graphics.Bitmap> bitmapCache = new LruCache<Integer, android.graphics.Bitmap>(
		AppConstants.CACHE_SIZE) {
		@Override
		protected int sizeOf(Integer key, android.graphics.Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	/**
	 * Holds the selection of the old gallery between onGalleryChanged and the layout callback,
	 * which restores it on the new gallery.
	 */
	private int selectedPosition = 0;

	/**
	 * Non-null only when the DocumentSource constructor was used; getDocumentType reports UNKNOWN
	 * otherwise.
	 */
	private DocumentSource documentType = null;

	/**
	 * Kept so that a cancel from the progress dialog can stop the running conversion.
	 */
	private ConvertJob conversionTask = null;

	/**
	 * The flag for the current method is saved as shown before the guide event is published, so
	 * later calls to isGuideNotShown return false and the guide opens only once per method.
	 */
	private void markGuideShown() {
		if (isGuideNotShown()) {
			SettingInterface initialDisplay = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
			Object method = SettingFactory.createSetting(SettingType.PJS_METHOD, null).getValue(PjsSettingKey.METHOD_TYPE.getKey());
			initialDisplay.setValue(METHOD_SETTING_KEY.get(method), true);
			// ガイド起動
			eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, new Bundle());
		}
	}

	/**
	 * Fills icon, title, label and visibilities from the saved job method; an unrecognised method
	 * shows the empty view instead.
	 */
	private void updateView() {
		SettingInterface setting = SettingFactory.createSetting(SettingType.PJS_METHOD, null);
		Object method = setting.getValue(PjsSettingKey.METHOD_TYPE.getKey());
		Context context = MyApplication.getAppContext();
		if (METHOD_ICON_RES.containsKey(method) && METHOD_TITLE_RES.containsKey(method)) {
			iconResId.set(METHOD_ICON_RES.get(method));
			int stringResource = METHOD_TITLE_RES.get(method);
			titleText.set(context.getString(stringResource));
		}
		// These locals shadow the fields of the same names, so the fields are written through
		// this.
		String labelText = null;
		int labelResId = 0;
		if (JobMethodAttribute.NFC.getValue().equals(method)) {
			labelText = context.getString(AppResources.StringIds.NFC_NAME);
			labelResId = AppResources.DrawableIds.NFC_LABEL;
		} else if (JobMethodAttribute.QR.getValue().equals(method)) {
			labelText = context.getString(AppResources.StringIds.QR_NAME);
			labelResId = AppResources.DrawableIds.QR_LABEL;
		} else if (JobMethodAttribute.INPUT_DEVICE_CODE.getValue().equals(method)) {
			labelText = context.getString(AppResources.StringIds.INPUT_CODE_NAME);
			labelResId = AppResources.DrawableIds.INPUT_CODE_LABEL;
		} else if (JobMethodAttribute.DEVICE.getValue().equals(method)) {
			labelResId = AppResources.DrawableIds.DEVICE_LABEL;
			ArrayList<JSONObject> devices = DeviceRegistry.getSelectedDeviceInfos();
			try {
				int deviceCount = devices.size();
				// More than one selected device shows a count, none an empty label; otherwise the
				// first entry's device name is used, falling back to its name, with the location
				// appended in parentheses when present.
				if (deviceCount > 1) {
					labelText = TextUtil.getFormattedString(AppResources.StringIds.DEVICE_COUNT_FORMAT, deviceCount);
				} else if (deviceCount == 0) {
					labelText = "";
				} else {
					JSONObject device = devices.get(0);
					if (device.has(DeviceInfoKey.DEVICE_NAME.getKey())) {
						labelText = devices.get(0).getString(DeviceInfoKey.DEVICE_NAME.getKey());
					}
					// Falls back to NAME when DEVICE_NAME is missing or empty. getString throws
					// JSONException if NAME is absent too, and the catch then blanks the label.
					if (TextUtils.isEmpty(labelText)) {
						labelText = devices.get(0).getString(DeviceInfoKey.NAME.getKey());
					}
					// optString gives an empty string for a missing key, so the parentheses are
					// added only for a real location; a name "A" with location "2F" becomes
					// "A(2F)".
					String place = devices.get(0).optString(DeviceInfoKey.LOCATION.getKey());
					if (!TextUtils.isEmpty(place)) {
						labelText += "(" + place + ")";
					}
				}
			} catch (JSONException e) {
				LOGGER.warn("updateView()", e);
				labelText = "";
			}
		} else {
			// The early return leaves the icon, the title and the input, list and guide
			// visibilities as they were.
			String errorMsg = context.getString(AppResources.StringIds.NO_METHOD_MESSAGE);
			this.labelText.set(errorMsg);
			this.labelResId.set(0);
			emptyVisibility.set(View.VISIBLE);
			this.errorMessage.set(TextUtil.getFormattedString(AppResources.StringIds.NO_METHOD_FORMAT,
				context.getString(AppResources.StringIds.NO_METHOD_ARG)));
			return;
		}
		this.labelText.set(labelText);
		this.labelResId.set(labelResId);
		if (iconView != null) {
			iconView.setContentDescription(titleText.get());
		}
		if (titleView != null) {
			titleView.setContentDescription(
				TextUtil.joinWithPeriods(context.getString(AppResources.StringIds.CONTENT_DESCRIPTION_FORMAT), labelText));
		}
		emptyVisibility.set(View.GONE);
		// The method is non-null here, because reaching this line needs one of the equality checks
		// above to have matched it.
		if (method.equals(JobMethodAttribute.INPUT_DEVICE_CODE.getValue())) {
			inputVisibility.set(View.VISIBLE);
		} else {
			inputVisibility.set(View.GONE);
		}
		if (inputVisibility.get() == View.GONE && this.items.isEmpty()) {
			listVisibility.set(View.GONE);
		} else {
			listVisibility.set(View.VISIBLE);
		}
		if (inputVisibility.get() == View.VISIBLE && !this.items.isEmpty()) {
			guideVisibility.set(View.VISIBLE);
		} else {
			guideVisibility.set(View.GONE);
		}
	}

	/**
	 * Registering on the bus first lets the subscribers receive events raised during this call.
	 * With no file paths and no DocumentSource an error event is published and the guide is not
	 * started.
	 */
	public void onResume() {
		EventBus.getBus().register(this);
		updateView();
		if (filePaths.isEmpty() && documentType == null) {
			Bundle bundle = new Bundle();
			bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.NO_DEVICE_ERROR);
			eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
		} else {
			if (gallery != null) {
				// Refreshes the preview size, since the gallery may have been laid out again while
				// paused.
				galleryWidth = gallery.getWidth();
				galleryHeight = gallery.getHeight();
			}
			markGuideShown();
		}
	}

	/**
	 * Counterpart of onResume: frees cached previews, saves the typed code so populateItems can
	 * restore it, and leaves the bus.
	 */
	public void release() {
		if (bitmapCache != null) {
			synchronized (bitmapCache) {
				bitmapCache.evictAll();
			}
		}
		settings.setValue(PjsSetting.DEVICE_CODE.getKey(), deviceCode.get());
		EventBus.getBus().unregister(this);
	}

	public void setEventAggregator(EventAggregator eventAggregator) {
		 this.eventAggregator = eventAggregator;
	}

	/**
	 * Reads the file list and an optional PDF password from the Intent extras and builds preview
	 * info for the files right away.
	 */
	public PjsConvertViewModel(@Nonnull Activity activity) {
		context = activity;
		filePaths = getFilePathList(activity);
		imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, activity);

		Intent intent = activity.getIntent();
		if (intent != null) {
			if (intent.hasExtra(BundleKey.PDF_PASSWORD.name())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					this.pdfPassword = bundle.getString(BundleKey.PDF_PASSWORD.name());
				}
			}
		}

		// ファイルが無い場合はonResume()でエラー通知する
		if (!filePaths.isEmpty()) {
			FlurryJobParams.setJobSourceType(filePaths.get(0));
		}
	}

	/**
	 * Leaves filePaths as the initial empty list and imageFiles null; previews appear only after
	 * startConversion succeeds. Any type other than PDF is reported to Flurry as ".jpg".
	 */
	public PjsConvertViewModel(@Nonnull Activity activity, @Nonnull DocumentSource documentType) {
		this.context = activity;
		this.documentType = documentType;
		FlurryJobParams.setJobSourceType(documentType.getType() == SourceType.PDF ? ".pdf" : ".jpg");
	}

	/**
	 * Does nothing unless there is something to show. Setup waits for the first global layout so
	 * that width and height are real sizes rather than 0. The listener then removes itself so it
	 * runs only once per attach.
	 */
	public void attachGallery(final Gallery gallery) {
		if (gallery != null && (imageFiles != null || documentType != null)) {
			this.gallery = gallery;
			gallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					PjsConvertViewModel.this.gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					galleryWidth = PjsConvertViewModel.this.gallery.getWidth();
					galleryHeight = PjsConvertViewModel.this.gallery.getHeight();
					bindAdapter();
					PjsConvertViewModel.this.gallery.setOnItemSelectedListener(new ItemSelectedListener());
					PjsConvertViewModel.this.gallery.setOnItemClickListener(new ItemClickListener());
					PjsConvertViewModel.this.gallery.setSelection(selectedPosition);
				}
			});
		}
	}

	/**
	 * Needs this.gallery to be set already; it is called from the layout callback and again from
	 * onSuccess after a conversion.
	 */
	public void bindAdapter() {
		if (imageFiles != null) {
			this.galleryAdapter = new ImageThumbnailAdapter(imageFiles);
			this.gallery.setAdapter(this.galleryAdapter);
			this.galleryAdapter.notifyDataSetChanged();
		}
	}

	public void selectPosition(int pos) {
		if (gallery != null) {
			gallery.setSelection(pos);
		}
	}

	public void clearConvertedImages() {
		FileUtils.deleteChildren(CONVERTED_IMAGE_DIR);
	}

	/**
	 * The adapter item must be an OptionItemViewModel wrapping a PjsOptionGroup, or the casts
	 * throw ClassCastException.
	 */
	public void onGalleryItemClicked(AdapterView<?> parent, View view, int position, long id) {
		Object clicked = parent.getItemAtPosition(position);
		PjsOptionGroup dataItem = (PjsOptionGroup) ((OptionItemViewModel) clicked).getItem();

		eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), dataItem, null);
	}

	/**
	 * Caches the icon and title views for content descriptions in updateView, then builds the
	 * option items.
	 */
	public void setItemViews(View body) {
		if (body == null) {
			return;
		}
		iconView = body.findViewById(AppResources.IdIds.ICON_VIEW);
		titleView = body.findViewById(AppResources.IdIds.TITLE_VIEW);
		populateItems();
	}

	/**
	 * True only when the saved method has a feature key in METHOD_SETTING_KEY and its
	 * initial-display flag is still false.
	 */
	private boolean isGuideNotShown() {
		SettingInterface initialDisplay = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
		Object method = SettingFactory.createSetting(SettingType.PJS_METHOD, null).getValue(PjsSettingKey.METHOD_TYPE.getKey());
		String settingKey = METHOD_SETTING_KEY.get(method);
		return settingKey != null && !(Boolean) initialDisplay.getValue(settingKey);
	}

	/**
	 * Applies only with a DocumentSource and only to the SIZE, COMBINE and TIME_STAMP keys. The
	 * first item with that key decides: it reports a change when the text it shows differs from
	 * the label of the option now selected. onValueChanged calls this before updateValue, so the
	 * item still shows the old value.
	 */
	private boolean isItemChanged(String key) {
		if (documentType != null) {
			if (key.equals(PjsSetting.SIZE.getKey()) || key.equals(PjsSetting.COMBINE.getKey())
					|| key.equals(PjsSetting.TIME_STAMP.getKey())) {
				for (OptionItemViewModel item : items) {
					if (item.getItem().getKeyName().equals(key)) {
						return !item.valueText.toString().equals(context.getString(item.getItem().findSelectedOption().getLabelResId()));
					}
				}
			}
		}
		return false;
	}

	/**
	 * Items are built only when the list is empty, so repeated calls do not duplicate them.
	 * TIME_STAMP and COMBINE appear only for IMAGE sources and SIZE only for WEB sources; every
	 * other group is always added with its current setting value.
	 */
	private void populateItems() {
		String code = (String) settings.getValue(PjsSetting.DEVICE_CODE.getKey());
		deviceCode.set(code);

		if (items.isEmpty()) {
			for (PjsOptionGroup optionItem : PjsOptionGroup.values()) {
				switch (optionItem) {
				case TIME_STAMP:
				case COMBINE:
					if (getDocumentType() != DocumentSource.SourceType.IMAGE) {
						continue;
					}
					break;
				case SIZE:
					if (getDocumentType() != DocumentSource.SourceType.WEB) {
						continue;
					}
					break;
				default:
					break;
				}

				Object value = settings.getValue(optionItem.getKeyName());
				OptionItemViewModel item = new OptionItemViewModel(optionItem, value, 0);
				items.add(item);
			}
		}
	}

	public ArrayList<String> getFilePaths() {
		return filePaths;
	}

	private SourceType getDocumentType() {
		if (documentType == null) {
			return SourceType.UNKNOWN;
		} else {
			return documentType.getType();
		}
	}

	/**
	 * Translates the selected combine option into a page layout; an option missing from the map
	 * yields null.
	 */
	private PageLayout getCombineLayoutMap() {
		Map<ResourceItem, PageLayout> layoutMap = new HashMap<ResourceItem, PageLayout>() {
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
		return layoutMap.get((CombineOption) PjsOptionGroup.COMBINE.findSelectedOption());
	}

	/**
	 * Translates the selected time-stamp option into a DateStamp style; NONE maps to
	 * DateFormatStyle.NONE.
	 */
	private DateFormatStyle getTimeStampFormat() {
		TimeStampType styleType = (TimeStampType) PjsOptionGroup.TIME_STAMP.findSelectedOption();
		Map<ResourceItem, DateFormatStyle> sytleMap = new HashMap<ResourceItem, DateStamp.DateFormatStyle>() {
			{
				put(TimeStampType.NONE, DateFormatStyle.NONE);
				put(TimeStampType.DATE, DateFormatStyle.DATE);
				put(TimeStampType.DATE_TIME, DateFormatStyle.DATE_TIME);
			}
		};
		return sytleMap.get(styleType);
	}

	/**
	 * The progress dialog is skipped when the guide is still due, and showGuide is captured so the
	 * callback dismisses only a dialog that was shown. If ConverterFactory supplies a
	 * ConversionProvider it does the whole job; otherwise a DocumentConverter is configured from
	 * the PJS print size.
	 */
	public void startConversion() {
		LOGGER.info(LogMessages.formatStart("Document conversion, type: " + getDocumentType()));
		final boolean showGuide = isGuideNotShown();
		if (!showGuide) {
			// 進行中ダイアログ表示
			Bundle bundle = new Bundle();
			bundle.putInt(BundleKey.TITLE_ID.name(), AppResources.StringIds.PROGRESS_TITLE);
			eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);
		}

		ConvertCallback callback = new ConvertCallback() {
			@Override
			public void onSuccess(ArrayList<String> filePaths) {
				// The converted page files replace the incoming list, and the gallery is rebound
				// to previews of them.
				PjsConvertViewModel.this.filePaths = filePaths;
				imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, PjsConvertViewModel.this.context);
				bindAdapter();

				if (!showGuide) {
					// 進行中ダイアログ非表示
					eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
				}
			}
			
			@Override
			public void onError() {
				Bundle bundle = new Bundle();
				bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.CONVERT_ERROR);
				eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
			}
		};

		LOGGER.info(LogMessages.formatInput(LogMessages.describeFileType(this.documentType)));

		ConversionProvider provider = ConverterFactory.createPrintable(this.documentType);
		if (provider != null) {
			conversionTask = provider.startConversion(callback);
			return;
		}
		PrintImageSize imageSize = PrintSizeTable.findImageSize(DeviceKind.PJS);
		// Width and height are taken crosswise from the table entry, so an entry of 1000 wide and
		// 700 high yields a 700 by 1000 output.
		int width = imageSize.getHeight(); // swaped
		int height = imageSize.getWidth(); // swaped
		int dpi = imageSize.getDpi();

		LOGGER.info(LogMessages.formatInput("width: " + width));
		LOGGER.info(LogMessages.formatInput("height: " + height));
		LOGGER.info(LogMessages.formatInput("dpi: " + dpi));

		List<BitmapDecorator> decorators = new ArrayList<>();
		List<ImageFilter> filters = new ArrayList<>();

		// Only image sources get the date stamp and the multi-page layout; other types are
		// converted with empty decorator and filter lists.
		if (getDocumentType() == SourceType.IMAGE) {
			decorators.add(new DateStamp(getTimeStampFormat()));
			filters.add(new MultiPageLayoutConverter(getCombineLayoutMap(), DEFAULT_SPACING, DEFAULT_OFFSET));
		}

		DocumentConverter converter = ConverterFactory.create(this.documentType, width, height, decorators, filters);
		converter.setResolution(dpi);
		converter.setOutputDir(CONVERTED_IMAGE_DIR);
		conversionTask = converter.startAsync(callback);
	}

	@Override
	public void onValueChanged(String key, Object newValue) {
		synchronized (this.bitmapCache) {
			this.bitmapCache.evictAll();
		}
		final boolean itemChanged = isItemChanged(key);
		if (itemChanged) {
			startConversion();
		}
		for (OptionItemViewModel item : items) {
			if (item.getItem().getKeyName().equals(key)) {
				item.updateValue(newValue);
				break;
			}
		}
	}

	/**
	 * Finds the option group by its label resource id; if none matches, null is passed on to
	 * SelectableItemListViewModel.
	 */
	public SelectableItemListViewModel getItemViewModel(int labelResourceId) {
		PjsOptionGroup[] list = PjsOptionGroup.values();
		PjsOptionGroup item = null;
		for (PjsOptionGroup candidate : list) {
			if (labelResourceId == candidate.getLabelResId()) {
				item = candidate;
				break;
			}
		}
		return new SelectableItemListViewModel(settings, item);
	}

	/**
	 * The selection is read from the gallery held so far, before attachGallery replaces it with
	 * the new one.
	 */
	public void onGalleryChanged(final Gallery gallery) {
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

	@Subscribe
	public void onDismissDialogEvent(PageEvent event) {
		eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);
	}
	
	@Subscribe
	public void onCancelEvent(CountEvent event) {
		if (event.getCount() == AppResources.StringIds.PROGRESS_TITLE) {
			if (conversionTask != null) {
				conversionTask.cancel();
			}
			eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
		}
	}

	@Subscribe
	public void onDialogActionEvent(ErrorEvent event) {
		if (event.getIndex() == AppResources.StringIds.RESET_DONE_MSG) {
			settings.reset();
			eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
		} else if (event.getIndex() == AppResources.StringIds.VERSION_UP_MSG) {
			eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
		} else if (event.getIndex() == AppResources.StringIds.CONVERT_ERROR) {
			// 進行中ダイアログ非表示
			eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
		}
	}

	@Subscribe
	public void onPreviewImageRequested(ViewPositionEvent event) {
		// プレビュー画像読み込み
		PreviewImageLoader.enqueue((ImageView) event.getView(), imageFiles.get(event.getPosition()).path, imageFiles.get(event.getPosition()).pageIndex,
				event.getPosition(), PreviewMode.PREVIEW_PJS, MyApplication.getAppContext(), bitmapCache, galleryWidth, galleryHeight);
	}

	@Subscribe
	public void onPreviewItemClicked(ResultEvent event) {
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKey.POSITION.name(), event.getResult());
		bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
		eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, bundle);
	}

	@Subscribe
	public void onDeviceCodeSelected(ValueInputDialogOnClickOkEvent event) {
		ValueInputViewModel viewModel = (ValueInputViewModel)event.getViewModel();
		final Bundle bundle = new Bundle();
		String code = viewModel.getValueText();
		bundle.putString(BundleKey.DEVICE_CODE.name(), code);
		eventAggregator.publish(EventName.JOB_START_WITH_DEVICE_CODE.name(), null, bundle);
	}

	/**
	 * Assumes the saved method is stored as a String; JobMethodAttribute.stringOf maps it back to
	 * the enum.
	 */
	public JobMethodAttribute getMethodType() {
		String method = (String) SettingFactory.createSetting(SettingType.PJS_METHOD, null).getValue(PjsSettingKey.METHOD_TYPE.getKey());
		return JobMethodAttribute.stringOf(method);
	}

	/**
	 * Set only by the file-path constructor, from the Intent extras.
	 */
	private String pdfPassword = null;
	public String getPdfPassword() {
		return pdfPassword;
	}

	@Nonnull
	private ArrayList<String> getFilePathList(Activity activity) {
		ArrayList<String> filePathList = new ArrayList<>();

		if (activity == null) {
			return filePathList;
		}

		// （起動元から）パラメータ受け取り

		Intent intent = activity.getIntent();

		if (intent == null) {
			return filePathList;
		}

		if (intent.hasExtra(BundleKey.FILE_PATH_LIST.name())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				ArrayList<String> paths = bundle.getStringArrayList(BundleKey.FILE_PATH_LIST.name());
				if (paths != null) {
					filePathList = paths;
				}
			}
		}
		return filePathList;
	}

	/**
	 * NFC is neither logged nor handled here. QR asks for a code scan, input-code checks the code
	 * length and starts the job or reports an error, and the device method sends the first
	 * selected device while logging every selected one.
	 */
	public void startJob() {
		FlashUtils.flashObservables(isActionEnabled);
		Object method = SettingFactory.createSetting(SettingType.PJS_METHOD, null).getValue(PjsSettingKey.METHOD_TYPE.getKey());
		if (!JobMethodAttribute.NFC.getValue().equals(method)) {
			LOGGER.info(LogMessages.formatStart("Job execution, target: pjs_project, method: " + method));
		}
		if (JobMethodAttribute.QR.getValue().equals(method)) {
			// イベント通知
			eventAggregator.publish(EventName.REQUEST_QRCODE_READ.name(), null, null);
		} else if (JobMethodAttribute.INPUT_DEVICE_CODE.getValue().equals(method)) {
			String code = deviceCode.get();
			Bundle bundle = new Bundle();
			if (TextUtil.isLengthInRange(code, CODE_MIN_LENGTH, CODE_MAX_LENGTH)) {
				bundle.putString(BundleKey.DEVICE_CODE.name(), code);
				this.eventAggregator.publish(EventName.JOB_START_WITH_DEVICE_CODE.name(), null, bundle);
			} else {
				bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.INVALID_CODE_ERROR);
				eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
			}
		} else if (JobMethodAttribute.DEVICE.getValue().equals(method)) {
			ArrayList<JSONObject> devices = DeviceRegistry.getSelectedDeviceInfos();
			JSONObject jsonDevice = devices.get(0);

			DeviceSearch selectedDevice = DeviceInfoConverter.convertToDeviceInfo(DeviceType.PJS, jsonDevice);
			eventAggregator.publish(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), selectedDevice, null);

			// ログ出力
			for (JSONObject device : devices) {
				LOGGER.info(LogMessages.formatInput(LogMessages.describeDevice(device)));
			}
		}
	}

	public void onPause() {
	}

	/**
	 * Unlike markGuideShown, this publishes with no bundle and leaves the initial-display flag
	 * untouched.
	 */
	public void onGuideClicked() {
		eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
	}

	/**
	 * A PjsDeviceRegisterViewModel is built with a null argument only to ask for the available job
	 * methods; when there are none, an error is shown and the MFP event is not sent.
	 */
	public void onMfpClicked() {
		if (new PjsDeviceRegisterViewModel(null).getAvailableJobMethods().size() == 0) {
			// 使用可能なジョブ方法がない場合ダイアログを表示して終了
			Bundle bundle = new Bundle();
			bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.NO_MFP_ERROR);
			eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
			return;
		}
		eventAggregator.publish(EventName.ON_CLICK_MFP.name(), null, null);
	}
}
