/*
 * Backs the PJS device registration screen with two observable lists: job-method rows (NFC, QR,
 * device code input) and registered-device rows read from DeviceRegistry. The checked state of
 * these rows follows the PJS setting's method type and each device's stored selected flag. Every
 * row is built with this view model as its listener, so picking a row or asking to delete it
 * arrives through the JobEventListener callbacks. A deletion is only carried out when a matching
 * ErrorEvent comes back on the Otto bus, which needs register() to have been called. The
 * add-device command fills addableMethods, and onRegisterEvent later indexes into that list, so
 * the command must run first.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import app.events.IndexEvent;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.ValueInputDialogOnClickOkEvent;
import com.velralio.smartdeviceconnector.viewmodel.device.JobMethodUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.SearchMethod;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 機器登録（PJS）画面ViewModel
 * 
 */
public class PjsDeviceRegisterViewModel implements JobEventListener {

    /** ロガー */
    private static final Logger LOG = LoggerFactory.getLogger(PjsDeviceRegisterViewModel.class);

    /** 選択可能な機器の上限数 */
    private static final int MAX_SELECTED_DEVICES = 4;

    /**
     * Publishes screen events such as deletion confirmation, errors and registration requests, and
     * is handed to every row it builds.
     */
    private EventAggregator eventAggregator;

    /** ジョブメソッドアイテムリスト */
    public ObservableArrayList<PjsListItemViewModel> methodItems;

    /** 機器アイテムリスト */
    public ObservableArrayList<PjsListItemViewModel> deviceItems;

    /**
     * Holds View.VISIBLE or View.GONE; the method list is set to GONE when no method row could be
     * built.
     */
    public ObservableInt methodListVisibility;
    public ObservableInt deviceListVisibility;

    /**
     * PJS_METHOD setting: read for the current method type at start-up, and rewritten on every
     * method change together with the IP host, name and location keys.
     */
    private SettingInterface settings;

    /**
     * Assigned only by the add-device command, so it stays null until that command has run at
     * least once.
     */
    private ArrayList<SearchMethod> addableMethods;

    /**
     * Set by onJobIdChanged and used by removeDeletedItem once deletion is confirmed; a second
     * request before confirmation overwrites the first id.
     */
    private long deletedFileId;

    /**
     * Maps each search method the add-device command can offer to the request event published for
     * it; BLE has no entry, and the command never offers BLE.
     */
    private static final HashMap<SearchMethod, app.event.EventName> itemToRequestMap =
            new HashMap<SearchMethod, app.event.EventName>() {
                {
                    put(SearchMethod.NFC, Keys.EventName.REQUEST_DEVICE_REGISTER_NFC);
                    put(SearchMethod.QR, Keys.EventName.REQUEST_DEVICE_REGISTER_QR);
                    put(SearchMethod.IP_HOST, Keys.EventName.REQUEST_DEVICE_REGISTER_MANUAL);
                    put(SearchMethod.AUTOMATIC_SEARCH,
                            Keys.EventName.REQUEST_DEVICE_REGISTER_BROADCAST);
                }
            };

