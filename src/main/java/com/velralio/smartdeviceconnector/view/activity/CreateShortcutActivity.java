/*
 * Shows a shortcut-creation screen whose OK button closes it with RESULT_OK. The constructor
 * builds the OK handler, and onCreate subscribes it under ON_CLICK_OK_BUTTON. The same aggregator
 * is passed to an OkButtonViewModel, which is bound to the activity_create_shortcut layout.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.OkButtonViewModel;

import app.event.EventName;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ショートカット作成画面
 */
public class CreateShortcutActivity extends HideableTitleBarActivity{

	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(CreateShortcutActivity.class);

	/** OK ボタン押下時の処理 */
	private EventSubscriber okSubscriber;

	/** {@link OkButtonViewModel} */
	private OkButtonViewModel viewModel;

	/**
	 * Building the handler here means it already exists when onCreate subscribes it.
	 */
	public CreateShortcutActivity() {
		/* OK ボタン押下時は、finish() して OK */
		okSubscriber = new EventSubscriber() {
			@Override
			public void onEventTriggered(String eventName, Object publisher, Bundle data) {
				// The result is set before finish so the caller receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		};
	}

	@Override
	protected boolean isTitleBarHidden() {
		return true;
	}

	@Override
	protected boolean isBackPressEnabled() {
		return true;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LOG.trace("onCreate(Bundle) - start");

		super.onCreate(savedInstanceState);

		// Subscribe
		EventAggregator aggregator = EventAggregator.getInstance(this);
		// Subscribing before the view model is built means a click published through the
		// aggregator it receives reaches okSubscriber.
		aggregator.subscribe(EventName.ON_CLICK_OK_BUTTON.name(), okSubscriber);

		// ViewModel
		viewModel = new OkButtonViewModel(getApplicationContext(), aggregator);

		// View
		View view = Binder.inflateView(this, R.layout.activity_create_shortcut, null, false);
		// Binding attaches the view model's commands to the inflated layout; setContentView then
		// shows the bound view rather than the raw one.
		view = Binder.bindView(this, view, viewModel);
		setContentView(view);

		LOG.trace("onCreate(Bundle) - end");
	}
}
