/*
 * Backs a projection menu: it exposes an observable label, an observable icon and an item list for
 * data binding, and forwards user actions to a ViewListener presenter as named events with a
 * Bundle. The label and icon follow the stored job method setting (NFC, QR, device code input or
 * registered device) and are recomputed by updateView. Item clicks and the two bus subscribers
 * turn that setting and the devices selected in DeviceRegistry into DEVICE_ID, DEVICE_ID_LIST,
 * IS_NFC, IS_QR or DEVICE_CODE bundle entries. register attaches the instance to the shared event
 * bus so the @Subscribe methods receive events, and bindView must run before updateView for the
 * button's content description to be set.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.HostUriFactory;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.InfoItem;
import com.squareup.otto.Subscribe;

import app.events.IndexEvent;
import app.events.EventBus;
import app.events.ValueInputDialogOnClickOkEvent;

import gueei.binding.observables.ObjectObservable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import app.event.BundleKey;
import app.event.EventName;
import app.event.ViewListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceInfoKey;
import settings.PjsSettingKey;
import settings.PjsSetting;

public class PjsMenuViewModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(HomePagerViewModel.class);

    public ObservableField<String> label = new ObservableField<>();
    public ObservableInt iconId = new ObservableInt();
    public ObjectObservable bindClickedItem = new ObjectObservable();
    /**
     * Filled once in the constructor and not rebuilt afterwards.
     */
    public ObservableArrayList<IconItemViewModel> items = new ObservableArrayList<IconItemViewModel>();

    private View view;
    private ViewListener presenter;

    /**
     * @param presenter for Event notice
     */
    public PjsMenuViewModel(@Nonnull ViewListener presenter) {
        this.presenter = presenter;
        // This runs before any bindView, so the first call sets only the label and icon, not the
        // content description.
        updateView();
        // Every InfoItem that is not in the customize exclusion list gets an icon, in enum
        // declaration order.
        List<InfoItem> exclusionList = CustomizeItemMapper.getProjectionItems(MyApplication.getInstance().getCustomizeSettings(), false);
        for (InfoItem item : InfoItem.values()) {
            if(exclusionList.contains(item)) {
                continue;
            }
            items.add(new IconItemViewModel(item));
        }
    }

    public Uri buildPrinterUri(NetworkConnection target) {
        // Port 80 and the http scheme are fixed; only the host name comes from the connection.
        return HostUriFactory.create(target.getNetwork().getHostName(), "80", "http");
    }

    public String getDeviceName(long deviceId) {
        JSONObject info = DeviceRegistry.getDeviceInfo(deviceId);
        String name = (String)JsonUtils.getValue(info, DeviceInfoKey.DEVICE_NAME.getKey());
        // TextUtils.isEmpty covers both null and "", so NAME is used when DEVICE_NAME is missing
        // or blank, and null is returned if neither key gives a value.
        if(TextUtils.isEmpty(name)) {
            name = (String)JsonUtils.getValue(info, DeviceInfoKey.NAME.getKey());
        }
        return name;
    }

    public void onPjsClicked() {

        // The registration view model is created here only to count registered devices; a count of
        // zero raises the no-registered-device error, and otherwise ON_CLICK_PJS is sent with an
        // empty bundle.
        PjsDeviceRegisterViewModel viewModel = new PjsDeviceRegisterViewModel(null);

        Bundle description = new Bundle();
        if (viewModel.deviceItems.size() == 0) {
            description.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_registered_device);
            presenter.onEvent(EventName.OCCURED_ERROR, null, description);
        }else {
            presenter.onEvent(EventName.ON_CLICK_PJS, null, description);
        }
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked item's InfoItem decides which extras go into the bundle below.
        IconItemViewModel itemViewModel = (IconItemViewModel) parent.getItemAtPosition(position);
        // 押したアイテムのInfoItemを取得
        InfoItem item = (InfoItem) itemViewModel.getItem();

        Bundle bundle = new Bundle();

        switch (item) {
            case PROJECCT:
                // For PROJECCT, the PJS print function is passed as the event type for the storage
                // list.
                bundle.putString(BundleKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PJS.name());
                break;
            case DEVICE_INFO:
                SettingInterface methodSetting = SettingFactory.createSetting(SettingType.PJS_METHOD, null);

                Object methodType = methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());
                // methodType is compared against each attribute value in turn; any unmatched value
                // falls through to the Flurry call with no extras added.
                if (methodType.equals(JobMethodAttribute.DEVICE.getValue())) {
                    ArrayList<Long> deviceIds = DeviceRegistry.getSelectedDeviceIds();
                    // With exactly one selected device, for example id 42, DEVICE_ID=42 is sent,
                    // and the break leaves the switch before the Flurry call, so no job params are
                    // set.
                    if(deviceIds.size() == 1) {
                    	bundle.putLong(BundleKey.DEVICE_ID.name(), deviceIds.get(0));
                    	break;
		    } else {
                        // With zero or several selected devices, the ids are sent as strings, so
                        // ids 3 and 7 become ["3","7"] and zero selected devices give an empty
                        // list.
                        ArrayList<String> devices = new ArrayList<String>();
                        for(Long deviceId : deviceIds) {
                            devices.add(deviceId.toString());
                        }
                        bundle.putStringArrayList(BundleKey.DEVICE_ID_LIST.name(), devices);
	            }
                } else if (methodType.equals(JobMethodAttribute.NFC.getValue())) {
                    bundle.putBoolean(BundleKey.IS_NFC.name(), true);
                } else if (methodType.equals(JobMethodAttribute.QR.getValue())) {
                    bundle.putBoolean(BundleKey.IS_QR.name(), true);
                } else if (methodType.equals(JobMethodAttribute.INPUT_DEVICE_CODE.getValue())) {
                    SettingInterface printSetting = SettingFactory.createSetting(SettingType.PJS, null);;
                    // The bundle is replaced so that only the stored device code goes with
                    // REQUEST_INPUT_DEVICE_CODE; the return then skips both the Flurry call and
                    // the item-click event.
                    bundle = new Bundle();
                    bundle.putString(BundleKey.DEVICE_CODE.name(), (String)printSetting.getValue(PjsSetting.DEVICE_CODE.getKey()));
                    presenter.onEvent(EventName.REQUEST_INPUT_DEVICE_CODE, null, bundle);
                    return;
                }
                // Reached for zero or several devices, NFC, QR and unmatched method values, but
                // not for a single device or device code input.
                FlurryJobParams.setJobBaseParams(SettingType.PJS_METHOD, JobStartedOption.JOB_PJS_DETAIL);
                break;
            default:
                break;
        }
        // Every path that does not return early ends here, with the InfoItem as the event payload.
        presenter.onEvent(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, item, bundle);
    }








    /**
     * ビューモデルのリソースを解放します。
     */
    public void unregister() {
        // Both register and unregister treat IllegalArgumentException from the bus as a no-op, so
        // repeated calls are harmless.
        try {
            EventBus.getBus().unregister(this);
        } catch (IllegalArgumentException ex) {
            return;  //既に解除済みなので何もしない
        }
    }

    /**
     * ビューモデルで各種イベント処理するようにリソースを生成します。
     */
    public void register() {
        try {
            EventBus.getBus().register(this);
        } catch (IllegalArgumentException ex) {
            return;  //既に登録済みなので何もしない
        }
    }

    public void bindView(@Nullable View view) {
        if (view == null) {
            return;
        }
        // Only the job method button is kept, because updateView sets the accessibility
        // description on it alone.
        this.view = view.findViewById(R.id.job_method_button);
    }


    @Subscribe
    public void onDeviceSelected(IndexEvent event) {
        Bundle bundle = new Bundle();
        SettingInterface printSetting = SettingFactory.createSetting(SettingType.PJS_METHOD, null);
        // In DEVICE mode, the event index selects a device id; in any other mode, it selects a
        // device info, which is converted and stored as the session handle, and the bundle stays
        // empty.
        if(printSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey()).equals(JobMethodAttribute.DEVICE.getValue())) {
            Long deviceId = DeviceRegistry.getSelectedDeviceIds().get(event.getIndex());
            bundle.putLong(BundleKey.DEVICE_ID.name(), deviceId);
        } else {
            ArrayList<JSONObject> deviceInfos = DeviceRegistry.getSelectedDeviceInfos();
            MyApplication.getInstance().setSessionHandle(DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.PJS, deviceInfos.get(event.getIndex())));
        }
        // Both branches end in the same DEVICE_INFO item event, which onItemClick also sends.
        presenter.onEvent(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, InfoItem.DEVICE_INFO, bundle);
    }
    @Subscribe
    public void onDeviceCodeScanned(ValueInputDialogOnClickOkEvent event) {
        ValueInputViewModel modal = (ValueInputViewModel)event.getViewModel();
        SettingInterface printSetting = SettingFactory.createSetting(SettingType.PJS, null);;
        // The entered code is saved in the PJS setting, so the next REQUEST_INPUT_DEVICE_CODE in
        // onItemClick prefills it.
        printSetting.setValue(PjsSetting.DEVICE_CODE.getKey(), modal.getValueText());
        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.DEVICE_CODE.name(), modal.getValueText());
        presenter.onEvent(EventName.JOB_START_WITH_DEVICE_CODE, null, bundle);
    }

    public void updateView() {
        SettingInterface methodSetting = SettingFactory.createSetting(SettingType.PJS_METHOD, null);;
        String labelString = null;
        // An unmatched method value leaves the icon id at 0 and uses the default print setting
        // label.
        int drawableId = 0;
        Object methodType = methodSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());
        Context context = MyApplication.getAppContext();
        if (methodType.equals(JobMethodAttribute.NFC.getValue())) {
            labelString = context.getString(R.string.job_method_nfc);
            drawableId = R.drawable.icon_nfc;
        } else if (methodType.equals(JobMethodAttribute.QR.getValue())) {
            labelString = context.getString(R.string.job_method_qr);
            drawableId = R.drawable.icon_qr;
        } else if (methodType.equals(JobMethodAttribute.INPUT_DEVICE_CODE.getValue())) {
            labelString = context.getString(R.string.job_method_device_code_input);
            drawableId = R.drawable.icon_device_code;
        } else if (methodType.equals(JobMethodAttribute.DEVICE.getValue())) {
            drawableId = R.drawable.icon_device;

            ArrayList<JSONObject> deviceInfos = DeviceRegistry.getSelectedDeviceInfos();

            try {
                int count = deviceInfos.size();
                // Three selected devices give selected_device_count formatted with 3, and none
                // gives an empty label.
                if (count > 1) {
                    labelString = TextUtil.getFormattedString(R.string.selected_device_count, count);
                } else if (count == 0) {
                    labelString = "";
                } else {
                    // Exactly one device is selected here.
                    if (deviceInfos.get(0).has(DeviceInfoKey.DEVICE_NAME.getKey())) {
                        // DEVICE_NAME is read only when present, so that getString cannot throw
                        // for this key.
                        labelString = deviceInfos.get(0).getString(DeviceInfoKey.DEVICE_NAME.getKey());
                    }
                    if(TextUtils.isEmpty(labelString)) {
                    	// getString throws JSONException when NAME is absent, which the catch
                    	// below handles.
                    	labelString = deviceInfos.get(0).getString(DeviceInfoKey.NAME.getKey());
                    }
                    // optString returns "" for an absent key, so a name "PJ-1" with location "Room
                    // A" becomes "PJ-1(Room A)", and without a location it stays "PJ-1".
                    String location = deviceInfos.get(0).optString(DeviceInfoKey.LOCATION.getKey());
                    if (!TextUtils.isEmpty(location)) {
                    	labelString += "(" + location + ")";
                    }
                }
            } catch (JSONException e) {
                LOGGER.warn("updateView()", e);
                // A missing NAME key falls back to an empty label rather than a partial one.
                labelString = "";
            }

        } else {
            labelString = context.getString(R.string.print_default_setting);
        }

        // The observable fields push the new label and icon to any bound layout.
        this.label.set(labelString);
        this.iconId.set(drawableId);

        if (view != null) {
            // The button's content description joins trn_button and the label with periods; it is
            // set only after bindView has found the button.
            String contentDescription = TextUtil.joinWithPeriods(context.getString(R.string.trn_button), labelString);
            view.setContentDescription(contentDescription);
        }
    }
}
