/*
 * Shows the main license text and records agreement along with the user's analytics opt-in choice.
 * The constructor creates the navigation, EULA and analytics settings, loads the text for the
 * current locale, and shows the agree button only if the stored agreed version is below 2. The
 * agree command writes every setting and then publishes EVENT_EULA_AGREE. The privacy command only
 * publishes EVENT_PRIVACY_POLICY. setEventAggregator must be called before either command fires.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.view.View;

import analytics.FlurryConsent;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.TextHelper;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.AgreedVersionSetting;
import settings.FlurrySetting;
import settings.ServiceSetting;

public class EulaViewModel {
    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(EulaViewModel.class);

    private EventAggregator eventAggregator;
    private SettingInterface navigationSetting;
    private SettingInterface eulaSetting;
    private SettingInterface flurrySetting;

    public StringObservable bindEulaText = new StringObservable();
    /**
     * Starts invisible; the constructor shows the agree button only when isAgreementRequired is
     * true, so a user who has already agreed sees the text without the button.
     */
    public IntegerObservable bindAgreeButtonVisibility = new IntegerObservable(View.INVISIBLE);
    /**
     * Bound to the analytics opt-in checkbox; it is false until the user turns it on, and it is
     * read only when agreeing.
     */
    public BooleanObservable bindAgreeUseFlurry = new BooleanObservable(false);

    public static final String EVENT_EULA_AGREE = "EULA_AGREE";
    public static final String EVENT_EULA_CANCEL = "EULA_CANCEL";
	public static final String EVENT_PRIVACY_POLICY = "PRIVACY_POLICY";

    /**
     * Writes in this order: the navigation agreement flag, then agreed version 2 (the same
     * threshold isAgreementRequired tests), then the analytics consent and first-boot false. It
     * then switches analytics collection to match the consent and last publishes EVENT_EULA_AGREE
     * with this model as the sender.
     */
    public Command bindOnEulaAgree = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            LOG.trace("$Command.Invoke(View, Object) - start");

			navigationSetting.setValue(ServiceSetting.IS_AGREEMENTS.getKey(), true);

			eulaSetting.setValue(AgreedVersionSetting.LAST_AGREED_VERSION.getKey(), 2);

			boolean consent = bindAgreeUseFlurry.get();
			flurrySetting.setValue(FlurrySetting.AGREE.getKey(), consent);
			flurrySetting.setValue(FlurrySetting.FIRST_BOOT.getKey(), false);
			FlurryConsent.setCollectionEnabled(consent);


			eventAggregator.publish(EVENT_EULA_AGREE, EulaViewModel.this, null);

            LOG.trace("$Command.Invoke(View, Object) - end");
        }

    };

	/**
	 * Only publishes the event; opening the policy is left to whoever subscribes.
	 */
	public Command onClickPrivacyPolicy = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			eventAggregator.publish(EVENT_PRIVACY_POLICY, EulaViewModel.this, null);
		}
	};

    /**
     * The settings are created first because isAgreementRequired reads eulaSetting.
     */
    public EulaViewModel() {
        navigationSetting = SettingFactory.createSetting(SettingType.NAVIGATION, null);
        eulaSetting = SettingFactory.createSetting(SettingType.EULA, null);
        flurrySetting = SettingFactory.createSetting(SettingType.FLURRY_SETTING, null);

        bindEulaText.set(loadEulaText());

        if (isAgreementRequired()) {
            bindAgreeButtonVisibility.set(View.VISIBLE);
        }
    }

    private String loadEulaText() {
        String path = "eula/eula_en.txt";
        Locale locale = Locale.getDefault();
        if (Locale.JAPAN.equals(locale)) {
            path = "eula/eula_ja.txt";
        }
        return TextHelper.readAssetText(path);
    }

    /**
     * Example: a stored version of 1 returns true and the agree button is shown; a stored version
     * of 2 or higher returns false.
     */
    public boolean isAgreementRequired() {
        final Integer lastAgreedVersion = (Integer) eulaSetting.getValue(AgreedVersionSetting.LAST_AGREED_VERSION.getKey());
        return lastAgreedVersion < 2;
    }

    public void setEventAggregator(EventAggregator eventAggregator) {

        this.eventAggregator = eventAggregator;
    }

}
