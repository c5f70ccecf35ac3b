/*
 * Shows the office-file conversion agreement and returns the user's answer as the activity result.
 * A ConvertOfficeEulaViewModel bound to activity_eula_convert_office_file publishes
 * REQUEST_FINISH_ACTIVITY through the aggregator subscribed in onCreate. The handler turns that
 * event into RESULT_OK or RESULT_CANCELED.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.ConvertOfficeEulaViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * オフィスファイル変換同意画面
 */
public class EulaConvertOfficeFileActivity extends BaseActivity {
	
	/** ViewModel */
	private ConvertOfficeEulaViewModel viewModel = null;
	
	/** 終了処理イベント */
	private EventSubscriber finishSubscriber = new EventSubscriber() {
		public void onEventTriggered(String event, Object sender, Bundle extras) {
			// Starts from RESULT_CANCELED. Only an IS_AGREE extra equal to true gives RESULT_OK. A
			// missing key reads as false, so an event with empty extras cancels.
			int result = RESULT_CANCELED;
			boolean isAgree = extras.getBoolean(ExtraKey.IS_AGREE.name(), false);
			if (isAgree) {
				result = RESULT_OK;
			}
			setResult(result);
			finish();
		}
	};

	/**
	 * Reports back press as disabled and, below, no home-as-up arrow, so the answer arrives only
	 * through the finish event.
	 */
	@Override
	protected boolean isBackPressEnabled() {
		return false;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	protected boolean shouldShowHomeAsUp() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewModel = new ConvertOfficeEulaViewModel();

		// subscribeの設定
		EventAggregator aggregator = EventAggregator.getInstance(this);
		// Subscribes before the view model gets the aggregator, so its finish request is never
		// published without a listener.
		aggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);
		viewModel.setEventAggregator(aggregator);

		View layout = Binder.inflateView(this, R.layout.activity_eula_convert_office_file, null, false);
		View view = Binder.bindView(this, layout, viewModel);
		setContentView(view);
	}
}
