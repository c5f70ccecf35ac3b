/*
 * Holds the cross-item rules for print settings: staple positions that conflict with a duplex
 * binding, and the ORIGINAL paper size, which needs a PDF file and a printer device with PDF
 * direct. autoCorrect applies the staple rule after a duplex change by resetting STAPLE.
 * isConfigurable lets SettingOptions hide options that would break a rule. Every setting type
 * other than PRINT passes through both without change.
 */
package com.velralio.smartdeviceconnector.model.setting;

import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PrintJobSetting;

public final class SettingValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingValidator.class);

    private SettingValidator() {}

    /**
     * 設定に基づき，他の設定を調整します。
     *
     * @param setting 更新を行う設定オブジェクト
     * @param keyName 設定項目名
     * @param value 設定値
     */
    public static void autoCorrect(SettingInterface setting, String keyName, Object value) {
        LOGGER.trace("autoCorrect(SettingInterface, String, Object) - start");
        // When called from EncryptedSetting.setValue, this runs before the new value is stored, so
        // setting.getValue here still returns the old values of other items.
        switch (setting.getType()) {
        case PRINT:
            autoCorrectPrintSetting(setting, keyName, value);
            break;
        default:
            break;
        }
        LOGGER.trace("autoCorrect(SettingInterface, String, Object) - end");
    }

    private static void autoCorrectPrintSetting(SettingInterface setting, String keyName, Object value) {
        LOGGER.trace("autoCorrectPrintSetting(SettingInterface, String, Object) - start");
        // Example: setting DUPLEX to TOP_TO_TOP while STAPLE holds TOP_RIGHT fails the check, so
        // STAPLE becomes OFF. That write re-enters setValue and autoCorrect with the STAPLE key,
        // which matches no rule, so the recursion stops after one level.
        if (PrintJobSetting.DUPLEX.getKey().equals(keyName)) {
            if (!SettingValidator.isStapleAndDuplexConfigurable(setting.getValue(PrintJobSetting.STAPLE.getKey()),
                    value)) {
                setting.setValue(PrintJobSetting.STAPLE.getKey(), StapleAttribute.OFF.getValue());
            }
        }
        LOGGER.trace("autoCorrectPrintSetting(SettingInterface, String, Object) - end");
    }

    /**
     * 設定項目が有効かどうかをチェックします。
     *
     * @param setting 設定オブジェクト
     * @param keyName 設定項目名
     * @param value 設定値
     * @return true：使用可能，false：使用不可
     */
    public static boolean isConfigurable(SettingInterface setting, String keyName, Object value) {
        LOGGER.trace("isConfigurable(SettingInterface, String, Object) - start");
        boolean ret = true;
        // Types other than PRINT, and print keys other than STAPLE and PAPERSIZE, are always
        // reported as configurable.
        switch (setting.getType()) {
        case PRINT:
            ret = isConfigurablePrintSetting(setting, keyName, value);
            break;
        default:
            break;
        }
        LOGGER.trace("isConfigurable(SettingInterface, String, Object) - end");
        return ret;
    }


    private static boolean isConfigurablePrintPaperSize(Object paperSize, Object fileType) {
        LOGGER.trace("isConfigurablePrintPaperSize(Object, Object) - start");
        // equals is called on paperSize, so it must not be null; any size other than ORIGINAL is
        // allowed.
        if (paperSize.equals(PrintPaperSizeAttribute.ORIGINAL.getValue())) {
            // The device is the one stored under PRINTER_METHOD, the same device that
            // getPrintItems filters against.
            MfpDeviceInfo info = MfpDeviceInfo.createFromSettings(SettingType.PRINTER_METHOD);

            LOGGER.trace("isConfigurablePrintPaperSize(Object) - end");
            // The file type is compared with equals, not by reference.
            return PrintFileTypeAttribute.PDF.getValue().equals(fileType) && info.isPdfDirect();
        }
        LOGGER.trace("isConfigurablePrintPaperSize(Object, Object) - end");
        return true;
    }

    private static boolean isConfigurablePrintSetting(SettingInterface setting, String keyName, Object value) {
        LOGGER.trace("isConfigurablePrintSetting(SettingInterface, String, Object) - start");
        boolean ret = true;
        if (PrintJobSetting.STAPLE.getKey().equals(keyName)) {
            // The candidate is checked as the staple value against the stored DUPLEX, and a
            // candidate paper size against the stored FILE_TYPE.
            ret = isStapleAndDuplexConfigurable(value, setting.getValue(PrintJobSetting.DUPLEX.getKey()));
        } else if (PrintJobSetting.PAPERSIZE.getKey().equals(keyName)) {
            ret = isConfigurablePrintPaperSize(value, setting.getValue(PrintJobSetting.FILE_TYPE.getKey()));
        }
        LOGGER.trace("isConfigurablePrintSetting(SettingInterface, String, Object) - end");
        return ret;
    }

    /**
     * The rules are: TOP_TO_TOP forbids TOP_RIGHT, TOP_2 and RIGHT_2; TOP_TO_BOTTOM forbids LEFT_2
     * and RIGHT_2; every other pair is allowed, including any staple with other duplex values.
     * duplexValue must not be null, since equals is called on it first.
     */
    private static boolean isStapleAndDuplexConfigurable(Object stapleValue, Object duplexValue) {
        LOGGER.trace("isConfigurablePrintStapleAndDuplex(Object, Object) - start");

        if (duplexValue.equals(OriginalSideAttribute.TOP_TO_TOP.getValue())
                && (stapleValue.equals(StapleAttribute.TOP_RIGHT.getValue())
                        || stapleValue.equals(StapleAttribute.TOP_2.getValue())
                        || stapleValue.equals(StapleAttribute.RIGHT_2.getValue()))) {
            LOGGER.trace("isConfigurablePrintStapleAndDuplex(Object, Object) - end");
            return false;
        }
        if (duplexValue.equals(OriginalSideAttribute.TOP_TO_BOTTOM.getValue())
                && (stapleValue.equals(StapleAttribute.LEFT_2.getValue())
                        || stapleValue.equals(StapleAttribute.RIGHT_2.getValue()))) {
            LOGGER.trace("isConfigurablePrintStapleAndDuplex(Object, Object) - end");
            return false;
        }
        LOGGER.trace("isConfigurablePrintStapleAndDuplex(Object, Object) - end");
        return true;
    }
}
