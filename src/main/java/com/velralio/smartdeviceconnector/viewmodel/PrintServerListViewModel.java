/*
 * Keeps the print server screen's list of registered shared devices, the server on/off switch and
 * the selected device in step with the PRINT_SERVER settings and MfpRegistry. Rows are built with
 * this object as their JobEventListener. A row tap comes back as onJobMethodChanged, which writes
 * the chosen device's connection data into the server settings. A delete tap comes back as
 * onJobIdChanged, which asks for confirmation. Dialog answers and setting changes arrive as bus
 * events between onStart and onStop, and onStop copies either the server or the MFP connection
 * settings into the printer method settings.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingOptions;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import app.event.BundleKey;
import app.events.BusProvider;
import app.events.CountEvent;
import settings.DeviceConnectionSetting;
import settings.DiscoveredDeviceSetting;
import app.event.EventName;
import app.events.IndexEvent;
import settings.ServerSetting;
import settings.SettingKey;
import org.slf4j.LoggerFactory;

/**
 * View model for the shared print server device list; it keeps the server-use flag, the registered
 * devices and the selected device in step with the stored print server settings.
 */
public class PrintServerListViewModel implements JobEventListener {
	private static final Logger log = LoggerFactory.getLogger(PrintServerListViewModel.class);
	/**
	 * One row per registered device. Rows are added by loadDevices and addDeviceFromJson and
	 * removed only by removeDevice.
	 */
	public ObservableArrayList<PrintServerItemViewModel> items = new ObservableArrayList<PrintServerItemViewModel>();
	public ObservableInt listVisibility = new ObservableInt(View.VISIBLE);
	/**
	 * Mirrors the switch, and the rows follow it through setItemsEnabled. It is forced false
	 * whenever the list becomes empty.
	 */
	public ObservableBoolean serverEnabled = new ObservableBoolean();
	/**
	 * Exposed through getCommands for binding. Its add command publishes REQUEST_SEARCH_SERVER
	 * with an empty bundle.
	 */
	private Object commands = new Object() {
		/**
		 * 「＋」クリック時のハンドラ
		 */
		public Command bindOnClickAddDevice = new Command(){
		    @Override
		    public void Invoke(View view, Object... args) {
				eventAggregator.publish(EventName.REQUEST_SEARCH_SERVER.name(), null, new Bundle());
		    }
		};
	};

	/** プリントサーバのパラメータ */
	private SettingInterface printServerSettings =
			SettingFactory.createSetting(SettingType.PRINT_SERVER,  null);

	private EventAggregator eventAggregator;

	public PrintServerListViewModel(@Nonnull EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
		// The stored flag is read before loadDevices so that the loaded items start with the right
		// enabled state.
		boolean useServer = (boolean) printServerSettings.getValue(ServerSetting.USE_SERVER.getKey());

		serverEnabled.set(useServer);

		// loadDevices does not call updateListVisibility; that waits for onStart.
		loadDevices();
	}



	/**
	 * Turning the server on with no registered device shows an error; turning it off may be
	 * refused when the print settings must first be changed, in which case an alert is shown.
	 */
	private boolean validateSelection(boolean enabled) {
		// Example: switching on with three rows passes this check, and enterDeviceMethod(true)
		// always returns false, so the result is true.
		if (enabled) {
			if (items.size() == 0) {
				showError();
				return false;
			}
		}
		if (enterDeviceMethod(enabled)) {
			showAlert();
			return false;
		}
		return true;
	}

	/**
	 * Written by onJobIdChanged and read by removeDevice once the confirmation comes back. Only
	 * one pending delete is remembered, so a second request before the answer replaces the first
	 * id.
	 */
	private long deletingId;

	/**
	 * Deletes the device whose id was stored by onJobIdChanged; if it was the selected one, the
	 * first remaining item becomes selected, and an empty list resets the print server settings.
	 */
	private void removeDevice() {
		// The registry entry is deleted before the list is searched, so it goes even when no row
		// has this id.
		MfpRegistry.deleteDevice(deletingId);
		boolean isSelected = false;
		for (int i = 0, size = items.size(); i < size; i++) {
			PrintServerItemViewModel item = items.get(i);
			if (item.getDeviceId() == deletingId) {
				isSelected = item.isSelected();
				// Break right after removing, since the loop bound was fixed before the list
				// shrank.
				items.remove(i);
				break;
			}
		}

		if (items.size() > 0) {
			if (isSelected) {
				// Example: deleting the selected first of three rows leaves two. The new first
				// row's connection data is then written through onJobMethodChanged, and that row
				// becomes the only selected one.
				onJobMethodChanged(JobMethodAttribute.DEVICE, items.get(0).getDeviceId(), true);
			}
		}
		else {
			// With no rows left, the stored server settings go back to their reset state.
			printServerSettings.reset();
		}

		updateListVisibility();
	}

