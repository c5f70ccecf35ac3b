/*
 * Takes over settings data through an event-driven exchange with ImportSettingsViewModel. onCreate
 * registers four subscribers on the activity's EventAggregator and gives that same aggregator to
 * the view model. A START_TAKE_OVER_SETTINGS event launches the intent from SmartPrintAppHelper
 * for result. On RESULT_OK, onActivityResult shows a progress dialog and passes the returned data
 * to the view model. Error, version-up and completion events each open a dialog, and
 * handleDialogResult turns their results into finishing the screen or opening the market page.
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
import com.velralio.smartdeviceconnector.viewmodel.ImportSettingsViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.HashMap;

/**
 * Activity of take over setting data.
 */
public class TakeOverSettingsActivity extends BaseActivity
{	
	/**<!--OK Action-->*/
	private static final int ALERT_OK_ACTION = 100;
	/**<!--Error Action-->*/
	private static final int ALERT_ERROR_ACTION = 101;
	/**<!--Progress dialog-->*/
	private static final int ALERT_NEED_UPDATE_ACTION = 102;
	/**<!--Complete Action-->*/
	private static final int ALERT_COMPLETE_ACTION = 103;
	
	/**<!--Request Setting Code-->*/
	private static final int REQUEST_SETTINGS_CODE = 10;
	
	/**<!--View Model-->*/
	private ImportSettingsViewModel takeOverViewModel = null;
	
	/** 
	 * Start process take over
	 */
	private EventSubscriber startSubscriber=new EventSubscriber(){

		@Override
		public void onEventTriggered(String eventType, Object data, Bundle extraInfo) {
			
			// Started under REQUEST_SETTINGS_CODE so that onActivityResult receives the returned
			// data.
			Intent intent = SmartPrintAppHelper.createAppDataIntent();
			startActivityForResult(intent, REQUEST_SETTINGS_CODE);
		}
		
	};

	private EventSubscriber errorSubscriber = new EventSubscriber() {

		@Override
		public void onEventTriggered(String eventType, Object data, Bundle bundle) {

			// The publisher must put the message string resource id under ERROR_STRING_ID;
			// Bundle.getInt reads a missing key as 0.
			final int errorId = bundle.getInt(ExtraKey.ERROR_STRING_ID.name());
			Bundle argBundle = DialogFactory.createErrorArguments(errorId);
			// Shown under ALERT_ERROR_ACTION, whose dialog result finishes the screen.
			new DialogManager().show(ALERT_ERROR_ACTION, DialogManager.DialogType.ERROR,
					getSupportFragmentManager(), argBundle);
		}
	};

	private EventSubscriber versionUpSubscriber = new EventSubscriber() {

		@Override
		public void onEventTriggered(String eventType, Object data, Bundle bundle) {

			final int errorId = bundle.getInt(ExtraKey.ERROR_STRING_ID.name());
			Bundle argBundle = DialogFactory.createAlertArguments(errorId);
			// Shown under ALERT_OK_ACTION; answering it with RESULT_OK opens the market page, and
			// the screen stays open either way.
			new DialogManager().show(ALERT_OK_ACTION, DialogManager.DialogType.ALERT,
					getSupportFragmentManager(), argBundle);
		}
	};

	private EventSubscriber completeSubscriber = new EventSubscriber() {

		@Override
		public void onEventTriggered(String eventType, Object data, Bundle bundle) {

			// The event bundle is passed straight through as the dialog arguments, so the
			// publisher must supply them.
			new DialogManager().show(ALERT_COMPLETE_ACTION, DialogManager.DialogType.ALERT,
					getSupportFragmentManager(), bundle);
		}
	};

	@Override
	protected boolean shouldAllowBack() {
		return true;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	public void handleDialogResult(int requestCode, int resultType, HashMap<String, Object> data)
	{
		// For the complete case, control continues from finish() into default, so the base class
		// also receives that dialog result; the error case stops at break and does not.
		switch(requestCode){
		case ALERT_OK_ACTION:
			if(resultType == RESULT_OK){
				SmartPrintAppHelper.openSmartPrintMarket(this);
			}
			break;
		case ALERT_ERROR_ACTION:
			finish();
			break;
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
				
				// Any result other than RESULT_OK, such as a cancel, returns here with no dialog
				// and no import.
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
	            // The progress dialog is shown before the returned data is passed to the view
	            // model.
	            manager.show(ALERT_NEED_UPDATE_ACTION, DialogManager.DialogType.PROGRESS,
	                    this.getSupportFragmentManager(), bundle);
	            takeOverViewModel.handleTakeOverIntent(data);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		takeOverViewModel = new ImportSettingsViewModel(getApplicationContext());
		EventAggregator eventAggregator = EventAggregator.getInstance(this);
		eventAggregator.subscribe(EventName.START_TAKE_OVER_SETTINGS.name(), startSubscriber);
		eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
		eventAggregator.subscribe(EventName.NEED_VERSION_UP.name(), versionUpSubscriber);
		eventAggregator.subscribe(EventName.COMPLETE_TAKE_OVER_SETTINGS.name(), completeSubscriber);
		
		// The view model shares the aggregator these subscribers are registered on.
		takeOverViewModel.setEventAggregator(eventAggregator);
		
		// The layout is inflated and bound to the view model through the binding library, then set
		// as the content.
		View view = Binder.inflateView(this, AppResources.LayoutIds.activity_take_over_settings, null, false);
		view = Binder.bindView(this, view, takeOverViewModel);
		setContentView(view);

	}
	
}
