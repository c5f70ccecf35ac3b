/*
 * Binds two stored flags in the OTHER_SETTING store, two-colour printing and the RSI sign-up
 * notification, to checkboxes on the settings screen. The constructor opens the store and formats
 * the notification title and comment. loadSettings copies the stored values into the observables
 * and hides both rows when MyApplication.matchesAppPackage() is false. saveSettings writes the
 * current checkbox states back to the same store.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.view.View;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.TextUtil;

import gueei.binding.Command;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import settings.AppFlagSetting;

/**
 * 設定画面のViewModelクラス。
 */
public class OtherSettingViewModel {

    /**
     * 2色印刷
     */
    public BooleanObservable bindUseTwoColorPrintChecked = new BooleanObservable();

    /**
     * 2色印刷の表示可否
     */
    public IntegerObservable bindUseTwoColorPrintVisibility = new IntegerObservable(View.VISIBLE);
    /**
     * 2色印刷の説明文表示可否
     */
    public IntegerObservable bindUseTwoColorPrintTextVisibility = new IntegerObservable(View.GONE);
    /**
     * RSIサインアップ通知の表示有無
     */
    public BooleanObservable bindUseRSISignUpNotificationChecked = new BooleanObservable();
    /**
     * RSIサインアップ通知の表示可否
     */
    public IntegerObservable bindUseRSISignUpNotificationVisibility = new IntegerObservable(View.VISIBLE);

    public StringObservable bindNotificationTitle;
    public StringObservable bindNotificationComment;
    /**
     * 2色印刷チェック押下時
     */
    public Command bindOnClickUseTwoColorPrintCheckBox = new Command() {
        // The first argument carries the new checked state; the explanatory text is shown only
        // while the checkbox is checked.
        public void Invoke(View view, Object... args) {
            boolean checked = (Boolean) args[0];
            bindUseTwoColorPrintTextVisibility.set(checked ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Created once in the constructor and shared by loadSettings and saveSettings, so both read
     * and write the same setting instance.
     */
    private SettingInterface settings;

    public OtherSettingViewModel(Context context) {
        settings = SettingFactory.createSetting(SettingType.OTHER_SETTING, null);
        // The same resource string is formatted into both the notification title and the comment.
        String titleRes = context.getString(R.string.lj);
        String title = TextUtil.getFormattedString(R.string.o1, titleRes);
        String comment = TextUtil.getFormattedString(R.string.p1, titleRes);
        bindNotificationTitle = new StringObservable();
        bindNotificationTitle.set(title);
        bindNotificationComment = new StringObservable();
        bindNotificationComment.set(comment);
    }

    public void saveSettings() {
        // Whatever the checkboxes hold is stored, so loadSettings should run first for untouched
        // values to be written back unchanged.
        Boolean checked = bindUseTwoColorPrintChecked.get();

        settings.setValue(AppFlagSetting.USE_TWO_COLOR_PRINT.getKey(),
                checked);
        Boolean value2 = bindUseRSISignUpNotificationChecked.get();

        settings.setValue(AppFlagSetting.IS_SHOW_RSI_INFORMATION.getKey(), value2);

    }

    public void loadSettings() {

        Boolean isUseTwoColorPrint = (Boolean) settings
                .getValue(AppFlagSetting.USE_TWO_COLOR_PRINT.getKey());
        Context context = MyApplication.getAppContext();
        new RsiSession(context);

        bindUseTwoColorPrintChecked.set(isUseTwoColorPrint);
        // The description's visibility follows the stored flag by the same rule as the click
        // command, so loading and toggling agree.
        bindUseTwoColorPrintTextVisibility.set(isUseTwoColorPrint ?
                View.VISIBLE : View.GONE);

        // Visibility starts as VISIBLE and is only ever set to GONE here, so rows hidden for a
        // non-matching package stay hidden for this instance.
        if (!MyApplication.matchesAppPackage()) {
            bindUseTwoColorPrintVisibility.set(View.GONE);
        }

        Boolean isUseRSISignUpNotification = (Boolean) settings
                .getValue(AppFlagSetting.IS_SHOW_RSI_INFORMATION.getKey());
        bindUseRSISignUpNotificationChecked.set(isUseRSISignUpNotification);

        if (!MyApplication.matchesAppPackage()) {
            bindUseRSISignUpNotificationVisibility.set(View.GONE);
        }

    }


}