	/**
	 * Builds key/value pairs only for print settings whose current choice is not offered by the
	 * target; an empty map means nothing has to change.
	 */
	private HashMap<String, Object> collectDefaultSettings() {
		HashMap<String, Object> settings = new HashMap<>();
		SettingInterface printSettings =
				SettingFactory.createSetting(SettingType.PRINT,  null);
		for (PrintSetting printSetting : PrintSetting.values()) {
			EntryConsumer consumer = new EntryConsumer() {
				@Override
				public void accept(String key, Object value) {
					settings.put(key, value);
				}
			};
			// A NullPointerException while checking one setting is printed and that setting is
			// skipped. The loop goes on with the remaining settings.
			try {
				applyDefaultSetting(
						printSettings,
						printSetting,
						(ValuedItem) printSetting.findSelectedOption(),
						consumer);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return settings;
	}

	/**
	 * Filled by enterDeviceMethod, sent with the alert by showAlert, and applied by onDialogResult
	 * when the alert is accepted.
	 */
	private HashMap<String, Object> defaultSettings;



	/**
	 * A null or empty registry leaves the list empty and also skips setItemsEnabled.
	 */
	private void loadDevices() {


		// The map is a LinkedHashMap, so rows appear in the order the registry returns them.
		LinkedHashMap<Long, JSONObject> deviceMap = MfpRegistry.getSharedDeviceInfo();
		if (deviceMap == null || deviceMap.isEmpty()) {
			return;
		}

		for (Map.Entry<Long, JSONObject> entry : deviceMap.entrySet()) {
			long id = entry.getKey();
			JSONObject obj = entry.getValue();
			boolean useIpp = JsonUtils.getBoolean(obj,
					DiscoveredDeviceSetting.USE_IPP.getKey());
			// IPP devices show no host line; their address is the IPP server URL instead of the
			// domain name.
			String ipHost = useIpp ? null : JsonUtils.getString(obj,
					DiscoveredDeviceSetting.IP_HOST.getKey());
			String name = JsonUtils.getString(obj,
					DiscoveredDeviceSetting.DEVICE_NAME.getKey());
			// A device with no name falls back to its share name.
			if (TextUtils.isEmpty(name)) {
				name = JsonUtils.getString(obj,
						DiscoveredDeviceSetting.SHARE_NAME.getKey());
			}
			String address = useIpp ? JsonUtils.getString(obj,
					DiscoveredDeviceSetting.IPP_SERVER_URL.getKey()) : JsonUtils.getString(obj,
					DiscoveredDeviceSetting.DOMAIN_NAME.getKey());
			// The stored ID is compared through its string form, so it must hold a value that
			// parses as a long.
			boolean selected = id == Long.valueOf(printServerSettings.getValue(
					DeviceConnectionSetting.ID.getKey()).toString());
			PrintServerItemViewModel item = new PrintServerItemViewModel(NavigationMenuItem.MFP_PRINTER,
					this,
					JobMethodAttribute.DEVICE,
					eventAggregator,
					id,
					selected,
					ipHost,
					name,
					address);
			// Replaces the MFP_PRINTER image that the row's DEVICE case chose with the print
			// server icon.
			item.setLabelResId(
					AppResources.DrawableIds.ic_print_server);
			items.add(item);
		}

		// Every row takes the switch state, so with the server off no row reacts to taps.
		setItemsEnabled(serverEnabled.get());
	}

	/**
	 * Returns true only when the server is being turned off, the MFP method is DEVICE, and some
	 * print settings need a new default; serverEnabled then stays on until the user answers the
	 * alert.
	 */
	private boolean enterDeviceMethod(boolean enabledUseServer) {
		if (!enabledUseServer) {

			// メニュー設定からプリント方式をチェックし、本体設定の場合、共有プリンタ選択フラグをOFFにする。
			JobMethodAttribute jo =  JobMethodAttribute.stringOf((String) (
					SettingFactory.createSetting(SettingType.MFP_METHOD, null)).getValue(
							DeviceConnectionSetting.METHOD_TYPE.getKey()));
			// Only the DEVICE method in the MFP settings leads to this check; any other stored
			// method lets the switch turn off at once.
			if (JobMethodAttribute.DEVICE.equals(jo)) {
				// Copies the MFP connection settings into the printer method before the defaults
				// are collected.
				syncSettings(false);
				defaultSettings = collectDefaultSettings();
				boolean valid = !defaultSettings.isEmpty();
				// Example: if two print settings need new defaults, the map has two entries, valid
				// is true and serverEnabled is set back to true. With none, it is set false and
				// the caller goes on.
				this.serverEnabled.set(valid);
				return valid;
			}
		}
		return false;
	}

	/**
	 * Does nothing when the selected option is among the options available now; otherwise it
	 * reports the option whose value equals the print setting's value, or else the first option.
	 */
	private void applyDefaultSetting(
			@NonNull SettingInterface printSettings,
			@NonNull OptionGroup group,
			@NonNull ValuedItem selectedOption,
			@NonNull EntryConsumer consumer) {
		// The values allowed for this group under the current print settings.
		ValuedItem[] options = SettingOptions.getItems(printSettings, group);
		boolean valid = false;
		for (ValuedItem item : options) {
			if (item.equals(selectedOption)) {
				valid = true;
				break;
			}
		}
		if (valid) {
			return;
		}
		// プリント設定に存在する項目
		for (SettingKey printSetting : printSettings.getType().getItems()) {
			// グループで指定された設定項目
			if (printSetting.getKey().equals(group.getKeyName())) {
				// 同じ値のものを探す
				for (ValuedItem item : options) {
					Object printSettingValue = printSetting.getValue();
					Object groupValue = item.getValue();
					// The first option whose value equals the setting key's value is reported, and
					// each group reports at most one entry.
					if (groupValue.equals(printSettingValue)) {
						consumer.accept(group.getKeyName(), groupValue);
						return;
					}
				}
			}
		}
		// Assumes the option list is not empty.
		consumer.accept(group.getKeyName(), options[0].getValue());
	}

	/**
	 * Receives one key/value pair for each print setting that needs a new default.
	 */
	private interface EntryConsumer {
		void accept(String key, Object value);
	}

	private void setItemsEnabled(boolean b) {
		for (PrintServerItemViewModel item : items) {
			item.setEnabled(b);
		}
	}

	/**
	 * Copies every connection key from the server settings (useServer true) or from the MFP method
	 * settings (false) into the printer method settings.
	 */
	private void syncSettings(boolean useServer) {
		// The use-server flag is written first, in both directions. Every DeviceConnectionSetting
		// key is then copied, so the printer method settings end up matching one source entirely.
		printServerSettings.setValue(ServerSetting.USE_SERVER.getKey(), useServer);
		SettingInterface printerSettings =
				SettingFactory.createSetting(SettingType.PRINTER_METHOD,  null);
		if (useServer) {
			for (DeviceConnectionSetting item : DeviceConnectionSetting.values()) {
				printerSettings.setValue(item.getKey(), printServerSettings.getValue(item.getKey()));
			}
		}
		else {
			SettingInterface mfpMethod =
					SettingFactory.createSetting(SettingType.MFP_METHOD,  null);
			for (DeviceConnectionSetting item : DeviceConnectionSetting.values()) {
				printerSettings.setValue(item.getKey(), mfpMethod.getValue(item.getKey()));
			}
		}
	}

	/**
	 * The list is shown only when it is empty, and an empty list also forces the server flag off.
	 */
	private void updateListVisibility() {
		if (items.size() == 0) {
			listVisibility.set(View.VISIBLE);
			serverEnabled.set(false);
		}
		else {
			listVisibility.set(View.GONE);
		}
	}

	private void showAlert() {
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.msg_change_default_settings);
		// The collected defaults travel in the bundle as a Serializable, which a HashMap of these
		// keys and values is.
		bundle.putSerializable(BundleKey.CHANGE_DEFAULT_SETTINGS.name(), defaultSettings);
		eventAggregator.publish(EventName.SHOW_ALERT.name(), null, bundle);
	}

	private void showError() {
		// The switch and all rows are turned off before the error is published.
		serverEnabled.set(false);
		setItemsEnabled(false);
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.msg_no_registered_device);
		eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
	}

