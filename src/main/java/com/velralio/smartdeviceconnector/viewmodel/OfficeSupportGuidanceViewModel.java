/*
 * Builds the guidance text from the app name once, at construction, and exposes it to data binding
 * together with a checkbox state. Tapping the box or the area around it flips bindChecked. The OK
 * command only publishes an event through the aggregator and saves nothing itself.
 * saveGuidanceSetting maps the current file name's type to one of three Office show-again keys and
 * writes the negated checkbox state under that key. setFileName must therefore be called before
 * saving.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.TextUtil;

import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import settings.OfficeGuidanceSetting;

/**
 * Shows an app guidance message and stores, per Office file type, whether it should be shown
 * again.
 */
public class OfficeSupportGuidanceViewModel {
    /**
     * Starts unchecked, so saving without any tap stores true (show again) for the current file
     * type.
     */
    public BooleanObservable bindChecked = new BooleanObservable(false);

    public Command bindOnClickCheckBoxArea = new Command(){
        @Override
        public void Invoke(View arg0, Object... arg1) {
            // Tapping the surrounding area toggles the box as well as the box itself.
            bindChecked.set(!bindChecked.get());
        }
    };

    public Command bindOnClickOkButton = new Command(){
        @Override
        public void Invoke(View arg0, Object... arg1) {
            // Needs setEventAggregator() first; eventAggregator is otherwise null.
            eventAggregator.publish(EventName.ON_CLICK_OK_BUTTON.name(), null, null);
        };
    };

    public StringObservable bindGuidance1Text = new StringObservable();

    private EventAggregator eventAggregator;
    /**
     * One settings store per instance, created eagerly; all three show-again keys are written
     * through it.
     */
    private SettingInterface settings = SettingFactory.createSetting(SettingType.OFFICE_SUPPORT_GUIDANCE, null);
    /**
     * Stays null until setFileName is called, and saveGuidanceSetting reads it as it is.
     */
    private String fileName = null;

    public OfficeSupportGuidanceViewModel(String appName) {
        // appName is the only argument given to the format string; this class never changes the
        // text after this point.
        String guidance1 = TextUtil.getFormattedString(AppResources.StringIds.guidanceMessageFormat, appName);
        bindGuidance1Text.set(guidance1);
    };

    public void saveGuidanceSetting() {
        // Needs setFileName() first; other file types store nothing.
        switch(FileTypeMapper.typeOfPath(fileName)) {
            case DOC:
                // A checked box means "do not show again", so the stored value is its negation.
                settings.setValue(OfficeGuidanceSetting.IS_SHOW_WORD_GUIDANCE_AGAIN.getKey(), bindChecked.get() ? false : true);
                break;

            case XLS:
                // Example: with the box checked and a path typed XLS, false is stored under the
                // Excel key and the Word and PowerPoint keys are left untouched.
                settings.setValue(OfficeGuidanceSetting.IS_SHOW_EXCEL_GUIDANCE_AGAIN.getKey(), bindChecked.get() ? false : true);
                break;

            case PPT:
                settings.setValue(OfficeGuidanceSetting.IS_SHOW_PPT_GUIDANCE_AGAIN.getKey(), bindChecked.get() ? false : true);
                break;

            default:
                break;
        }
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
