/*
 * Holds the checked state of a dialog's checkbox. Tapping the checkbox area flips bindChecked. The
 * OK command publishes the current state in a Bundle under IS_CHECKED as an ON_CLICK_OK_BUTTON
 * event.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.view.View;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;

public class CheckBoxDialogViewModel {
    public BooleanObservable bindChecked = new BooleanObservable(false);

    public CheckBoxDialogViewModel() {
    }

    private EventAggregator eventAggregator;

    /**
     * Must be called before the OK command runs, since that command publishes through this
     * aggregator.
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    public Command bindOnClickCheckBoxArea = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // チェックボックスのチェック状態を反転させる
            bindChecked.set(!bindChecked.get());
        }
    };

    public Command bindOnClickOkButton = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // Command：OKボタン押下の処理を受け取ったことを通知する
            Bundle bundle = new Bundle();
            // The value is read at tap time, so it reflects every toggle made so far.
            bundle.putBoolean(Keys.BundleKey.IS_CHECKED.name(), bindChecked.get());
            eventAggregator.publish(Keys.EventName.ON_CLICK_OK_BUTTON.name(), null, bundle);
        }
    };

}