	@Override
	public void onJobIdChanged(long id) {
		// The id is kept until the delete confirmation returns through onDialogResult.
		deletingId = id;
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.msg_confirm_delete_device);

		EventAggregator aggregator = eventAggregator;
		// The confirmation goes out as DELETED_FILE with this message id, and onDialogResult
		// matches the same id to run removeDevice.
		aggregator.publish(EventName.DELETED_FILE.name(), null, bundle);
	}


	/**
	 * Stores the method and, for DEVICE, the device's connection data, then leaves exactly the
	 * matching item selected.
	 */
	@Override
	public void onJobMethodChanged(
			JobMethodAttribute method,
			long deviceId,
			boolean b) {
		// The method value is stored even when the switch below does nothing, as for any
		// non-DEVICE method.
		printServerSettings.setValue(DeviceConnectionSetting.METHOD_TYPE.getKey(), method.getValue());
		switch (method) {
		default:
			break;
		case DEVICE:
			JSONObject obj = MfpRegistry.getDeviceInfo(deviceId);
			String ipHost = JsonUtils.getString(obj,
					DiscoveredDeviceSetting.IP_HOST.getKey());
			String shareName = JsonUtils.getString(obj,
					DiscoveredDeviceSetting.SHARE_NAME.getKey());
			String deviceName = JsonUtils.getString(obj,
					DiscoveredDeviceSetting.DEVICE_NAME.getKey());
			if (TextUtils.isEmpty(deviceName)) {
				// The share name is used when the device name is empty, the same fallback
				// loadDevices uses.
				deviceName = shareName;
			}

			boolean useSSL = JsonUtils.getBoolean(obj,
					DiscoveredDeviceSetting.SSL.getKey());

			printServerSettings.setValue(DeviceConnectionSetting.IP_HOST.getKey(), ipHost);
			printServerSettings.setValue(DeviceConnectionSetting.NAME.getKey(), deviceName);
			// LOCATION is always cleared, here and in updateDevice.
			printServerSettings.setValue(DeviceConnectionSetting.LOCATION.getKey(), "");
			printServerSettings.setValue(DeviceConnectionSetting.SSL.getKey(), useSSL);
			// loadDevices compares against this stored ID to mark the selected row on the next
			// load.
			printServerSettings.setValue(DeviceConnectionSetting.ID.getKey(), deviceId);
			break;
		}
		// Rows are matched on both method and id, and every other row is cleared.
		for (PrintServerItemViewModel item : items) {
			if (item.getMethod() == method && item.getDeviceId() == deviceId) {
				item.setSelected(true);
			}
			else {
				item.setSelected(false);
			}
		}
	}

	/**
	 * Unparsable JSON or a registry failure (-1) adds nothing; the new device is selected only
	 * when no other item is selected.
	 */
	public void addDeviceFromJson(String json) {
		JSONObject device = JsonUtils.parse(json);
		if (device == null) {
			return;
		}
		long id = MfpRegistry.addDevice(device);
		if (id == -1) {
			return;
		}
		// The new device starts selected only when no row is selected yet, for example the first
		// device added to an empty list.
		boolean isSelected = true;
		for (PrintServerItemViewModel item : items) {
			if (item.isSelected()) {
				isSelected = false;
				break;
			}
		}
		boolean useIpp = JsonUtils.getBoolean(device,
				DiscoveredDeviceSetting.USE_IPP.getKey());
		String ipHost = useIpp ? null : JsonUtils.getString(device,
				DiscoveredDeviceSetting.IP_HOST.getKey());
		String name = JsonUtils.getString(device,
				DiscoveredDeviceSetting.DEVICE_NAME.getKey());
		if (TextUtils.isEmpty(name)) {
			name = JsonUtils.getString(device,
					DiscoveredDeviceSetting.SHARE_NAME.getKey());
		}
		String address = useIpp ? JsonUtils.getString(device,
				DiscoveredDeviceSetting.IPP_SERVER_URL.getKey()) : JsonUtils.getString(device,
				DiscoveredDeviceSetting.DOMAIN_NAME.getKey());
		PrintServerItemViewModel item = new PrintServerItemViewModel(
				NavigationMenuItem.MFP_PRINTER,
				this,
				JobMethodAttribute.DEVICE,
				eventAggregator,
				(int) id,
				isSelected,
				ipHost,
				name,
				address);
		item.setLabelResId(
				AppResources.DrawableIds.ic_print_server);

		// The selection is stored before the row is added, so the loop in onJobMethodChanged does
		// not see the new row. The row is marked selected through its constructor argument
		// instead.
		if (isSelected) {
			onJobMethodChanged(JobMethodAttribute.DEVICE, id, true);
		}
		items.add(item);
		// The new row takes the current switch state, like the rows from loadDevices.
		setItemsEnabled(serverEnabled.get());
	}

	public Object getCommands() {
		return commands;
	}

	/**
	 * A rejected change sets the switch back to unchecked.
	 */
	public void onServerToggled(CompoundButton buttonView, boolean isChecked) {
		/*
		 * 共有プリンタ選択フラグ変更時のチェック
		 */
		if (validateSelection(isChecked)) {
			serverEnabled.set(isChecked);
			setItemsEnabled(isChecked);
		}
		else {
			buttonView.setChecked(false);
		}
	}

	public void toggleServer() {
		// Runs the same checks as onServerToggled, but starts from the current flag rather than a
		// switch. A rejection leaves serverEnabled as validateSelection left it.
		boolean enabledUseServer = !serverEnabled.get();
		/*
		 * 共有プリンタ選択フラグ変更時のチェック
		 */
		if (validateSelection(enabledUseServer)) {
			serverEnabled.set(enabledUseServer);
			setItemsEnabled(enabledUseServer);
		}
	}


	public void onStop() {
		// EventBusからの登録解除
		BusProvider.getBus().unregister(this);
		// Settings are written when the view stops, so toggles only reach the printer method
		// settings at that point.
		syncSettings(serverEnabled.get());
	}


	public void onStart() {
		// EventBusへの登録
		BusProvider.getBus().register(this);

		// Runs on start so that an empty list is shown and the switch is forced off.
		updateListVisibility();
	}


	@Subscribe
	public void onSettingsChanged(CountEvent countEvent) {
		// A count of -1 forces the server settings into the printer method settings.
		if (countEvent.getCount() == -1) {
			syncSettings(true);
		}
	}

	@Subscribe
	public void onDialogResult(IndexEvent e) {
		// The delete confirmation is told apart by its message id; -1 means the default-settings
		// alert was accepted.
		if (e.getIndex() == AppResources.StringIds.msg_confirm_delete_device) {
			removeDevice();
		}
		else if (e.getIndex() == -1) {
			SettingInterface printSettings =
					SettingFactory.createSetting(SettingType.PRINT,  null);
			// Relies on defaultSettings having been filled by enterDeviceMethod.
			for (Map.Entry<String, Object> entry : defaultSettings.entrySet()) {
				printSettings.setValue(entry.getKey(), entry.getValue());
			}
			// After the new defaults are stored, the switch and rows are turned off. This finishes
			// the change that enterDeviceMethod held back.
			serverEnabled.set(false);
			setItemsEnabled(false);
		}
	}



	/**
	 * デバイス情報を更新します。
	 * <p>デバイス選択中かどうかによって設定も更新します。
	 * @param id デバイスに割り振られるＩＤ
	 * @param json デバイス情報のJSON形式の文字列
	 */
	public void updateDevice(long id, @Nonnull String json) {
		// Only the name and address are refreshed here; the IP host, SSL and selection stay as
		// they were.
		JSONObject device = JsonUtils.parse(json);
		String name = JsonUtils.getString(device,
				DiscoveredDeviceSetting.DEVICE_NAME.getKey());
		if (TextUtils.isEmpty(name)) {
			name = JsonUtils.getString(device,
					DiscoveredDeviceSetting.SHARE_NAME.getKey());
		}
		boolean useIpp = JsonUtils.getBoolean(device,
				DiscoveredDeviceSetting.USE_IPP.getKey());
		String address = useIpp ? JsonUtils.getString(device,
				DiscoveredDeviceSetting.IPP_SERVER_URL.getKey()) : JsonUtils.getString(device,
				DiscoveredDeviceSetting.DOMAIN_NAME.getKey());
		for (PrintServerItemViewModel item : items) {
			if (item.getDeviceId() == id) {
				item.updateNameAndAddress(name, address);
				// For the selected row the stored name is updated too, so the settings keep
				// matching the row. Other connection fields are left alone.
				if (item.isSelected()) {
					printServerSettings.setValue(
							DeviceConnectionSetting.NAME.getKey(),
							name);
					printServerSettings.setValue(
							DeviceConnectionSetting.LOCATION.getKey(),
							"");
				}
				// Stops at the first row with this id.
				break;
			}
		}
	}
}
