/*
 * Runs a fax send and routes its outcome. onCreate subscribes handlers for error, cancellation and
 * completion events, binds the faxSending layout to a FaxSendViewModel, copies the title from the
 * layout's sendingTitle text, and only then starts the send. An error shows a dialog and leaves
 * the screen open, a cancel returns RESULT_CANCELED to the preview screen, and completion replaces
 * this screen with SendCompletedActivity, forwarding the pending result.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.event.EventName;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.FaxSendViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import app.event.ExtraKey;
import org.slf4j.LoggerFactory;

public class FaxSendingActivity extends HideableTitleBarActivity {

	/**
	 * Request code FaxPreviewSendingActivity passes when starting this activity for a result.
	 */
	public static final int REQUEST_CODE_PREVIEW = 100;

	private static final Logger LOGGER = LoggerFactory.getLogger(FaxSendingActivity.class);
	private FaxSendViewModel viewModel = new FaxSendViewModel();

	private EventSubscriber errorSubscriber = new EventSubscriber() {
		@Override
		public void onEventTriggered(String eventType, Object source, Bundle arguments) {
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
			// The event argument carries a string resource id for the message; the screen stays
			// open after the dialog.
			DialogHelper.showErrorDialog(getSupportFragmentManager(),
					arguments.getInt(ExtraKey.ERROR_STRING_ID.name()));
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};

	private EventSubscriber cancelSubscriber = new EventSubscriber() {
		@Override
		public void onEventTriggered(String eventType, Object source, Bundle arguments) {
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			setResult(RESULT_CANCELED);
			finish();

			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};

	private EventSubscriber finishedSubscriber = new EventSubscriber() {
		@Override
		public void onEventTriggered(String eventType, Object source, Bundle arguments) {
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			Intent intent = new Intent(FaxSendingActivity.this, SendCompletedActivity.class);
			// FORWARD_RESULT passes this activity's result target to SendCompletedActivity, so
			// whatever it sets reaches FaxPreviewSendingActivity.onActivityResult, which copies it
			// on; finish() then removes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			finish();

			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};

	@Override
	protected boolean shouldAllowBack() {
		return false;
	}

	@Override
	protected boolean shouldShowHomeAsUp() {
		return false;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LOGGER.trace("onCreate(Bundle) - start");

		super.onCreate(savedInstanceState);

		EventAggregator eventAggregator = EventAggregator.getInstance(this);

		eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
		eventAggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
		eventAggregator.subscribe(EventName.FINISHED_MFP_SEND.name(), finishedSubscriber);
		viewModel.setEventAggregator(eventAggregator);

		View inflateResult = Binder.inflateView(this, AppResources.LayoutIds.faxSending, null, false);
		View contentView = Binder.bindView(this, inflateResult, viewModel);
		setContentView(contentView);
		// The title text comes from the inflated layout, so this lookup must follow
		// setContentView.
		TextView titleView = (TextView) findViewById(AppResources.IdIds.sendingTitle);
		setTitle(titleView.getText());
		// Called last, after the subscriptions and the aggregator are in place, so events raised
		// during the send find their handlers.
		viewModel.send();

		LOGGER.trace("onCreate(Bundle) - end");
	}

	@Override
	protected void onPause() {
		LOGGER.trace("onPause() - start");

		super.onPause();
		viewModel.onPause();

		LOGGER.trace("onPause() - end");
	}

	@Override
	protected void onResume() {
		LOGGER.trace("onResume() - start");

		super.onResume();
		viewModel.onResume();

		LOGGER.trace("onResume() - end");
	}

}
