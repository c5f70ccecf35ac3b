/*
 * Chooses which option items a settings screen may offer and decides print-specific warnings and
 * value checks. getItems dispatches on the setting's type. Most lists come from filterItems, which
 * narrows an option group by the capability of the device described in a stored connection type.
 * Print lists are cut further by whether two-colour printing is usable, which is computed from the
 * app flag in OTHER_SETTING, the print server switch and the device's PDL list. They are also cut
 * by SettingValidator's staple and paper-size rules against the current values.
 */
package com.velralio.smartdeviceconnector.model.setting;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PdlSelector;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintColorOption;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSettingItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;

import java.util.ArrayList;
import java.util.List;

import settings.AppFlagSetting;
import settings.PrintJobSetting;
import settings.ServerSetting;

/**
 * 設定/オプションのユーティリティ・クラス
 *
 */
public final class SettingOptions {

    /**
     * Capability comes from device info rebuilt from the given type's stored settings on each
     * call; with no capability, the group's full option list is returned.
     */
    private static ValuedItem[] filterItems(SettingType type, OptionGroup group) {
        MfpDeviceInfo info = MfpDeviceInfo.createFromSettings(type);
        DeviceCapability cap = info.getCapability();
        return (cap == null) ? group.getOptions() : group.getOptionsFor(cap);
    }

    /**
     * 本体設定のコピーメニュー項目セットを取得します。
     *
     * @param setting 本体設定を囲う設定オブジェクト型
     * @param group 設定項目型
     * @return 本体設定のコピーメニュー項目セット
     */
    public static ValuedItem[] getCopyItems(SettingInterface setting, OptionGroup group) {
        // The setting argument is not used; the copy, fax and scan lists are all filtered against
        // the device stored under MFP_METHOD.
        return filterItems(SettingType.MFP_METHOD, group);
    }

    /**
     * 本体設定のファクスメニュー項目セットを取得します。
     *
     * @param setting 本体設定を囲う設定オブジェクト型
     * @param group 設定項目型
     * @return 本体設定のファクスメニュー項目セット
     */
    public static ValuedItem[] getFaxItems(SettingInterface setting, OptionGroup group) {
        return filterItems(SettingType.MFP_METHOD, group);
    }

    /**
     * 本体設定の印刷メニュー項目セットを取得します。
     *
     * @param setting 本体設定を囲う設定オブジェクト型
     * @param group 設定項目型
     * @return 本体設定の印刷メニュー項目セット
     */
    public static ValuedItem[] getLfPrintItems(SettingInterface setting, OptionGroup group) {
        //パラメータが渡ってこない可能性があるので空にする
        if (group == null) {
            List<ValuedItem> items = new ArrayList<>();
            return items.toArray(new ValuedItem[items.size()]);
        }

        if (group instanceof PrintSettingItem) {
            PrintSettingItem item = (PrintSettingItem) group;
            // A print setting item supplies its own filter by passing itself to getOptionsFor;
            // other groups return every option unfiltered.
            return item.getOptionsFor(item);
        } else {
            return group.getOptions();
        }
    }

    /**
     * プリンターの印刷メニュー項目セットを取得します。
     *
     * @param setting 本体設定を囲う設定オブジェクト
     * @param group 設定項目
     * @return 本体設定の印刷メニュー項目セット
     */
    public static ValuedItem[] getPrintItems(SettingInterface setting, OptionGroup group) {
        // There are three paths. COLOR with two-colour printing unusable drops the three
        // two-colour options. Keys other than PAPERSIZE and STAPLE get only the capability filter,
        // which includes COLOR when two-colour printing is usable. PAPERSIZE and STAPLE are also
        // checked against the current settings. The two-colour check runs only for the COLOR key
        // because of the short-circuit &&.
        if (group.getKeyName().equals(PrintJobSetting.COLOR.getKey()) && !isTwoColorPrintUsable(setting)) {
            List<ValuedItem> items = new ArrayList<>();
            for (ValuedItem item : filterItems(SettingType.PRINTER_METHOD, group)) {
                // Options are matched by identity with the PrintColorOption constants.
                if (item == PrintColorOption.TWO_COLOR_BLACK_MAGENTA
                        || item == PrintColorOption.TWO_COLOR_BLACK_CYAN
                        || item == PrintColorOption.TWO_COLOR_BLACK_YELLOW) {
                    continue;
                }
                items.add(item);
            }
            return items.toArray(new ValuedItem[items.size()]);
        } else if (!(group.getKeyName().equals(PrintJobSetting.PAPERSIZE.getKey()))
                   && !(group.getKeyName().equals(PrintJobSetting.STAPLE.getKey()))) {
            // Filters against the device under PRINTER_METHOD, unlike the copy, fax and scan
            // lists.
            return filterItems(SettingType.PRINTER_METHOD, group);
        } else {
            // 現在の設定値で設定可能な選択肢だけに絞る
            List<ValuedItem> items = new ArrayList<>();
            String itemName = group.getKeyName();
            for (ValuedItem item : filterItems(SettingType.PRINTER_METHOD, group)) {
                // Example: for STAPLE with DUPLEX currently TOP_TO_BOTTOM, the LEFT_2 and RIGHT_2
                // options fail the check and are left out.
                if (SettingValidator.isConfigurable(setting, itemName, item.getValue())) {
                    items.add(item);
                }
            }
            return items.toArray(new ValuedItem[items.size()]);
        }
    }

