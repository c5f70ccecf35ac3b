/*
 * Backs a guidance screen for importing settings from another app. The constructor fills two text
 * fields and loads the take-over settings; the OK command logs an analytics event and, if the
 * other app's version is supported, publishes START_TAKE_OVER_SETTINGS, otherwise NEED_VERSION_UP.
 * handleTakeOverIntent applies the returned data and, when done, publishes completion and records
 * that the import happened, while saveGuidanceVisibility stores the checkbox choice. All events go
 * through the EventAggregator, which must be set before any command runs.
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
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import settings.GuidanceSetting;

public class GuidanceViewModel {

	// チェックボックスの初期値はfalse
	public BooleanObservable bindChecked = new BooleanObservable(false);
	
	/**
	 * Tapping anywhere in the area flips the checkbox, not only the box itself.
	 */
	public Command bindOnClickCheckBoxArea = new Command() {
		
		@Override
		public void Invoke(View arg0, Object... arg1) {
			bindChecked.set( !bindChecked.get() );				
		}
	};
	
	/** OKクリック(インポート処理開始) */
	public Command bindOnClickOkButton = new Command() {
		
		// The analytics event is logged on every press, before the version check decides which
		// event to publish.
		@Override
		public void Invoke(View arg0, Object... arg1) {
			FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.JOB, JobStartedOption.JOB_SDP_IMPORT);
			FlurryLogger.reportEvent(FlurryEventType.JOB);
			
			// イベント発行
			if( SmartPrintAppHelper.isSmartPrintVersionSupported() ) {
				// Iスマートプリントバージョンが対応OKバージョンの場合
				eventAggregator.publish(EventName.START_TAKE_OVER_SETTINGS.name(), null, null);
			} else {
				// Iスマートプリントバージョンアップが必要な場合
				Bundle bundle = new Bundle();
				bundle.putInt(BundleKey.ERROR_STRING_ID.name(), StringIds.smart_print_version_up_required);
				eventAggregator.publish(EventName.NEED_VERSION_UP.name(), null, bundle);
			}
		}
	};
	
	/** キャンセルクリック */
	public Command bindOnClickCancelButton = new Command() {
		
		@Override
		public void Invoke(View arg0, Object... arg1) {
			eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
		}
	};
	
	public StringObservable bindGuidance2Text = new StringObservable();
	public StringObservable bindGuidance3Text = new StringObservable();
	
	private EventAggregator eventAggregator;
	/**
	 * Created once in the constructor and used only by saveGuidanceVisibility.
	 */
	private SettingInterface settings;
	
	public GuidanceViewModel( Context context ) {
		
		this.settings = SettingFactory.createSetting(SettingType.TAKE_OVER_SETTINGS, null);
		
		String smartPrintAppDownloadUrl = SmartPrintAppHelper.buildSetupInstructions(context);
		bindGuidance2Text.set(smartPrintAppDownloadUrl);
		
		// Joins the item list and its note as "items\n(note)", so the note shows on its own line
		// in parentheses.
		String borrowingItemsToImport = context.getString(StringIds.take_over_settings_items) + "\n(" + context.getString(StringIds.take_over_settings_items_note) + ")";
		bindGuidance3Text.set(borrowingItemsToImport);
		
	}

	/**
	 * 設定引き継ぎのIntentを処理するメソッド
	 * @param intent Intent
	 */
	public void handleTakeOverIntent( Intent intent ) {
		
		// On completion the dialog event is published first, then a newly created setting object
		// marks the settings as already imported.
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
	 * ガイダンスを次回表示しないチェックボックスの状態に応じて設定を保存する。
	 */
	public void saveGuidanceVisibility() {
		// Stores the inverse of the checkbox: a checked box saves false, so the guidance is not
		// shown again.
		settings.setValue(GuidanceSetting.IS_SHOW_GUIDANCE_AGAIN.getKey(), !bindChecked.get());
	}

	/**
	 * イベント発行に使うEventAggregatorを設定する
	 * @param eventAggregator
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}
}
