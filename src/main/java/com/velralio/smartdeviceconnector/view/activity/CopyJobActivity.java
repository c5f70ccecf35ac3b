/*
 * Shows the progress of a copy job and turns view-model events into navigation. onCreate builds a
 * CopyJobViewModel and subscribes three handlers on the activity's EventAggregator before handing
 * that aggregator to the view model. It then binds the shared job-progress layout and calls
 * initWakeup. An error event shows a dialog and leaves the screen open, a cancel event finishes
 * with RESULT_CANCELED, and a copy-finished event replaces this screen with CopyCompletedActivity.
 * onPause and onResume are forwarded to the view model after the superclass call.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.CopyJobViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * コピージョブ実行画面
 */
public class CopyJobActivity extends HideableTitleBarActivity {

	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(CopyJobActivity.class);

	/** ViewModel */
	private CopyJobViewModel viewModel;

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

	/** コピー完了時Subscriber */
	private EventSubscriber previewSubscriber = new EventSubscriber() {

		public void onEventTriggered(String event, Object sender, Bundle extras) {
			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target on to
			// CopyCompletedActivity, so the result that screen sets reaches the activity that
			// started this one. finish then drops the progress screen from the back stack.
			Intent intent = new Intent(getApplicationContext(), CopyCompletedActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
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
	 * Reports back press as disabled, so the screen is left through the cancel or finish events.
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

		viewModel = new CopyJobViewModel();

		// Subscribeの設定
		EventAggregator aggregator = EventAggregator.getInstance(this);
		// Subscriptions are registered before the aggregator is given to the view model, so events
		// it publishes reach these handlers from the start.
		aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
		aggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
		aggregator.subscribe(EventName.FINISHED_MFP_COPY.name(), previewSubscriber);
		viewModel.setEventAggregator(aggregator);

		// Inflates the activity_job_progress layout, which FaxJobActivity also uses, and binds it
		// to this view model.
		View layout = Binder.inflateView(this, R.layout.activity_job_progress, null, false);
		View view = Binder.bindView(this, layout, viewModel);
		setContentView(view);

		// 見出し文字列を設定
		setTitle(((TextView) findViewById(R.id.progress_heading)).getText());

		// Called only after the view is bound and the aggregator is set.
		viewModel.initWakeup();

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