    /**
     * 本体設定のスキャンメニュー項目セットを取得します。
     *
     * @param setting 本体設定を囲う設定オブジェクト型
     * @param group 設定項目型
     * @return 本体設定のスキャンメニュー項目セット
     */
    public static ValuedItem[] getScanItems(SettingInterface setting, OptionGroup group) {
        return filterItems(SettingType.MFP_METHOD, group);
    }

    /**
     * 機能種類で設定項目セットを切り替えます。
     *
     * @param setting 本体設定を囲う設定オブジェクト型
     * @param options 設定項目型
     * @return 機能毎の設定項目セット
     */
    public static ValuedItem[] getItems(SettingInterface setting, OptionGroup options) {
        // Types other than the five listed get the group's full options with no device filter.
        switch (setting.getType()) {
        case PRINT:
            return getPrintItems(setting, options);
        case SCAN:
            return getScanItems(setting, options);
        case FAX:
            return getFaxItems(setting, options);
        case COPY:
            return getCopyItems(setting, options);
        case LF_PRINT:
            return getLfPrintItems(setting, options);
        default:
            return options.getOptions();
        }
    }


    /**
     * 印刷メニューでの警告表示文字列を取得します。
     *
     * @param setting 本体設定を囲う設定オブジェクト型
     * @param keyName 設定項目名
     * @return 警告文字列
     */
    public static String getPrintWarning(SettingInterface setting, String keyName) {
        // Only PRINT produces a warning; every other type returns null.
        switch (setting.getType()) {
        case PRINT:
            return getColorWarning(setting, keyName);
        default:
            return null;
        }
    }

    private static String getColorWarning(SettingInterface setting, String keyName) {
        // The warning appears when two-colour printing is usable, the opposite case from the one
        // in which getPrintItems removes those options.
        if (keyName.equals(PrintJobSetting.COLOR.getKey()) && isTwoColorPrintUsable(setting)) {
            return MyApplication.getAppContext().getString(R.string.COLOR_WARNING);
        }
        return null;
    }

    /**
     * 設定値が使用可能かを判定します。
     *
     * @param setting 本体設定を囲う設定オブジェクト型
     * @param keyName 設定項目名
     * @return true：使用可能，false：使用不可
     */
    public static boolean isValueAllowed(SettingInterface setting, String keyName) {
        switch (setting.getType()) {
        case PRINT:
            // Non-PRINT types always pass.
            return isColorAllowed(setting, keyName);
        default:
            return true;
        }
    }

    private static boolean isColorAllowed(SettingInterface setting, String name) {
        // When two-colour printing is unusable, a stored COLOR value passes only if it is the
        // COLOR or MONOCHROME attribute value, and any other stored value fails; other keys, and
        // the usable case, always pass.
        if (PrintJobSetting.COLOR.getKey().equals(name) && !isTwoColorPrintUsable(setting)) {
            Object value = setting.getValue(name);
            if (value == PrintColorAttribute.COLOR.getValue()
                || value == PrintColorAttribute.MONOCHROME.getValue()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 2色印刷が選択可能かを取得します
     * 
     * @param setting 印刷設定
     * @return true：選択可能，false：選択不可
     */
    private static boolean isTwoColorPrintUsable(SettingInterface setting) {
        // アプリの設定を取得
        boolean use = (Boolean) SettingFactory.createSetting(SettingType.OTHER_SETTING, null).getValue(
                AppFlagSetting.USE_TWO_COLOR_PRINT.getKey());
        // The OTHER_SETTING flag is read from a newly built setting object on every call and
        // unboxed; when it is off, no device lookup happens.
        if (!use) {
            return false;
        }

        PdlSelector SELECTOR = new PdlSelector(setting);
        // With the print server switch on, only the server's PDL list and model decide, and the
        // result is true only when selectPdl returns 1.
        if ((Boolean) SettingFactory.createSetting(SettingType.PRINT_SERVER, null).getValue(
                ServerSetting.USE_SERVER.getKey())) {
            MfpDeviceInfo info = MfpDeviceInfo.createFromSettings(SettingType.PRINT_SERVER);
            return 1 == SELECTOR.selectPdl(info.getPdlList(), info.getModelName());
        }

        MfpDeviceInfo info = MfpDeviceInfo.createFromSettings(SettingType.MFP_METHOD);
        // Without the server, a stored MFP_METHOD method type other than DEVICE is enough; for
        // DEVICE, selectPdl must return 1 for the device's PDL list.
        return info.getMethodType() != JobMethodAttribute.DEVICE || 1 == SELECTOR.selectPdl(info.getPdlList(), info.getModelName());
    }
}
