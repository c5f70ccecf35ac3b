/*
 * Shows the progress of a fax send job and turns view-model events into navigation. onCreate
 * builds a FaxJobViewModel and subscribes four handlers on the activity's EventAggregator before
 * handing that aggregator to the view model. It then binds the shared job-progress layout and
 * calls startWakeup. An error shows a dialog and keeps the screen open, and a cancel finishes with
 * RESULT_CANCELED. A wait-for-preview event moves to FaxPreviewSendingActivity with the event's
 * extras, and a send-finished event moves to SendCompletedActivity. onPause and onResume are
 * forwarded to the view model after the superclass call.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.FaxJobViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FAX送信処理状態通知画面
 */
public class FaxJobActivity extends HideableTitleBarActivity {

	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(FaxJobActivity.class);

	/** ViewModel */
	private FaxJobViewModel viewModel;

	/** エラー発生時Subscriber */
	private EventSubscriber errorSubscriber = new EventSubscriber() {

		// Shows an error dialog but keeps the activity open. A literal message under ERROR_STRING
		// wins; otherwise the string resource id under ERROR_STRING_ID is used. If neither key is
		// present, Bundle.getInt returns 0 as the id.
		public void onEventTriggered(String event, Object sender, Bundle extras) {
			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			if (extras.containsKey(ExtraKey.ERROR_STRING.name())) {
				DialogHelper.showErrorDialog(getSupportFragmentManager(), extras.getString(ExtraKey.ERROR_STRING.name()));
			} else {
				DialogHelper.showErrorDialog(getSupportFragmentManager(), extras.getInt(ExtraKey.ERROR_STRING_ID.name()));
			}

			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};

	/** ジョブキャンセル時Subscriber */
	private EventSubscriber cancelSubscriber = new EventSubscriber() {

		public void onEventTriggered(String event, Object sender, Bundle extras) {
			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			// The cancel result is set before finish so the calling activity receives it.
			setResult(RESULT_CANCELED);
			finish();

			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};

	/** プレビュー待ち時Subscriber */
	private EventSubscriber previewSubscriber = new EventSubscriber() {

		public void onEventTriggered(String event, Object sender, Bundle extras) {
			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			// Copies the event's extras onto the intent, so the preview screen gets whatever the
			// view model published. FORWARD_RESULT passes this activity's result target on to the
			// preview screen, and finish removes the progress screen.
			Intent intent = new Intent(getApplicationContext(), FaxPreviewSendingActivity.class);
			intent.putExtras(extras);
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			finish();

			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");

		}
	};

	/** FAX送信完了時Subscriber */
	private EventSubscriber sendCompletedSubscriber = new EventSubscriber() {

		public void onEventTriggered(String event, Object sender, Bundle extras) {
			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			// No FORWARD_RESULT flag is set on this path, so the result of SendCompletedActivity
			// does not go to this activity's caller. finish closes this screen with whatever
			// result is set, which is RESULT_CANCELED by default.
			Intent intent = new Intent(getApplicationContext(), SendCompletedActivity.class);
			startActivity(intent);
			finish();

			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};

	@Override
	protected boolean isTitleBarHidden() {
		return false;
	}

	/**
	 * Reports back press as disabled, so the screen is left only through the subscribed events.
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
	protected void onCreate(Bundle savedInstanceState) {
		LOG.trace("onCreate(Bundle) - start");

		LOG.info(LogMessages.formatInput(LogMessages.describeUserAuthentication()));

		super.onCreate(savedInstanceState);

		viewModel = new FaxJobViewModel();

		// Subscribeの設定
		EventAggregator aggregator = EventAggregator.getInstance(this);
		// All four subscriptions are registered before the aggregator goes to the view model, so
		// every event it publishes has a handler.
		aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
		aggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
		aggregator.subscribe(EventName.WAIT_FOR_PREVIEW.name(), previewSubscriber);
		aggregator.subscribe(EventName.FINISHED_MFP_SEND.name(), sendCompletedSubscriber);
		viewModel.setEventAggregator(aggregator);

		// Inflates the activity_job_progress layout, which CopyJobActivity also uses, and binds it
		// to this view model.
		View layout = Binder.inflateView(this, R.layout.activity_job_progress, null, false);
		View view = Binder.bindView(this, layout, viewModel);
		setContentView(view);

		// 見出し文字列を設定
		setTitle(((TextView) findViewById(R.id.progress_heading)).getText());

		// Called only after the view is bound and the aggregator is set. Here it is startWakeup,
		// whereas the copy screen calls initWakeup.
		viewModel.startWakeup();

		LOG.trace("onCreate(Bundle) - end");
	}

	@Override
	protected void onPause() {
		LOG.trace("onPause() - start");

		super.onPause();

		// Runs after super.onPause, so the view model pauses once the framework's own pause work
		// is done.
		viewModel.onPause();

		LOG.trace("onPause() - end");
	}

	@Override
	protected void onResume() {
		LOG.trace("onResume() - start");

		super.onResume();

		// Runs after super.onResume, so the view model resumes on an already resumed activity.
		viewModel.onResume();

		LOG.trace("onResume() - end");
	}

}