    /**
     * コンストラクタ
     * 
     * @param eventAggregator イベントアグリゲータ
     */
    public PjsDeviceRegisterViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
        this.methodItems = new ObservableArrayList<PjsListItemViewModel>();
        this.deviceItems = new ObservableArrayList<PjsListItemViewModel>();
        this.methodListVisibility = new ObservableInt(View.VISIBLE);
        this.deviceListVisibility = new ObservableInt(View.VISIBLE);
        // Must be created before initMethodItems, which reads METHOD_TYPE from it to decide which
        // method row starts checked.
        this.settings =
                SettingFactory.createSetting(SettingType.PJS_METHOD,
                        null);
        initMethodItems();
        initDeviceItems();
    }

    /**
     * Leaves the row that matches both the new method and id alone. Otherwise it unchecks the row,
     * except when the current selection and the new method are both DEVICE, which lets several
     * device rows stay checked together. Example: device A is checked and device B is tapped, so A
     * stays checked; QR is tapped instead, so A is unchecked.
     */
    private void deselectOtherItems(PjsListItemViewModel item, JobMethodAttribute newJobMethod,
            long newJobId) {
        /* 同一機器選択のための例外条件。 */
        if (item.getJobMethod() == newJobMethod && item.getDeviceId() == newJobId) {
            return;
        }
        /* 機器が選択された状態で、機器が選択された場合は除く。 */
        if (findSelectedMethod() != JobMethodAttribute.DEVICE
                || newJobMethod != JobMethodAttribute.DEVICE) {
            /* 同一種別の他要素を非選択にする。 */
            item.setChecked(false);
        }
    }

    /**
     * 削除された機器を機器アイテムリストから削除する。
     */
    private void removeDeletedItem() {
        // Deleting from the registry first means hasSelectedDevice below sees only the remaining
        // devices.
        DeviceRegistry.deleteDevice(deletedFileId);

        /* 最後に選択されたジョブメソッドのアイテムを削除する場合は、デフォルトアイテムを選択状態にする。 */
        boolean doDefaultSelect = false;
        // Stops at the first row with the id, so removing inside the indexed loop is harmless.
        for (int i = 0, l = deviceItems.size(); i < l; i++) {
            PjsListItemViewModel item = deviceItems.get(i);
            if (item.getDeviceId() == deletedFileId) {
                // Falls back to the default method only when the removed row was checked and no
                // other device is still selected.
                if (item.isChecked() && hasSelectedDevice() == false) {
                    doDefaultSelect = true;
                }
                deviceItems.remove(i);
                break;
            }
        }

        /*
         * - デフォルトアイテムを選択しない場合は、選択状態変更のみ行う。 
         * - デフォルトアイテムを選択する場合は、アイテムを変更する。
         */
        JobMethodAttribute selectedJobMethod =
                JobMethodAttribute
                        .stringOf((String) settings.getValue(ViewModelKeys.PjsSettingKey.METHOD_TYPE
                                .getKey()));
        // Without the fallback, selectedJobMethod keeps the stored METHOD_TYPE, and the loop below
        // only re-syncs the check marks.
        if (doDefaultSelect) {
            /* デフォルトのジョブメソッドを設定する。 */
            SettingInterface defaultSetting = SettingFactory.createSetting(SettingType.DEFAULT_DEVICE_METHOD, null);
            // Reads the default from DEFAULT_DEVICE_METHOD; onJobMethodChanged with id 0 then
            // stores it, and for a non-device method it also clears the host fields and deselects
            // every device.
            selectedJobMethod =
                    JobMethodAttribute
                            .stringOf((String) defaultSetting
                                    .getValue(ViewModelKeys.DefaultSettingKey.PJS_METHOD_TYPE
                                            .getKey()));
            onJobMethodChanged(selectedJobMethod, 0L, true);
        }

        /* 選択状態の変更を行う。 */
        for (PjsListItemViewModel item : methodItems) {
            if (item.getJobMethod() == selectedJobMethod) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        /* IPアドレスの選択状態を変更する。 */
        ArrayList<String> ipHosts = getSelectedIpHosts();
        for (PjsListItemViewModel item : deviceItems) {
            item.updateForRemovedHosts(ipHosts);
        }

        updateListVisibility();
    }

    /**
     * Returns the first checked method row's method, otherwise DEVICE when any device row is
     * checked, and null when nothing is checked.
     */
    private JobMethodAttribute findSelectedMethod() {
        JobMethodAttribute method = null;
        /* ジョブメソッドアイテムから選択済みのメソッドを取得する。 */
        for (PjsListItemViewModel item : methodItems) {
            if (item.isChecked()) {
                method = item.getJobMethod();
                break;
            }
        }
        /* 機器アイテムから選択済みの機器を取得する。 */
        if (method == null) {
            for (PjsListItemViewModel item : deviceItems) {
                if (item.isChecked()) {
                    method = item.getJobMethod();
                    break;
                }
            }
        }
        return method;
    }

    /**
     * Collects IP_HOST of every registry entry whose IS_SELECTED is true. An entry missing either
     * key throws JSONException, is logged and is left out, so the count can be lower than the
     * number of selected devices.
     */
    private ArrayList<String> getSelectedIpHosts() {
        ArrayList<String> ipHosts = new ArrayList<String>();
        LinkedHashMap<Long, JSONObject> devices = DeviceRegistry.getAllDeviceInfo();
        for (Map.Entry<Long, JSONObject> device : devices.entrySet()) {
            try {
                if (device.getValue().getBoolean(ViewModelKeys.DeviceInfoKey.IS_SELECTED.getKey())) {
                    ipHosts.add(device.getValue().getString(
                            ViewModelKeys.DeviceInfoKey.IP_HOST.getKey()));
                }
            } catch (JSONException e) {
                LOG.warn("getSelectedDeviceNumber()", e);
            }
        }
        return ipHosts;
    }

    /**
     * Returns true at the first selected entry; entries that fail to parse count as unselected,
     * and an empty registry gives false.
     */
    private boolean hasSelectedDevice() {
        LinkedHashMap<Long, JSONObject> devices = DeviceRegistry.getAllDeviceInfo();
        for (Map.Entry<Long, JSONObject> entry : devices.entrySet()) {
            try {
                if (entry.getValue().getBoolean(ViewModelKeys.DeviceInfoKey.IS_SELECTED.getKey())) {
                    return true;
                }
            } catch (JSONException e) {
                LOG.warn("hasSelectedDevice()", e);
            }
        }
        return false;
    }

    private void initMethodItems() {
        Context context = MyApplication.getAppContext();
        Object selectMethod = settings.getValue(ViewModelKeys.PjsSettingKey.METHOD_TYPE.getKey());
        // selectMethod must be non-null here because equals is called on it.
        boolean isNfcChecked = selectMethod.equals(JobMethodAttribute.NFC.getValue());
        boolean isQrChecked = selectMethod.equals(JobMethodAttribute.QR.getValue());
        boolean isInputDeviceCodeChecked =
                selectMethod.equals(JobMethodAttribute.INPUT_DEVICE_CODE.getValue());

        // Only methods enabled by the customize settings get a row, added in the order NFC, QR,
        // device code input.
        List<JobMethodAttribute> jobMethods = getAvailableJobMethods();

        if (jobMethods.contains(JobMethodAttribute.NFC)) {
            PjsListItemViewModel nfcItem =
                    new PjsListItemViewModel(NavigationMenuItem.PJS, this, JobMethodAttribute.NFC,
                            eventAggregator, 0L, isNfcChecked,
                            null, context
                                    .getString(AppResources.StringIds.nfc_method_title), TextUtil.getFormattedString(
                                            AppResources.StringIds.nfc_method_description, context
                                                    .getString(AppResources.StringIds.nfc_method_description_target)));
            methodItems.add(nfcItem);
        }
        if (jobMethods.contains(JobMethodAttribute.QR)) {
            PjsListItemViewModel qrItem =
                    new PjsListItemViewModel(NavigationMenuItem.PJS, this, JobMethodAttribute.QR,
                            eventAggregator, 0L, isQrChecked,
                            null, context
                                    .getString(AppResources.StringIds.qr_method_title), context
                                    .getString(AppResources.StringIds.qr_method_description));
            methodItems.add(qrItem);
        }
        if (jobMethods.contains(JobMethodAttribute.INPUT_DEVICE_CODE)) {
            PjsListItemViewModel inputDeviceCodeItem =
                    new PjsListItemViewModel(NavigationMenuItem.PJS, this,
                            JobMethodAttribute.INPUT_DEVICE_CODE, eventAggregator,
                            0L, isInputDeviceCodeChecked, null,
                            context
                                    .getString(AppResources.StringIds.input_device_code_method_title), context
                                    .getString(AppResources.StringIds.input_device_code_method_description));
            methodItems.add(inputDeviceCodeItem);
        }
        
        if (methodItems.size() == 0) {
            methodListVisibility.set(View.GONE);
        }
    }

    private void initDeviceItems() {
        // When DEVICE is not an enabled method, the device list stays empty.
        if (!getAvailableJobMethods().contains(JobMethodAttribute.DEVICE)) {
            return;
        }

        LinkedHashMap<Long, JSONObject> devices = DeviceRegistry.getAllDeviceInfo();
        if (devices == null) {
            return;
        }

        // Computed once and passed to every row, since the registry does not change during this
        // loop.
        ArrayList<String> hosts = getSelectedIpHosts();
        /* 機器アイテムの初期化を行う。 */
        for (Map.Entry<Long, JSONObject> device : devices.entrySet()) {
            long deviceId = device.getKey();
            JSONObject info = device.getValue();
            String iphost = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.IP_HOST.getKey());
            String name = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.DEVICE_NAME.getKey());
            // Falls back to the NAME key when DEVICE_NAME is null or empty.
            if (TextUtils.isEmpty(name)) {
                name = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.NAME.getKey());
            }
            String location = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.LOCATION.getKey());
            String ssid = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.SSID.getKey());
            boolean isChecked = JsonUtils.getBoolean(info, ViewModelKeys.DeviceInfoKey.IS_SELECTED.getKey());
            PjsListItemViewModel item =
                    new PjsListItemViewModel(NavigationMenuItem.PJS, this, JobMethodAttribute.DEVICE,
                            eventAggregator, deviceId, isChecked, iphost, name, location);
            item.updateForRemovedHosts(hosts);
            item.appendHostSuffix(ssid);
            deviceItems.add(item);
        }
    }
    
    /**
     * Sets deviceListVisibility to VISIBLE when there are no device rows and GONE otherwise; runs
     * on register() and after each deletion.
     */
    private void updateListVisibility() {
        if (deviceItems.size() == 0) {
            deviceListVisibility.set(View.VISIBLE);
        }
        else {
            deviceListVisibility.set(View.GONE);
        }
    }

    /**
     * Only records the id and asks the screen to confirm with delete_device_message; the row is
     * removed later by onDeleteErrorEvent.
     */
    @Override
    public void onJobIdChanged(long jobId) {
        /* 削除対象の機器IDを保持する。 */
        deletedFileId = jobId;
        Bundle bundle = new Bundle();
        bundle.putInt(Keys.BundleKey.ERROR_STRING_ID.name(),
                AppResources.StringIds.delete_device_message);
        eventAggregator.publish(
                Keys.EventName.DELETED_FILE.name(), null, bundle);
    }

    /**
     * Stores the method in settings before anything else, so the stored method changes even when
     * the device branch returns early.
     */
    @Override
    public void onJobMethodChanged(JobMethodAttribute jobMethod, long jobId,
            boolean isChecked) {
        settings.setValue(ViewModelKeys.PjsSettingKey.METHOD_TYPE.getKey(),
                jobMethod.getValue());

        switch (jobMethod) {
        /* ジョブメソッドが機器の場合。 */
        case DEVICE:
            // Toggles the tapped device with a cap of four. Example: four selected and a fifth is
            // tapped, so the size check 4 <= 4 passes and the toggle makes five. The count then
            // exceeds four, so the selection is undone, the row is unchecked and an error is
            // published. Tapping the only selected device would leave none, so it is re-selected
            // instead. With more than four already selected, nothing is toggled.
            JSONObject deviceInfo = DeviceRegistry.getDeviceInfo(jobId);
            try {
                boolean isSelected =
                        deviceInfo.getBoolean(ViewModelKeys.DeviceInfoKey.IS_SELECTED.getKey());
                /* 選択済機器数が上限数以下であることを確認する。 */
                if (getSelectedIpHosts().size() <= MAX_SELECTED_DEVICES) {
                    DeviceRegistry.selectDevice(jobId, !isSelected);
                    if (hasSelectedDevice() == false) {
                        DeviceRegistry.selectDevice(jobId, true);
                        /* 機器が１台も選択済でない場合は、新しく選択した機器を選択済みにする。 */
                        for (PjsListItemViewModel item : deviceItems) {
                            if (item.getDeviceId() == jobId) {
                                item.setChecked(true);
                            }
                        }
                        // Returning here skips the sync loops, so the other rows keep their state.
                        return;
                    } else if (getSelectedIpHosts().size() > MAX_SELECTED_DEVICES) {
                        /* 選択済機器数が最大数を超えている場合は選択をやり直す。 */
                        DeviceRegistry.selectDevice(jobId, false);
                        /* 機器が1台以上選択済で最大数を超えている場合は、新しく選択した機器を未選択状態にする。 */
                        for (PjsListItemViewModel item : deviceItems) {
                            if (item.getDeviceId() == jobId) {
                                item.setChecked(false);
                            }
                        }
                        /* エラーメッセージを表示する。 */
                        Bundle bundle = new Bundle();
                        bundle.putInt(Keys.BundleKey.ERROR_STRING_ID.name(),
                                AppResources.StringIds.selected_device_limit_error);
                        eventAggregator.publish(Keys.EventName.OCCURED_ERROR.name(), null, bundle);
                        return;
                    }
                } else {
                    return;
                }
            } catch (JSONException e) {
                // A missing IS_SELECTED is only logged; control reaches break and the sync loops
                // below still run.
                LOG.warn("onSelected(JobMethodAttribute, long, boolean)", e);
            }
            break;
        /* ジョブメソッドがNFC、QR、機器コード入力の場合。 */
        default:
            // Choosing NFC, QR or device code input clears the stored host, name and location,
            // then deselects every registered device in the registry.
            settings.setValue(ViewModelKeys.PjsSettingKey.IP_HOST.getKey(), "");
            settings.setValue(ViewModelKeys.PjsSettingKey.NAME.getKey(), "");
            settings.setValue(ViewModelKeys.PjsSettingKey.LOCATION.getKey(), "");

            /* 機器を未選択状態にする。 */
            LinkedHashMap<Long, JSONObject> devices = DeviceRegistry.getAllDeviceInfo();
            for (Map.Entry<Long, JSONObject> entry : devices.entrySet()) {
                DeviceRegistry.selectDevice(entry.getKey(), false);
            }
            break;
        }

        /* ジョブメソッドアイテムの選択状態を変更する。 */
        for (PjsListItemViewModel item : methodItems) {
            deselectOtherItems(item, jobMethod, jobId);
        }
        /* 機器アイテムの選択状態を変更する。 */
        /* 機器アイテムの選択済状態を更新する。 */
        for (PjsListItemViewModel item : deviceItems) {
            deselectOtherItems(item, jobMethod, jobId);
            // Recomputed for each row, so every row sees the registry state after the change
            // above.
            item.updateForRemovedHosts(getSelectedIpHosts());
        }

    }

    /** デバイス情報追加 */
    public void addDeviceFromJson(String deviceInfo) {
        // Parses the text, copies NAME into DEVICE_NAME when getString returns null for
        // DEVICE_NAME (an empty name is kept), and stores the object. A return of -1 from
        // addDevice leaves the list unchanged.
        JSONObject info = JsonUtils.parse(deviceInfo);
        String iphost = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.IP_HOST.getKey());
        String name = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.DEVICE_NAME.getKey());
        if (name == null) {
            /* デバイス名がない場合はnameキーからデバイス名を取得。 */
            name = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.NAME.getKey());
            JsonUtils.putString(info,
                    ViewModelKeys.DeviceInfoKey.DEVICE_NAME.getKey(), name);
        }
        String location = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.LOCATION.getKey());
        String ssid = JsonUtils.getString(info, ViewModelKeys.DeviceInfoKey.SSID.getKey());
        long deviceId = DeviceRegistry.addDevice(info);
        if (deviceId == -1) {
            return;
        }

        // A device id that already has a row only gets its text refreshed, so a repeat
        // registration adds no second row.
        for (PjsListItemViewModel item : deviceItems) {
            /* すでに登録済みの機器である場合は、登録済みのアイテムの表示を更新する。 */
            if (item.getDeviceId() == deviceId) {
                item.setPrimaryAndSecondaryText(name, location);
                return;
            }
        }

        /*
         * 追加する機器は、必ず未選択状態とする。
         */
        PjsListItemViewModel deviceItem =
                new PjsListItemViewModel(NavigationMenuItem.PJS, this, JobMethodAttribute.DEVICE,
                        eventAggregator, (int) deviceId, false, iphost, name, location);
        deviceItem.updateForRemovedHosts(getSelectedIpHosts());
        deviceItem.appendHostSuffix(ssid);
        deviceItems.add(deviceItem);

        // Logs a description of the stored device object.
        LOG.info(LogMessages.formatOutput(LogMessages.describeDevice(info)));
    }

    /**
     * Exposes the holder whose public bindOnClickAddDevice command the view binds to the add
     * button.
     */
    public Object getBindings() {
        return bindingHolder;
    }

	/**
	 * Evaluated on every call, so the customize settings are applied again at each add-button
	 * click, not only at construction.
	 */
	@Nonnull
	public List<JobMethodAttribute> getAvailableJobMethods() {
		//カスタマイズ設定で有効となるジョブメソッド
		return JobMethodUtil.getJobMethodAttributesWithInputDeviceCode(MyApplication.getInstance().getCustomizeSettings());
	}

	/*
	 * 
	 * Otto関連実装
	 */

	public void unregister() {
		// Stops the Otto subscribers below from receiving events; pair each register() with this
		// call.
		EventBus.getBus().unregister(this);
	}

	/**
	 * Registering also refreshes the device list visibility, which can change while the screen is
	 * away.
	 */
	public void register() {
		EventBus.getBus().register(this);
        updateListVisibility();
	}

	@Subscribe
	public void onDeleteErrorEvent(ErrorEvent event) {
		// Only the delete confirmation triggers removal; every other error event is ignored here.
		if (event.getErrorStringId() == AppResources.StringIds.delete_device_message) {
			removeDeletedItem();
		}
	}

	@Subscribe
	public void onRegisterEvent(IndexEvent event) {
		// The index is a position in the addableMethods list that the add command published, so
		// that command must have run before this event arrives.
		SearchMethod method = addableMethods.get(event.getIndex());

		LOG.info(LogMessages
				.formatStart("Device registration, target: pjs, method: "
						+ method.toString()));
		// Records the chosen target and a REGISTER analytics event before publishing the request
		// for the chosen method.
		FlurryJobParams.setRegisterPjsTarget(method);
		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.REGISTER);
		eventAggregator.publish(itemToRequestMap.get(method).name(), null, null);
	}

	@Subscribe
	public void onSearchDeviceEvent(ValueInputDialogOnClickOkEvent event) {
		// This assumes the event carries the input dialog's ValueInputViewModel. Any other type makes the cast throw.
		ValueInputViewModel target = (ValueInputViewModel) event.getViewModel();

		// Forwards the entered text as IP_HOST and marks the search as an IP/host search.
		Bundle bundle = new Bundle();
		bundle.putString(Keys.BundleKey.IP_HOST.name(), target.getValueText());
		bundle.putBoolean(Keys.BundleKey.IS_IPHOST_SEARCH.name(), true);
		eventAggregator.publish(
				Keys.EventName.REQUEST_SEARCH_DEVICE.name(), null,
				bundle);
	}

	/**
	 * Only the first row with the id gets new text; the registry itself is not written here.
	 */
	public void updateDeviceInfo(long deviceId, String deviceInfoText) {
		JSONObject deviceInfo = JsonUtils.parse(deviceInfoText);
		
		String deviceName = JsonUtils.getString(deviceInfo,ViewModelKeys.DeviceInfoKey.DEVICE_NAME.getKey());
		String location = JsonUtils.getString(deviceInfo,ViewModelKeys.DeviceInfoKey.LOCATION.getKey());
		for (PjsListItemViewModel deviceItem : deviceItems) {
			if (deviceItem.getDeviceId() == deviceId) {
				deviceItem.setPrimaryAndSecondaryText(deviceName, location);
				break;
			}
		}
	}

	/** ボタンクリック時バインディング */
	private Object bindingHolder = new Object() {
		public Command bindOnClickAddDevice = new Command() {
			@Override
			public void Invoke(View view, Object... args) {
				// Builds a fresh list on each click, in SearchMethod.values() order. NFC and QR
				// are kept only when the customize settings enable them, BLE is never kept, and
				// every other value is always kept. Example: with QR enabled and NFC not, NFC is
				// dropped and QR stays.
				addableMethods = new ArrayList<>();
				List<JobMethodAttribute> availableJobMethods = getAvailableJobMethods();
				for (SearchMethod method : SearchMethod.values()) {
					if(method.equals(SearchMethod.NFC) && (!availableJobMethods.contains(JobMethodAttribute.NFC))) {
						//NFC
						//カスタマイズ設定でNFCが有効になっていない場合、追加しない
					}
					else if(method.equals(SearchMethod.QR) && (!availableJobMethods.contains(JobMethodAttribute.QR))) {
						//QR
						//カスタマイズ設定でQRが有効になっていない場合、追加しない
					}
					else if(method.equals(SearchMethod.BLE)) {
						//BLE検索は追加しない
					}
					else {
						addableMethods.add(method);
					}
				}
				
				// Publishes the same list instance that onRegisterEvent indexes into, so the index
				// chosen from it maps back to the right method.
				eventAggregator.publish(Keys.EventName.ON_CLICK_ADD_DEVICE.name(),
						addableMethods, null);
			}
		};
	};
}
