/*
 * Shows a paged preview of scanned fax pages and hands off to the sending screen. onCreate builds
 * a FaxPreviewViewModel, subscribes three handlers to the activity's EventAggregator, binds the
 * layout and positions the ViewPager from the launching intent. A send-button event starts
 * FaxSendingActivity for a result, and whatever result comes back becomes this activity's own
 * result before it finishes, so the caller sees the outcome of the send. An item-click event
 * toggles full-screen mode and, after a short delay, tells the view model the screen changed; back
 * and home open a cancel confirmation instead of leaving directly.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.event.EventName;

import app.events.ShutdownEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.FaxPreviewViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import app.event.ExtraKey;
import org.slf4j.LoggerFactory;

public class FaxPreviewSendingActivity extends BaseActivity {
	public static final int REQUEST_CODE_SEND = 200;
	private static final Logger LOGGER = LoggerFactory.getLogger(FaxPreviewSendingActivity.class);
	private FaxPreviewViewModel viewModel;
	/**
	 * Handles ON_CLICK_SEND_BUTTON; onActivityResult never checks the request code, so any result
	 * from the sending screen ends this screen too.
	 */
	private EventSubscriber sendClickSubscriber = new EventSubscriber() {
		@Override
		public void onEventTriggered(String eventType, Object source, Bundle arguments) {
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			Intent intent = new Intent(FaxPreviewSendingActivity.this, FaxSendingActivity.class);
			startActivityForResult(intent, FaxSendingActivity.REQUEST_CODE_PREVIEW);

			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};
	/**
	 * Handles CANCELED_JOB by reporting RESULT_CANCELED to whoever started this activity and
	 * closing it.
	 */
	private EventSubscriber cancelSubscriber = new EventSubscriber() {
		@Override
		public void onEventTriggered(String eventType, Object source, Bundle arguments) {
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			setResult(RESULT_CANCELED);
			finish();

			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};
	private EventSubscriber visibilitySubscriber = new EventSubscriber() {
		@Override
		public void onEventTriggered(String eventType, Object source, Bundle arguments) {
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			// The argument holds a View visibility constant: GONE puts the window in full screen
			// and hides the action bar, any other value restores both.
			int visibility = arguments.getInt(ExtraKey.VISIBILITY.name());
			Window window = getWindow();
			if (visibility == View.GONE) {
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActionBar().hide();
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActionBar().show();
			}

			// The view model is told about the change later, from RefreshTask, so it sees the
			// screen after the window and action bar change has had time to apply.
			new RefreshTask().execute();
			LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};
	// Waits briefly, then lets the view model react to the changed screen layout.
	private class RefreshTask extends AsyncTask<Void, Void, Void> {
		private static final int DELAY_MS = 300;

		@Override
		protected Void doInBackground(Void... params) {
			LOGGER.trace("doInBackground(Void) - start");

			// The sleep runs on the worker thread, so the UI stays responsive; an interrupt is
			// only logged and just cuts the wait short.
			try {
				Thread.sleep(DELAY_MS);
			} catch (InterruptedException e) {
				LOGGER.warn("doInBackground(Void) - exception ignored", e);
			}

			LOGGER.trace("doInBackground(Void) - end");
			return null;
		}

		@Override
		protected void onPostExecute(Void arguments) {
			LOGGER.trace("onPostExecute(Void) - start");

			// onPostExecute runs on the UI thread, where the view model may touch views.
			viewModel.onScreenChanged();

			LOGGER.trace("onPostExecute(Void) - end");
		}
	}

	@Override
	protected boolean shouldShowHomeAsUp() {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LOGGER.trace("dispatchKeyEvent(KeyEvent) - start");

		// While bindBackBaseVisibility is anything but VISIBLE, a back key-down goes to
		// viewModel.onPhotoTap and is consumed here, so super never delivers it to onKeyDown and
		// no cancel dialog opens. Only ACTION_DOWN is intercepted; the matching ACTION_UP still
		// goes to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (viewModel.bindBackBaseVisibility.get() != View.VISIBLE)) {
			viewModel.onPhotoTap(new ShutdownEvent());
			return true;
		}

        boolean returnboolean =  super.dispatchKeyEvent(event);
		LOGGER.trace("dispatchKeyEvent(KeyEvent) - end");
		return returnboolean;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGGER.trace("onActivityResult(int, int, Intent) - start");

		super.onActivityResult(requestCode, resultCode, data);
		// Copies the child's result code unchanged, whatever the request code; the returned data
		// Intent is not passed on.
		setResult(resultCode);
		finish();

		LOGGER.trace("onActivityResult(int, int, Intent) - end");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LOGGER.trace("onConfigurationChanged(Configuration) - start");

		super.onConfigurationChanged(newConfig);
		// The base layout is looked up again on each change and handed to the view model to adjust
		// for the new configuration.
		RelativeLayout viewLayout = (RelativeLayout) findViewById(AppResources.IdIds.previewBase);
		viewModel.onConfigurationChanged(viewLayout);

		LOGGER.trace("onConfigurationChanged(Configuration) - end");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LOGGER.trace("onCreate(Bundle) - start");

		super.onCreate(savedInstanceState);

		viewModel = new FaxPreviewViewModel();
		EventAggregator eventAggregator = EventAggregator.getInstance(this);

		// Subscriptions are registered before the view model receives the aggregator and before
		// the view is bound, so events it publishes already have listeners.
		eventAggregator.subscribe(EventName.ON_CLICK_SEND_BUTTON.name(), sendClickSubscriber);
		eventAggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
		eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), visibilitySubscriber);

		viewModel.setEventAggregator(eventAggregator);
		View inflateResult = Binder.inflateView(this, AppResources.LayoutIds.faxPreviewSending, null, false);
		View contentView = Binder.bindView(this, inflateResult, viewModel);
		setContentView(contentView);
		viewModel.initViews(contentView);

		// getExtras() must not be null here; Bundle.getInt yields 0 when SCANNED_COUNT is absent,
		// and the value, e.g. 3, becomes the pager's default position.
		int defaultPosition = getIntent().getExtras().getInt(ExtraKey.SCANNED_COUNT.name());
		ViewPager pager = (ViewPager)findViewById(AppResources.IdIds.previewPager);
		RelativeLayout viewLayout = (RelativeLayout) findViewById(AppResources.IdIds.previewBase);
		viewModel.setViewPager(pager, defaultPosition, viewLayout);

		LOGGER.trace("onCreate(Bundle) - end");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LOGGER.trace("onKeyDown(int, KeyEvent) - start");

		// Reached only when dispatchKeyEvent did not intercept the key; back opens the cancel
		// confirmation instead of finishing, and other keys return false so they stay unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogHelper.showConfirmationDialog(getSupportFragmentManager(), AppResources.StringIds.cancelConfirmation, 0);
			LOGGER.trace("onKeyDown(int, KeyEvent) - end");
			return true;
		}

		LOGGER.trace("onKeyDown(int, KeyEvent) - end");
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LOGGER.trace("onOptionsItemSelected(MenuItem) - start");

		if (item.getItemId() == android.R.id.home) {
			DialogHelper.showConfirmationDialog(getSupportFragmentManager(), AppResources.StringIds.cancelConfirmation, 0);
		}

		// Returns true for every item, home or not, so the selection counts as handled and no
		// further menu handling runs.
		boolean returnboolean = true;
		LOGGER.trace("onOptionsItemSelected(MenuItem) - end");
		return returnboolean;
	}

	@Override
	protected void onPause() {
		LOGGER.trace("onPause() - start");

		super.onPause();
		// Pause and resume are forwarded so the view model follows the activity lifecycle.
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
