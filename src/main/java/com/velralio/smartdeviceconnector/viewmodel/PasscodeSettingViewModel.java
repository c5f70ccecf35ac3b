/*
 * Backs the passcode settings screen, reading and writing the passcode setting object created in
 * the constructor. Taps on the passcode controls publish a passcode-input request whose step
 * depends on whether a passcode is active. The auto-lock spinner maps between position and minutes
 * through two fixed tables. setView looks up the layouts and fills the spinner, then updateView
 * copies stored state into the bound observables, so setView must come before any direct
 * updateView call.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.velralio.smartdeviceconnector.AppResources.ArrayIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import app.event.BundleKey;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.PasscodeInputViewModel.PasscodeInputStep;
import settings.PasscodeSettingKey;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasscodeSettingViewModel {

	private static final Logger logger = LoggerFactory.getLogger(PasscodeSettingViewModel.class);

	private EventAggregator eventAggregator;

	public BooleanObservable bindPasscodeCheckBoxChecked = new BooleanObservable();
	public BooleanObservable bindPasscodeCheckBoxEnabled = new BooleanObservable();
	public BooleanObservable bindPasscodeChangeEnabled = new BooleanObservable();
	public BooleanObservable bindAutoLockEnabled = new BooleanObservable();
	public IntegerObservable bindAutoLockSelectedPosition = new IntegerObservable();

	/**
	 * Maps spinner position to auto-lock minutes: 0→0, 1→1, 2→5, 3→10, 4→20. SparseIntArray.get
	 * returns 0 for a missing key, so an out-of-range position saves 0 minutes.
	 */
	private static final SparseIntArray minutesByPosition = new SparseIntArray() {
		{
			put(0, 0);
			put(1, 1);
			put(2, 5);
			put(3, 10);
			put(4, 20);
		}
	};

	/**
	 * The inverse of minutesByPosition. A stored value not in the table, such as 15, yields
	 * position 0.
	 */
	private static final SparseIntArray positionByMinutes = new SparseIntArray() {
		{
			put(0, 0);
			put(1, 1);
			put(5, 2);
			put(10, 3);
			put(20, 4);
		}
	};

	public Command bindOnClickPasscodeCheckBox = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			logger.trace("$Command.Invoke(View, Object) - start");
			requestPasscodeInput();
			logger.trace("$Command.Invoke(View, Object) - end");
		}
	};

	public Command bindOnClickPasscodeSetting = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			// Flips the checkbox first and then asks for input, so the request goes out whatever
			// the new checkbox state is.
			bindPasscodeCheckBoxChecked.set(!bindPasscodeCheckBoxChecked.get());
			requestPasscodeInput();
		}
	};

	public Command bindOnClickPasscodeChange = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			logger.trace("$Command.Invoke(View, Object) - start");

			Bundle data = new Bundle();
			// Changing an existing passcode always starts at the old-passcode step.
			data.putString(BundleKey.PASSCODE_INPUT_TYPE.name(), PasscodeInputStep.INPUT_OLD_SETTING.name());
			eventAggregator.publish(EventName.NEED_INPUT_PASSCODE.name(), null, data);
			logger.trace("$Command.Invoke(View, Object) - end");
		}
	};

	public Command bindOnItemClickedSpinner = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			logger.trace("$Command.Invoke(View, Object) - start");

			// The second command argument is taken as the selected position. Anything other than
			// an Integer there fails the cast.
			int position = (Integer) args[1];
			int minutes = minutesByPosition.get(position);

			// Saved at once, then listeners are told through ON_CHANGED_AUTO_LOCK_TIME.
			settings.setValue(PasscodeSettingKey.AUTO_LOCK_TIME.getKey(), minutes);

			eventAggregator.publish(EventName.ON_CHANGED_AUTO_LOCK_TIME.name(), null, null);

			logger.trace("$Command.Invoke(View, Object) - end");
		}
	};
	/**
	 * The single passcode setting instance shared by all commands and view updates.
	 */
	private SettingInterface settings;
	private RelativeLayout passcodeLayout = null;
	private RelativeLayout autoLockLayout = null;

	public PasscodeSettingViewModel() {
		settings = SettingFactory.createSetting(SettingType.PASSCODE, null);
	}

	private void requestPasscodeInput() {
		boolean isEfectivePasscode = (Boolean) settings.getValue(PasscodeSettingKey.IS_EFECTIVE_PASSCODE.getKey());
		Bundle data = new Bundle();

		// An active passcode leads to the RELEASE step. Otherwise the user is asked for a new
		// passcode.
		if (isEfectivePasscode) {
			data.putString(BundleKey.PASSCODE_INPUT_TYPE.name(), PasscodeInputStep.RELEASE.name());
		} else {
			data.putString(BundleKey.PASSCODE_INPUT_TYPE.name(), PasscodeInputStep.INPUT_NEW_SETTING.name());
		}

		// Needs setEventAggregator to have been called first.
		eventAggregator.publish(EventName.NEED_INPUT_PASSCODE.name(), null, data);
	}

	public void saveAutoLockTime() {
		logger.trace("onPause() - start");

		// Uses the same mapping as the spinner command, but reads the bound position instead of a
		// click argument and publishes no event.
		int position = bindAutoLockSelectedPosition.get();
		int minutes = minutesByPosition.get(position);

		settings.setValue(PasscodeSettingKey.AUTO_LOCK_TIME.getKey(), minutes);

		logger.trace("onPause() - end");
	}

	public void refreshAutoLockTime() {
		logger.trace("onResume() - start");

		int minutes = (Integer) settings.getValue(PasscodeSettingKey.AUTO_LOCK_TIME.getKey());
		// Brings the bound spinner position back in line with the stored minutes.
		int position = positionByMinutes.get(minutes);

		bindAutoLockSelectedPosition.set(position);

		logger.trace("onResume() - end");
	}

	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}

	public void setView(Activity activity) {
		logger.trace("setView(Activity) - start");

		passcodeLayout = (RelativeLayout) activity.findViewById(IdIds.PASSCODE_LAYOUT);
		autoLockLayout = (RelativeLayout) activity.findViewById(IdIds.AUTO_LOCK_LAYOUT);

		Spinner spinner = (Spinner) activity.findViewById(IdIds.AUTO_LOCK_SPINNER);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(ArrayIds.AUTO_LOCK_TIMES));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		updateView();

		logger.trace("setView(Activity) - end");
	}

	public void updateView() {
		logger.trace("updateView() - start");

		Boolean isEfectivePasscode = (Boolean) settings.getValue(PasscodeSettingKey.IS_EFECTIVE_PASSCODE.getKey());

		bindPasscodeCheckBoxChecked.set(isEfectivePasscode);
		bindPasscodeChangeEnabled.set(isEfectivePasscode);
		bindAutoLockEnabled.set(isEfectivePasscode);

		// Dims the auto-lock row to half opacity while no passcode is active.
		if (isEfectivePasscode) {
			autoLockLayout.setAlpha(1f);
		} else {
			autoLockLayout.setAlpha(0.5f);
		}

		int minutes = (Integer) settings.getValue(PasscodeSettingKey.AUTO_LOCK_TIME.getKey());
		int position = positionByMinutes.get(minutes);
		bindAutoLockSelectedPosition.set(position);

		boolean lynxIsEfectivePassocde = (Boolean) settings.getValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey());
		// Checked after the passcode state, so when this flag is set it overrides that state. The
		// passcode row is dimmed and disabled, and auto-lock is disabled, even if a passcode is
		// active. The else branch leaves auto-lock as set above.
		if (lynxIsEfectivePassocde) {
			passcodeLayout.setAlpha(0.5f);
			bindPasscodeCheckBoxEnabled.set(false);

			autoLockLayout.setAlpha(0.5f);
			bindAutoLockEnabled.set(false);
		} else {
			passcodeLayout.setAlpha(1f);
			bindPasscodeCheckBoxEnabled.set(true);
		}

		logger.trace("updateView() - end");
	}
}
