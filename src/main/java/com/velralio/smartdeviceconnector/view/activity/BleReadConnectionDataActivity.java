/*
 * Searches for BLE devices through a DeviceSearchViewModel on top of BleBaseActivity, passing true
 * to both the base constructor and the view model. On REQUEST_FINISH_ACTIVITY it records the
 * publishing DeviceSearch as the selected device when there is one, and finishes with RESULT_OK.
 * On NEED_VERSION_UP it opens a market details URI through ActivityLauncher.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.util.ActivityLauncher;
import com.velralio.smartdeviceconnector.viewmodel.BleDeviceSearchViewModel;
import com.velralio.smartdeviceconnector.viewmodel.DeviceSearchViewModel;

import app.event.EventName;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Android デバイスの Bluetooth 通信機能を使用して、MFP に接続された BLE デバイスと連携するアプリの接続情報を読み取るアクティビティです。
 */
public class BleReadConnectionDataActivity extends BleBaseActivity {

	/** 終了要求イベント */
	private EventSubscriber finishSubscriber = new EventSubscriber() {

		@Override
		public void onEventTriggered(String event, Object publisher, Bundle data) {
			DeviceSearch settings = null;
			// A null publisher still ends the screen with RESULT_OK, only without calling
			// setSelectedDevice; a non-null publisher must be a DeviceSearch for the cast to
			// succeed.
			if (publisher != null) {
				settings = (DeviceSearch) publisher;
				setSelectedDevice(settings);
			}
			setResult(Activity.RESULT_OK);
			finish();
		}

	};
	
	/** アップデートイベント */
	private EventSubscriber versionUpSubscriber = new EventSubscriber() {
		
		@Override
		public void onEventTriggered(String event, Object publisher, Bundle data) {
			Uri uri = Uri.parse("market://details?id=com.velralio.smartdeviceconnector");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The activity stays open after launching the market view.
			ActivityLauncher.startActivity(BleReadConnectionDataActivity.this, intent);
		}
	};

	public BleReadConnectionDataActivity() {
		super(true);
	}

	@Override
	protected BleDeviceSearchViewModel createViewModel() {
		return new DeviceSearchViewModel(
				getApplicationContext(), EventAggregator.getInstance(this),
				true);
	}

	@Override
	protected void subscribeEvents(EventAggregator events) {
		events.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);
		events.subscribe(EventName.NEED_VERSION_UP.name(), versionUpSubscriber);
	}

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.activity_ble_search;
	}
}
