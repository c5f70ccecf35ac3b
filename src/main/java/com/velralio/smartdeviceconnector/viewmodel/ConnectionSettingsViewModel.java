/*
 * Backs the connection settings screen: three on/off switches are bound to the checked
 * observables, and each switch also has a visibility observable. loadSettings copies the three
 * stored flags into the checked observables. It then sets switch visibility from the device types
 * listed in the application's navigation customization settings. saveSettings writes the current
 * checked values back under the same feature-flag keys. Both methods share the one store created
 * in the constructor.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Build;
import android.view.View;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceTypeKey;
import settings.FeatureFlag;

/**
 * Connection Settingsの定義をします。<br>
 */
public class ConnectionSettingsViewModel {

    /**
     * ログ出力用
     */
    final private static Logger logger = LoggerFactory.getLogger(ConnectionSettingsViewModel.class);

    /**
     * Priority to Guest
     */
    public BooleanObservable bindPriorityGuestChecked = new BooleanObservable();
    /**
     * Priority to Guest スイッチ表示・非表示
     */
    public IntegerObservable bindPriorityGuestSwitchVisibility = new IntegerObservable();

    /**
     * Returns to pre-connection
     */
    public BooleanObservable bindReturnsToPreConnectionChecked = new BooleanObservable();
    /**
     * Returns to pre-connection スイッチ表示・非表示
     */
    public IntegerObservable bindReturnsToPreConnectionVisibility = new IntegerObservable();

    /**
     * Show mobile Data
     */
    public BooleanObservable bindShowMobileDataFuncAlertChecked = new BooleanObservable();
    /**
     * Show mobile Data スイッチ表示・非表示
     */
    public IntegerObservable bindShowMobileDataFuncAlertVisibility = new IntegerObservable();

    /**
     * Connection setting store; loadSettings and saveSettings read and write this same instance,
     * so values saved are the ones the next load returns.
     */
    private SettingInterface settings;

    /**
     * コンストラクタ<br>
     * 
     */
    public ConnectionSettingsViewModel() {
        // Built for the CONNECTION_SETTING type, so every key read or written below lives in this
        // one store.
        this.settings = SettingFactory.createSetting(SettingType.CONNECTION_SETTING, null);
    }

    /**
     * 設定値を保存します。
     */
    public void saveSettings() {

        logger.trace("onPause() - start");

        // Takes whatever the bound switches hold at this moment, so changes made in the view since
        // the last load are what get saved.
        Boolean priorityGuest = bindPriorityGuestChecked.get();
        Boolean returnsToPreConnection = bindReturnsToPreConnectionChecked.get();
        Boolean showMobileDataFuncAlert = bindShowMobileDataFuncAlertChecked.get();

        // Connection Settingを保存
        settings.setValue(FeatureFlag.PRIORITY_GUEST.getKey(), priorityGuest);
        settings.setValue(FeatureFlag.RETURNS_TO_PRE_CONNECTION.getKey(), returnsToPreConnection);
        settings.setValue(FeatureFlag.SHOW_MOBILE_DATA_FUNC_ALERT.getKey(), showMobileDataFuncAlert);

        logger.trace("onPause() - end");
    }

    /**
     * Fills the switch observables from the store first, then decides visibility from the
     * navigation settings; checked state and visibility are independent of each other.
     */
    public void loadSettings() {

        logger.trace("onResume() - start");

        // Each value is cast to Boolean, so the store must hold a Boolean under each of these
        // keys.
        Boolean priorityGuest = (Boolean) settings.getValue(FeatureFlag.PRIORITY_GUEST.getKey());
        Boolean returnsToPreConnection = (Boolean) settings.getValue(FeatureFlag.RETURNS_TO_PRE_CONNECTION.getKey());
        Boolean showMobileDataFuncAlert = (Boolean) settings.getValue(FeatureFlag.SHOW_MOBILE_DATA_FUNC_ALERT.getKey());
        bindPriorityGuestChecked.set(priorityGuest);
        bindReturnsToPreConnectionChecked.set(returnsToPreConnection);
        bindShowMobileDataFuncAlertChecked.set(showMobileDataFuncAlert);

        // ＭＦＰのセル定義を行う。
        SettingInterface navigation =
                CustomizeItemMapper.getSetting(MyApplication.getInstance().getCustomizeSettings(),
                        SettingType.NAVIGATION);

        // Priority Guestの表示・非表示
        boolean mfpFlg = (Boolean) navigation.getValue(DeviceTypeKey.MFP.getKey());
        // With MFP in navigation the Priority to Guest switch shows; otherwise GONE removes it
        // from the layout instead of only hiding it.
        int mfpGone = mfpFlg ? View.VISIBLE : View.GONE;
        bindPriorityGuestSwitchVisibility.set(mfpGone);

        // Returns to pre-connection スイッチの表示は、PJS又はＩＷＢがnavigationに含まれる場合のみ表示する
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // Runs only below Android 10 (Q); on Q and later this method leaves the Returns to
            // pre-connection visibility observable unchanged.
            boolean pjsFlag = (Boolean) navigation.getValue(DeviceTypeKey.PJS.getKey());
            // IWB is read only when PJS is false; for example PJS false and IWB true gives
            // VISIBLE, and both false gives GONE.
            int pjs_iwbGone = (pjsFlag || (Boolean) navigation.getValue(DeviceTypeKey.IWB.getKey())) ? View.VISIBLE : View.GONE;
            bindReturnsToPreConnectionVisibility.set(pjs_iwbGone);
        }

        // Show mobile data not connection to local area network スイッチを表示する
        bindShowMobileDataFuncAlertVisibility.set(View.VISIBLE);

        logger.trace("onResume() - end");
    }
}
