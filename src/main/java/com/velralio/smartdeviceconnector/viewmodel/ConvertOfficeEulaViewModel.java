/*
 * Shows the office-conversion license text and records the user's answer. The constructor loads
 * the text for the current locale into bindEulaText. Each of the two bound commands saves the
 * agreement flag in the conversion setting, then publishes a finish-activity request that carries
 * the same boolean. setEventAggregator must be called before either command runs, because both
 * publish through it.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.TextHelper;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import java.util.Locale;

import settings.AgreementSetting;

public class ConvertOfficeEulaViewModel {

	private EventAggregator eventAggregator;
	private SettingInterface convertOfficeSetting;

	public StringObservable bindEulaText = new StringObservable();
	/**
	 * Saves true under the agreement key before publishing, so the handler of the finish request
	 * can already read the saved answer; the bundle repeats the value under IS_AGREE.
	 */
	public Command bindOnEulaAgree = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			convertOfficeSetting.setValue(AgreementSetting.IS_AGREE.getKey(), true);

			Bundle data = new Bundle();
			data.putBoolean(BundleKey.IS_AGREE.name(), true);
			eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, data);
		}
	};

	/**
	 * Same steps as the agree command but with false, so a decline is saved rather than left
	 * unset.
	 */
	public Command bindOnEulaDisagree = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			convertOfficeSetting.setValue(AgreementSetting.IS_AGREE.getKey(), false);

			Bundle data = new Bundle();
			data.putBoolean(BundleKey.IS_AGREE.name(), false);
			eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, data);
		}
	};

	public ConvertOfficeEulaViewModel() {
		convertOfficeSetting = SettingFactory.createSetting(SettingType.CONVERT_OFFICE_FILE_SETTING, null);

		bindEulaText.set(loadEulaText());
	}

	/**
	 * Locale.equals compares language and country, so only a default locale of ja_JP selects the
	 * Japanese asset; a bare ja locale or any other locale gets the English text.
	 */
	private String loadEulaText() {
		String path = "eula/eula_convert_office_en.txt";
		Locale locale = Locale.getDefault();
		if (Locale.JAPAN.equals(locale)) {
			path = "eula/eula_convert_office_ja.txt";
		}
		return TextHelper.readAssetText(path);
	}

	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}

}
