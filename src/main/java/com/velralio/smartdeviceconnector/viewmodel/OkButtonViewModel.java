/*
 * Publishes ON_CLICK_OK_BUTTON through the event aggregator whenever the bound OK button command
 * is invoked; the constructor's Context argument is not stored.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.view.View;

import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;

/**
 * OKボタンのViewModelです。
 *
 */
public class OkButtonViewModel {

	/**
	 * Communicator
	 */
	private EventAggregator eventAggregator;

	/**
	 * OKボタン押下時の動作を制御するCommandです。
	 */
	public Command bindOnClickOkButton = new Command() {

		/**
		 * OKボタン押下時に呼び出されます。
		 * {@inheritDoc}
		 */
		@Override
		public void Invoke(View arg0, Object... arg1) {
			// No payload is sent, so subscribers react to the event name alone.
			eventAggregator.publish(EventName.ON_CLICK_OK_BUTTON.name(), null, null);
		}
	};

	/**
	 * コンストラクタ
	 */
	public OkButtonViewModel(Context context, EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}
}
