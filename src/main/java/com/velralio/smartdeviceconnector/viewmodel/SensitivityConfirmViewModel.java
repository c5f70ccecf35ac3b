/*
 * Builds a sensitivity confirmation screen. At construction it reads the stored BLE sensitivity,
 * turns it into a localized name and binds the formatted sentence. The confirm command publishes
 * REQUEST_CONFIRM_SENSITIVITY and the cancel command publishes CANCELED_JOB on the shared
 * EventAggregator; neither changes the setting itself.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.BleSensitivityAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;

import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;

import settings.SensitivityKey;

public class SensitivityConfirmViewModel {

    public StringObservable bindSetSensitivityText;

    private EventAggregator eventAggregator;

    public Command bindOnClickConfirm = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            SensitivityConfirmViewModel.this.eventAggregator.publish(
                    EventName.REQUEST_CONFIRM_SENSITIVITY.name(), null, null);
        }
    };

    public Command bindOnClickCancel = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            SensitivityConfirmViewModel.this.eventAggregator
                    .publish(EventName.CANCELED_JOB.name(), null, null);
        }
    };

    public SensitivityConfirmViewModel(Context context, EventAggregator eventAggregator) {
        bindSetSensitivityText = new StringObservable();
        this.eventAggregator = eventAggregator;

        SettingInterface setting = SettingFactory.createSetting(SettingType.BLE_SENSITIVITY, null);
        // The stored value is cast to Float, so the setting must hold a Float under the
        // SENSITIVITY key.
        Float sensitivityValue = (Float) setting.getValue(SensitivityKey.SENSITIVITY.getKey());

        BleSensitivityAttribute sensitivityNameId = BleSensitivityAttribute
                .realValueOf(sensitivityValue);

        // Only NORMAL, HIGHER and HIGHEST have label ids here, so the attribute returned by
        // realValueOf must be one of these three for getString to receive an id.
        final EnumMap<BleSensitivityAttribute, Integer> sensitivityText =
                new EnumMap<BleSensitivityAttribute, Integer>(BleSensitivityAttribute.class) {{
                    put(BleSensitivityAttribute.NORMAL, StringIds.sensitivity_normal);
                    put(BleSensitivityAttribute.HIGHER, StringIds.sensitivity_higher);
                    put(BleSensitivityAttribute.HIGHEST, StringIds.sensitivity_highest);
                }};

        String sensitivityName = context.getString(sensitivityText.get(sensitivityNameId));

        // TextUtil puts the localized level name into the sensitivity_setting_format string,
        // giving the sentence shown on screen.
        String sensitivityString = TextUtil.getFormattedString(
                StringIds.sensitivity_setting_format, sensitivityName);

        bindSetSensitivityText.set(sensitivityString);
    }
}
