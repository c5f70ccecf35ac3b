/*
 * Backs a screen that starts importing settings from another app. The import command logs an
 * analytics event and then publishes one of three events: an error if the app is missing, a
 * version-up request if its version is unsupported, or START_TAKE_OVER_SETTINGS.
 * handleTakeOverIntent applies the returned data and, when done, publishes completion and records
 * that the import happened. The EventAggregator must be set before either path publishes.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger.FlurryEventType;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.model.setting.JsonSettingApplier;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.SmartPrintAppHelper;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.view.dialog.DialogFactory;

import app.event.BundleKey;
import app.event.EventName;
import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import settings.GuidanceSetting;

public class ImportSettingsViewModel {

	public StringObservable bindGuidance2Text = new StringObservable();
	public StringObservable bindGuidance3Text = new StringObservable();
	
	public Command bindOnClickImport = new Command() {
		
		@Override
		public void Invoke(View arg0, Object... arg1) {
			FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.JOB, JobStartedOption.JOB_SDP_IMPORT);
			FlurryLogger.reportEvent(FlurryEventType.JOB);
			
			// Installation is checked before the version, so a missing app always yields
			// smart_print_not_installed rather than the version-up event.
			if(SmartPrintAppHelper.isSmartPrintInstalled()==false){
				
				// Iスマートプリントがインストールされていない場合
				Bundle bundle = new Bundle();
				bundle.putInt(BundleKey.ERROR_STRING_ID.name(), StringIds.smart_print_not_installed);
				eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
				
			}else{
				if(SmartPrintAppHelper.isSmartPrintVersionSupported()==false){
					// Iスマートプリントバージョンアップが必要な場合
					
					Bundle bundle = new Bundle();
					bundle.putInt(BundleKey.ERROR_STRING_ID.name(), StringIds.smart_print_version_up_required);
					eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, bundle);
					
				}else{
					// Iスマートプリントデータ移行を行う
					
					eventAggregator.publish(EventName.START_TAKE_OVER_SETTINGS.name(), null, null);
				}
			}
		}
		
	};

	
	private EventAggregator eventAggregator;
	
	public ImportSettingsViewModel( Context context ) {
		String smartPrintAppDownloadUrl = SmartPrintAppHelper.buildSetupInstructions(context);
		bindGuidance2Text.set(smartPrintAppDownloadUrl);
		
		// Only the item list is shown here, without the note that the guidance screen appends.
		String borrowingItemsToImport = context.getString(StringIds.take_over_settings_items);
		bindGuidance3Text.set(borrowingItemsToImport);
		
		
	}
	
	/**
	 * 設定引き継ぎのIntentを処理するメソッド
	 * @param intent Intent
	 */
	public void handleTakeOverIntent( Intent intent ) {
		
		// Same completion handling as the guidance screen: publish the dialog event, then mark the
		// settings as already imported.
		SmartPrintAppHelper.handleAppDataIntent(intent, new JsonSettingApplier.CompletionListener() {
			
			@Override
			public void onComplete() {
				// ダイアログ作成
				Bundle bundle = DialogFactory.createDialogBundle(StringIds.take_over_settings_completed);
				// イベント発行
				eventAggregator.publish(EventName.COMPLETE_TAKE_OVER_SETTINGS.name(), null, bundle);
				// フラグ更新(既に取込済みフラグを true)
				SettingInterface setting = SettingFactory.createSetting(SettingType.TAKE_OVER_SETTINGS, null);
				setting.setValue(GuidanceSetting.IS_ALREADY_TAKE_OVER_SETTINGS.getKey(), true);
			}
		});
	}
	
	
	
	/**
	 * イベント発行に使うEventAggregatorを設定する
	 * @param eventAggregator
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}
}
