/*
 * Supplies BleBaseActivity with a BleConnectViewModel, the BLE search layout and a single
 * subscription, and finishes with RESULT_OK when REQUEST_FINISH_ACTIVITY is published.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.BleConnectViewModel;
import com.velralio.smartdeviceconnector.viewmodel.BleDeviceSearchViewModel;

import app.event.EventName;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Android デバイスの Bluetooth 通信機能を使用して、MFP と接続するための BLE デバイスを探索するアクティビティです。
 */
public class BleLoginMfpActivity extends BleBaseActivity {
	/** MFPとの接続確立結果 */
	private EventSubscriber finishSubscriber = new EventSubscriber() {

		@Override
		public void onEventTriggered(String event, Object publisher, Bundle data) {
			// No result data is attached; the caller learns only that the connection step
			// finished.
			setResult(Activity.RESULT_OK);
			finish();
		}

	};

	@Override
	protected BleDeviceSearchViewModel createViewModel() {
		return new BleConnectViewModel(
				getApplicationContext(), EventAggregator.getInstance(this));
	}

	@Override
	protected void subscribeEvents(EventAggregator events) {
		events.subscribe(
				EventName.REQUEST_FINISH_ACTIVITY.name(),
				finishSubscriber);
	}

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.activity_ble_search;
	}
}
