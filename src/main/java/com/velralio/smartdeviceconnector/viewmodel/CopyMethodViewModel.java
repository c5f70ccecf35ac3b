/*
 * Drives the copy settings screen: it shows which job method (NFC, QR, BLE or a registered device)
 * is selected, builds one list row per copy option, and turns taps into named events sent through
 * an EventAggregator. On resume it registers on the event bus, loads the selected device from the
 * method settings, refreshes the method button, status text, accessibility descriptions and
 * warning message, and then may open the usage guide once. The copy settings object reports
 * changes back through onValueChanged, which re-resolves the matching row. setEventAggregator must
 * be called before onResume or any click handler, and bindViews fills the rows and captures the
 * views that receive the descriptions.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.PageEvent;
import app.events.ValueInputDialogOnClickOkEvent;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.OnChangeListener;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingOptions;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyOptionItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramManager;
import settings.CopySettingKey;
import settings.FeatureToggle;
import settings.PjsSettingKey;
import settings.SettingKey;

/**
 * コピーのViewModel
 *
 */
public class CopyMethodViewModel implements OnChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(CopyMethodViewModel.class);

    /**
     * 方式名の文字列リソースID Map
     */
    private static final Map<Object, Integer> methodNameResIds = new HashMap<Object, Integer>() {
        {
            put(JobMethodAttribute.NFC.getValue(), AppResources.StringIds.NFC_METHOD_NAME);
            put(JobMethodAttribute.QR.getValue(), AppResources.StringIds.QR_METHOD_NAME);
            put(JobMethodAttribute.BLE.getValue(), AppResources.StringIds.BLE_METHOD_NAME);
            put(JobMethodAttribute.DEVICE.getValue(), AppResources.StringIds.DEVICE_METHOD_NAME);
            put(JobMethodAttribute.NOT_SELECTED.getValue(), AppResources.StringIds.DEVICE_METHOD_NAME);
        }
    };

    /**
     * 使い方ガイドフラグ Map
     */
    private static final Map<Object, String> guideFlagKeys = new HashMap<Object, String>() {
        {
            put(JobMethodAttribute.NFC.getValue(), FeatureToggle.MFP_NFC.getKey());
            put(JobMethodAttribute.QR.getValue(), FeatureToggle.MFP_QR.getKey());
            put(JobMethodAttribute.BLE.getValue(), FeatureToggle.MFP_BLE.getKey());
            put(JobMethodAttribute.DEVICE.getValue(), FeatureToggle.MFP_DEVICE.getKey());
        }
    };

    public ObjectObservable bindClickedItem = new ObjectObservable();

    /**
     * One row per CopyOptionItem in enum order, filled by populateItems and then updated in place
     * by refreshItemValues and onValueChanged.
     */
    public ObservableArrayList<OptionItemViewModel> items = new ObservableArrayList<OptionItemViewModel>();

    //
    // NFC/QR/デバイス 指定UI用
    //

    /** 選択ボタンのアイコンのリソースID */
    public ObservableInt iconResId = new ObservableInt();
    /** 選択ボタンのラベル文字列 */
    public ObservableField<String> methodName = new ObservableField<String>();
    /** 接続状態 */
    public ObservableField<String> statusText = new ObservableField<String>();
    /** 接続状態アイコン */
    public ObservableInt statusImageRes = new ObservableInt();

    /**
     * 選択された機器
     * nullの場合は最初にロードする。
     */
    private MfpDeviceInfo selectedDevice;
    /**
     * このタブのプライマリボタン(機器選択ボタン)ビュー
     */
    private View firstButtonView;
    /**
     * このタブのセカンダリビュー(機器状態一覧)ビュー
     */
    private View secondaryView;

    /**
     * クリック可否フラグ
     */
    public ObservableBoolean enabled = new ObservableBoolean(true);

    /**
     * 表示するメッセージテキスト
     */
    public ObservableField<String> messageText = new ObservableField<String>();

    /**
     * メッセージテキスト表示状態
     */
    public ObservableInt messageVisibility = new ObservableInt();

    /**
     * イベント配信のためのイベントアグリゲータ。
     */
    private EventAggregator eventAggregator;

    /** コピー設定情報 */
    private SettingInterface settings = SettingFactory.createSetting(SettingType.COPY, this);


    /**
     * コンストラクタ。
     */
    public CopyMethodViewModel() {
    }

    /**
     * 選択ボタンの表示を更新する。
     */
    private void updateMethodDisplay() {
        // Reads the method type from a fresh MFP_METHOD settings object and sets the icon and
        // label first, then the status text and image for that method. The NOT_SELECTED branch
        // returns early, so it skips the accessibility descriptions, the device warning check and
        // refreshItemValues.
        Context context = MyApplication.getAppContext();
        String name = "";
        int statusImageResId0 = 0;

        SettingInterface methodSettings = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        Object methodTypeItem = methodSettings.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        iconResId.set(PrintViewModel.METHOD_ICON_IDS.get(methodTypeItem));
        methodName.set(context.getString(methodNameResIds.get(methodTypeItem)));

        // 方式ごとの状態表示
        if (methodTypeItem.equals(JobMethodAttribute.NFC.getValue())) {
            name = context.getString(AppResources.StringIds.NFC_STATUS_TEXT);
            statusImageResId0 = AppResources.DrawableIds.NFC_STATUS_IMAGE;

        } else if (methodTypeItem.equals(JobMethodAttribute.QR.getValue())) {
            name = context.getString(AppResources.StringIds.QR_STATUS_TEXT);
            statusImageResId0 = AppResources.DrawableIds.QR_STATUS_IMAGE;

        } else if (methodTypeItem.equals(JobMethodAttribute.DEVICE.getValue())) {
            // For a registered device the status shows its name, with the location in parentheses
            // when one is set: name "Lobby" and location "2F" give "Lobby(2F)", while an empty
            // location gives just "Lobby".
            String location = (String) methodSettings.getValue(PjsSettingKey.LOCATION.getKey());
            if (TextUtils.isEmpty(location)) {
                name = (String) methodSettings.getValue(PjsSettingKey.NAME.getKey());
            } else {
                name = methodSettings.getValue(PjsSettingKey.NAME.getKey()) + "(" + location + ")";
            }
            statusImageResId0 = AppResources.DrawableIds.DEVICE_STATUS_IMAGE;

        } else if (methodTypeItem.equals(JobMethodAttribute.BLE.getValue())) {
            name = context.getString(AppResources.StringIds.BLE_STATUS_TEXT);
            statusImageResId0 = AppResources.DrawableIds.BLE_STATUS_IMAGE;

        } else {
            // NOT_SELECTEDの場合
            statusText.set(context.getString(AppResources.StringIds.NO_DEVICE_TEXT));
            statusImageRes.set(0);
            messageVisibility.set(View.VISIBLE);
            // With no method chosen there is no device to check, so the message is shown here with
            // the unavailable text.
            messageText.set(TextUtil.getFormattedString(AppResources.StringIds.NOT_AVAILABLE_FORMAT,
                    context.getString(AppResources.StringIds.UNAVAILABLE_TEXT)));
            return;
        }

        statusText.set(name);
        statusImageRes.set(statusImageResId0);

        // アクセシビリティ用のdescriptionを設定する
        if (firstButtonView != null) {
            // The button is read aloud with the method label set just above.
            firstButtonView.setContentDescription(methodName.get());
        }
        if (secondaryView != null) {
            String description;
            if (methodTypeItem.equals(JobMethodAttribute.QR.getValue())) {
                description = context.getString(AppResources.StringIds.QR_DESCRIPTION);
            } else if (methodTypeItem.equals(JobMethodAttribute.BLE.getValue())) {
                description = context.getString(AppResources.StringIds.BLE_DESCRIPTION);
            } else if (methodTypeItem.equals(JobMethodAttribute.NFC.getValue())) {
                description = context.getString(AppResources.StringIds.NFC_DESCRIPTION);
            } else if (methodTypeItem.equals(JobMethodAttribute.DEVICE.getValue())) {
                // An empty device name falls back to the no-device text before it is formatted
                // into the description.
                String deviceName = (String) methodSettings.getValue(PjsSettingKey.NAME.getKey());

                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = context.getString(AppResources.StringIds.NO_DEVICE_TEXT);
                }
                description = context.getString(AppResources.StringIds.DEVICE_DESCRIPTION_FORMAT, deviceName);
            } else {
                description = TextUtil.joinWithPeriods(context.getString(AppResources.StringIds.METHOD_DESCRIPTION_FORMAT), name);
            }
            secondaryView.setContentDescription(description);
        }

        // The hint is hidden when the selected device is the empty placeholder or can copy, and
        // shown otherwise. selectedDevice must already be loaded here; onResume
        // loads it before calling this method.
        if (MfpDeviceInfo.empty().equals(selectedDevice) || !isDeviceUnavailable()) {
            messageVisibility.set(View.GONE);
        } else {
            messageVisibility.set(View.VISIBLE);
        }
        // The message text is replaced only when the message is visible; when it is hidden, the
        // previous text stays but is not shown.
        if (messageVisibility.get() == View.VISIBLE) {
            messageText.set(context.getString(AppResources.StringIds.DEVICE_UNAVAILABLE_MESSAGE));
        }

        // Copies the current stored copy setting values into the existing rows; it does not check
        // them against the device's options.
        refreshItemValues();
    }

    /**
     * コンストラクタ。
     *
     * @param programManager プログラム管理
     * @param programId プログラムID
     */
    public CopyMethodViewModel(@Nonnull ProgramManager programManager, int programId) {
        // プログラムの設定を適用。
        programManager.applyCopySetting(programId);
    }

    /**
     * アイテムの解決をした値を返す。具体的には、<br>
     * 表示している値が現在の設定値で合っているか。違う場合、対応する設定値を探し、あればそれをセットする。<br>
     * 設定値が表示要素で対応する値がない場合、表示要素の先頭の値をセットして返す。<br>
     */
    private Object resolveItemValue(CopyOptionItem optionItem) {

        // 対応する設定値を取得。
        Object currentValue = settings.getValue(optionItem.getKeyName());
        // 表示要素を取得。
        ValuedItem[] valuedItems = SettingOptions.getCopyItems(settings, optionItem);
        // A null option list means this item has no fixed choices, so the stored value is returned
        // without any check.
        if (valuedItems == null) {
            // 存在しない場合は、取得値をそのまま返す。
            return currentValue;
        }

        // 設定値と表示値が一致する場合は、そのまま。
        for (ValuedItem valuedItem : valuedItems) {
            // A match on any option keeps the stored value and writes nothing back.
            if (currentValue.equals(valuedItem.getValue())) {
                // 一致。
                return currentValue;
            }
        }

        // 対応する値を探し、あれば設定値とする。
        for (SettingKey key : settings.getType().getItems()) {
            // Falls back to the value the settings type declares for this key, but only if that
            // value is one of the options. Example: stored "A", options "B" and "C", declared "C"
            // gives "C", which is stored and returned. If the declared value were "D", nothing
            // matches and the first option "B" is used below.
            if (key.getKey().equals(optionItem.getKeyName())) {
                for (ValuedItem valuedItem : valuedItems) {
                    Object value = key.getValue();
                    if (valuedItem.getValue().equals(value)) {
                        settings.setValue(optionItem.getKeyName(), value);
                        return value;
                    }
                }
            }
        }

        // 表示してリスト先頭の値に更新。
        Object newValue = valuedItems[0].getValue();
        // Last resort: the first option is stored, so after this path the setting holds a value
        // the list can show.
        settings.setValue(optionItem.getKeyName(), newValue);
        return newValue;
    }

    /**
     * Determine the list index corresponding to a given CopyOptionItem
     */
    private int findItemIndex(int resId) {

        // Returns the enum position whose label resource equals resId: if it matches the third
        // value, the loop counts two misses and returns 2. If none matches, the result equals the
        // value count, so callers that index values() with it need a resId that belongs to some
        // CopyOptionItem.
        int index = 0;
        for (CopyOptionItem item : CopyOptionItem.values()) {
            if (resId == item.getLabelResId()) {
                break;
            }
            ++index;
        }
        return index;
    }

    private boolean isDeviceUnavailable() {
        // A device with no capability info counts as unable to copy. selectedDevice must be loaded
        // before this call, since it is used directly.
        if (selectedDevice.getCapability() == null) {
            return true;
        }
        return !selectedDevice.getCapability().isCopyAvailable();
    }

    /**
     * Updates state of all items
     */
    private void populateItems() {
        // isDeviceSelectable loads selectedDevice if it is still null, so the empty-device check
        // after it sees a loaded value. Only a copy-capable, non-empty device with a chosen method
        // gets values resolved against its options; otherwise the raw stored values are shown.
        if (isDeviceSelectable() && !MfpDeviceInfo.empty().equals(selectedDevice)) {
            populateItemsResolved();
        } else {
            populateItemsRaw();
        }
    }
    private void populateItemsRaw() {
        for (CopyOptionItem optionItem : CopyOptionItem.values()) {
            int visibility;
            // The SIDED row is built but hidden, so list positions still follow enum order.
            if(optionItem==CopyOptionItem.SIDED) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            Object currentValue = settings.getValue(optionItem.getKeyName());
            OptionItemViewModel model = new OptionItemViewModel(optionItem, currentValue, visibility);
            items.add(model);
        }
    }
    /**
     * 選択中の機器をロードする
     */
    private void loadSelectedDevice() {
        // The device is rebuilt from the MFP_METHOD settings on each call, replacing any earlier
        // one.
        selectedDevice = MfpDeviceInfo.createFromSettings(SettingType.MFP_METHOD);
    }

    /**
     * Updates state of all items.
     */
    private void populateItemsResolved() {
        for (CopyOptionItem optionItem : CopyOptionItem.values()) {
            int visibility;
            if(optionItem==CopyOptionItem.SIDED) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            // Unlike the raw path, this may rewrite the stored setting when it is not one of the
            // item's current options.
            Object currentValue = resolveItemValue(optionItem);
            OptionItemViewModel model = new OptionItemViewModel(optionItem, currentValue, visibility);
            items.add(model);
        }
    }

    /**
     * 画面初回表示時のみ、使い方ガイドを開く(TalkBack無効時)。
     */
    private void showGuideIfNeeded() {
        // With TalkBack on, the guide does not open automatically and the shown flag is left
        // untouched, so the guide can still open later with TalkBack off.
        if (MyApplication.getInstance().isTalkBackEnabled()) {
            return;
        }

        SettingInterface setting = SettingFactory.createSetting(SettingType.INITIAL_DISPLAY, null);
        SettingInterface methodSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        Object methodType = methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        String key = guideFlagKeys.get(methodType);
        if (key == null) {
            // 未定義の方式の場合。
            return;
        }
        // The flag is set before publishing, so the guide opens once per method. The stored flag
        // must be a non-null Boolean for the unboxing to work.
        if (!(Boolean) setting.getValue(key)) {
            setting.setValue(key, true);
            eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
        }
    }

    private void refreshItemValues() {
        for (OptionItemViewModel vm : items) {
            // Each row is refreshed from the stored value of its own key.
            Object value = settings.getValue(vm.getItem().getKeyName());
            vm.updateValue(value);
        }
    }

    @Override
    public void onValueChanged(String propertyName, Object newValue) {
        // Only the first row whose key equals propertyName is updated, and changes to keys with no
        // row are ignored. The new value goes through resolveItemValue, so a value that is not
        // among the options can be replaced.
        for (int i = 0, n = items.size(); i < n; ++i) {
            OptionItemViewModel vm = items.get(i);
            if(vm.getItem().getKeyName().equals(propertyName)){
                Object actual = resolveItemValue((CopyOptionItem)vm.getItem());
                items.get(i).updateValue(actual);
                break;
            }
        }
    }

    public SettingInputViewModel createStringItem(int resId, String title) {
        // resId is matched against each option's label resource to pick the option definition
        // passed to the new input view model.
        int index = findItemIndex(resId);
        CopyOptionItem definition = CopyOptionItem.values()[index];
        return new SettingInputViewModel(settings, definition, title);
    }

    public SelectableItemListViewModel createItem(int resId) {
        // Same lookup as createStringItem, but the definition goes to a selectable-list view
        // model.
        int index = findItemIndex(resId);
        CopyOptionItem definition = CopyOptionItem.values()[index];
        return new SelectableItemListViewModel(settings, definition);
    }

    public JobMethodAttribute getMethodType() {
        SettingInterface methodSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        // The stored method type is cast to String and converted to the enum; a stored value that
        // is not a String makes the cast throw.
        return JobMethodAttribute.stringOf((String)methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey()));
    }

    public boolean isDeviceSelectable() {
        // Loads the device lazily, so this works before onResume has run, for example from
        // populateItems during bindViews.
        if (selectedDevice == null) {
            loadSelectedDevice();
        }

        SettingInterface methodSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        Object methodType = methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        boolean methodIsNotSelected = methodType.equals(JobMethodAttribute.NOT_SELECTED.getValue());
        // Both conditions must hold: the device can copy and a method is chosen.
        return selectedDevice.canCopy() && !methodIsNotSelected;
    }

    public void onExecuteJob() {
        FlashUtils.flashObservables(enabled);
        SettingInterface methodSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        Object methodType = methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        //ログの出力
        if (!JobMethodAttribute.NFC.getValue().equals(methodType)) {
            LOGGER.info(LogMessages.formatStart("Job execution, target: mfp_copy, method: " + methodType)); // NON-NLS
        }
        if (JobMethodAttribute.QR.getValue().equals(methodType)) {
            eventAggregator.publish(EventName.REQUEST_QRCODE_READ.name(), null, null);
        } else if (JobMethodAttribute.DEVICE.getValue().equals(methodType)) {
            if (selectedDevice != null) {
                LOGGER.info("Device : " + selectedDevice.toString());
            }
            // The registered device's ID is read as a Long, and its stored JSON is fetched from
            // the registry, converted to an MFP search record and published as the event payload;
            // its description is logged afterward.
            Long id = (Long) methodSetting.getValue(PjsSettingKey.ID.getKey());
            JSONObject deviceInfo3 = MfpRegistry.getDeviceInfo(id);
            DeviceSearch deviceSearch = DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.MFP, deviceInfo3);
            eventAggregator.publish(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), deviceSearch, null);
            LOGGER.info(LogMessages.formatInput(LogMessages.describeDevice(deviceInfo3)));
        } else if (JobMethodAttribute.BLE.getValue().equals(methodType)) {
            eventAggregator.publish(EventName.REQUEST_BLE_READ.name(), null, null);
        }
    }

    public void onGuideButtonClick() {
        eventAggregator.publish(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
    }

    /**
     * 機器選択ボタンをタップ時。
     */
    public void onMfpClick() {
        // With no job methods available, an error with the generic message is published instead of
        // opening device selection.
        if (new DeviceRegistrationViewModel(null).getJobMethods().size() == 0) {
            Bundle args = new Bundle();
            args.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.GENERIC_ERROR);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);
            return;
        }

        eventAggregator.publish(EventName.ON_CLICK_MFP.name(), null, null);
    }

    public void onPlaceholder() {
    }

    /**
     * ListView内で個別のアイテムをタップしたときの処理。
     *
     * @param parent アイテムがあつまるadapter
     * @param view タップしたアイテムのView
     * @param position タップしたアイテムの位置
     * @param id タップしたアイテムの識別子
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the copies row gets dialog arguments: a limit text built from 1 and 99, the current
        // value as the default, a half-width number filter and MIN/MAX bounds. Other rows are
        // published with an empty bundle.
        OptionItemViewModel vm = (OptionItemViewModel) parent.getItemAtPosition(position);
        CopyOptionItem clickedItem = (CopyOptionItem) vm.getItem();
        Bundle args = new Bundle();
        switch (clickedItem) {
            case COPIES:
                args.putString(BundleKey.LIMITATION_STRING.name(), TextUtil.getFormattedString(AppResources.StringIds.COPIES_LIMITATION_FORMAT, "1", "99")); // NON-NLS
                args.putString(BundleKey.DEFAULT.name(), (String) settings.getValue(CopySettingKey.COPIES.getKey()));
                args.putSerializable(BundleKey.INPUT_FILTER_TYPE.name(), InputFilterType.HALF_WIDTH_NUMBER);
                args.putInt(BundleKey.MIN.name(), 1);
                args.putInt(BundleKey.MAX.name(), 2);
                break;
        }
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), clickedItem, args);
    }

    /**
     * Activityのpause時に呼び出すHandler
     */
    public void onPause() {
        // Pairs with the register call in onResume, so bus events stop arriving while the screen
        // is paused.
        EventBus.getBus().unregister(this);
    }

    /**
     * Activityのresume時に呼び出すHandler
     */
    public void onResume() {
        // Order matters: the device is loaded before updateMethodDisplay reads it, and
        // showGuideIfNeeded may publish, so the aggregator must already be set.
        EventBus.getBus().register(this);
        loadSelectedDevice();
        updateMethodDisplay();
        showGuideIfNeeded();
    }

    /**
     * Activityから設定されるイベント配信用
     *
     * @param eventAggregator
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * FragmentからこのClassを使用する場合、<br>
     * Fragment.onCreateView()からこのメソッドを呼び出す必要あり。
     *
     * @param v ボタンの親View
     */
    public void bindViews(View v) {
        // A null view leaves the rows empty and the view fields unchanged. The found views may
        // still be null, and updateMethodDisplay checks them before setting descriptions.
        if (v == null) {
            return;
        }
        firstButtonView = v.findViewById(AppResources.IdIds.FIRST_BUTTON);
        secondaryView = v.findViewById(AppResources.IdIds.SECONDARY_VIEW);
        populateItems();
    }

    @Subscribe
    public void onDialogDismissed(PageEvent event) {
        // Every PageEvent from the bus is forwarded as a dismiss request, whatever it carries.
        eventAggregator.publish(EventName.DISMISS_DIALOG.name(), null, null);
    }

    /**
     * ダイアログのボタンタップ時に呼ばれるメソッド
     *
     * @param event ダイアログのイベント
     */
    @Subscribe
    public void onDialogResult(ErrorEvent event) {
        // The event index is compared with string resource IDs to tell which dialog answered. The
        // reset case clears the copy settings before announcing it, -1 signals a deleted program,
        // and any other index is ignored.
        if (event.getIndex() == AppResources.StringIds.RESET_DONE_TEXT) {
            settings.reset();
            eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
        } else if (event.getIndex() == AppResources.StringIds.VERSION_UP_REQUIRED_TEXT) {
            eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, null);
        } else if (event.getIndex() == -1) {
            eventAggregator.publish(EventName.DELETED_PROGRAM.name(), null, null);
        }
    }

    @Subscribe
    public void onSettingEdited(ValueInputDialogOnClickOkEvent event) {
        SettingInputViewModel svm = (SettingInputViewModel) event.getViewModel();
        // The bus target must be a SettingInputViewModel, or the cast throws.
        svm.setCurrentValue();
    }
}
