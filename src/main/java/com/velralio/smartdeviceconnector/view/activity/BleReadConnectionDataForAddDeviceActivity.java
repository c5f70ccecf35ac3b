/*
 * Keeps the parent's event handling and view model setup but uses the add-device search layout,
 * enables the home button and turns on compact mode.
 */
package com.velralio.smartdeviceconnector.view.activity;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.BleDeviceSearchViewModel;
import com.velralio.smartdeviceconnector.viewmodel.DeviceSearchViewModel;

import gueei.binding.labs.EventAggregator;

/**
 * [新しいデバイスを追加] 画面からの遷移の場合：BLE デバイスを探索するアクティビティです。
 */
public class BleReadConnectionDataForAddDeviceActivity extends
		BleReadConnectionDataActivity {
	/**
	 * This override builds the same DeviceSearchViewModel, with the same arguments, as the
	 * parent's.
	 */
	@Override
	protected BleDeviceSearchViewModel createViewModel() {
		return new DeviceSearchViewModel(
				getApplicationContext(), EventAggregator.getInstance(this),
				true);
	}

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.activity_ble_search_for_add_device;
	}

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	@Override
	protected boolean isCompactMode() {
		return true;
	}
}
