/*
 * A guidance version of the take-over flow, backed by GuidanceViewModel. A
 * START_TAKE_OVER_SETTINGS event launches the settings intent for result. On RESULT_OK a progress
 * dialog is shown and the data is handed to the view model, and version-up and completion events
 * open alerts. A CANCELED_JOB event closes the screen at once. Back and the options menu are
 * disabled through base class hooks, and onPause saves the guidance visibility each time the
 * screen leaves the foreground.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.util.SmartPrintAppHelper;
import com.velralio.smartdeviceconnector.view.dialog.DialogFactory;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager;
import com.velralio.smartdeviceconnector.viewmodel.GuidanceViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.HashMap;

public class TakeOverSettingsGuidanceActivity extends HideableTitleBarActivity
{	
	/**<!--OK Action-->*/
	private static final int ALERT_OK_ACTION = 100;
	/**
	 * The request code for the progress dialog shown after settings data returns;
	 * handleDialogResult has no case for it, so its results go to the base class.
	 */
	private static final int ALERT_ERROR_ACTION = 101;
	/**<!--Complete Action-->*/
	private static final int ALERT_COMPLETE_ACTION = 102;
	
	/**<!--Request Setting Code-->*/
	private static final int REQUEST_SETTINGS_CODE = 10;
	
	/**<!--View Model-->*/
	private GuidanceViewModel guidanceViewModel = null;
	/** 
	 * Start process take over
	 */
	private EventSubscriber startSubscriber=new EventSubscriber(){
		@Override
		public void onEventTriggered(String eventType, Object data, Bundle extraInfo) {
			
			Intent intent = SmartPrintAppHelper.createAppDataIntent();
			// Started under REQUEST_SETTINGS_CODE so that onActivityResult receives the returned
			// data.
			startActivityForResult(intent, REQUEST_SETTINGS_CODE);
		}
		
	};
	
	private EventSubscriber cancelSubscriber=new EventSubscriber(){

		@Override
		public void onEventTriggered(String eventType, Object data, Bundle bundle)
		{
			// Cancel closes the screen without setting a result.
			finish();
		}};
	
	private EventSubscriber versionUpSubscriber = new EventSubscriber(){
		@Override
		public void onEventTriggered(String eventType, Object data, Bundle bundle) {
			// The publisher supplies the message string resource id under ERROR_STRING_ID.
			final int errorId = bundle.getInt(ExtraKey.ERROR_STRING_ID.name());
			Bundle argBundle = DialogFactory.createAlertArguments(errorId);
			new DialogManager().show(ALERT_OK_ACTION, DialogManager.DialogType.ALERT, getSupportFragmentManager(), argBundle);
		}
	};
	
	private EventSubscriber completeSubscriber = new EventSubscriber(){
		@Override
		public void onEventTriggered(String eventType, Object data, Bundle bundle) {
			new DialogManager().show(ALERT_COMPLETE_ACTION, DialogManager.DialogType.ALERT, getSupportFragmentManager(), bundle);
		}
	};

	@Override
	protected boolean isOptionsMenuEnabled() {
		return false;
	}

	@Override
	protected boolean shouldAllowBack() {
		return false;
	}

	@Override
	protected BaseActivity.ReadableType getReadableType() {
		return BaseActivity.ReadableType.UNREADABLE;
	}

	@Override
	public void handleDialogResult(int requestCode, int resultType,HashMap<String, Object> data)
	{
		switch(requestCode){
			case ALERT_OK_ACTION:
				// The version-up alert always closes this screen, and opens the market page first
				// only when the answer is RESULT_OK.
				if(resultType == RESULT_OK){
					SmartPrintAppHelper.openSmartPrintMarket(this);
				}
				finish();
				break;
			// Control continues from finish() into default, so the base class also handles the
			// completion result.
			case ALERT_COMPLETE_ACTION:				
				finish();
			default:
				super.handleDialogResult(requestCode, resultType, data);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case REQUEST_SETTINGS_CODE:{
				
				// Only RESULT_OK goes on to the progress dialog and the import; every other result
				// returns here.
				switch(resultCode){
					case RESULT_OK: {
					} break;
					default:{
						return;
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putInt(DialogManager.DialogArgumentKey.MESSAGE.name(),
	                    AppResources.StringIds.message_processing);
	            DialogManager manager = new DialogManager();
	            manager.show(ALERT_ERROR_ACTION, DialogManager.DialogType.PROGRESS,
	                    this.getSupportFragmentManager(), bundle);
	            guidanceViewModel.handleTakeOverIntent(data);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		guidanceViewModel = new GuidanceViewModel(getApplicationContext());
		EventAggregator eventAggregator = EventAggregator.getInstance(this);
		eventAggregator.subscribe(EventName.START_TAKE_OVER_SETTINGS.name(), startSubscriber);
		eventAggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
		eventAggregator.subscribe(EventName.NEED_VERSION_UP.name(), versionUpSubscriber);
		eventAggregator.subscribe(EventName.COMPLETE_TAKE_OVER_SETTINGS.name(), completeSubscriber);
		
		
		// The view model shares the aggregator that the subscribers above are registered on.
		guidanceViewModel.setEventAggregator(eventAggregator);
		View view = Binder.inflateView(this, AppResources.LayoutIds.activity_take_over_settings_guidance, null, false);
		view = Binder.bindView(this, view, guidanceViewModel);
		setContentView(view);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the guidance visibility whenever the screen pauses, which includes just before it
		// finishes.
		guidanceViewModel.saveGuidanceVisibility();
	}
}
