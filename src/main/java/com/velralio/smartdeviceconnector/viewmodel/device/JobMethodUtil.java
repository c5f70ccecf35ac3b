/*
 * Works out which job methods can be offered and stores a chosen one into the IWB, MFP and
 * printer, or PJS method settings. Each of the three list builders puts candidates into a
 * LinkedHashMap in a fixed priority order. It keeps those whose support flag is true and that are
 * absent from the mapper's job-method list, and returns them in that order. Each default getter
 * takes the first entry of its list but turns DEVICE into NOT_SELECTED. Each setter stores the
 * requested method if its list offers it, otherwise the default, then reads the value back and
 * resets and rewrites the setting unless it is DEVICE.
 */
package com.velralio.smartdeviceconnector.viewmodel.device;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import settings.ConnectionMethod;
import settings.DeviceConnectionSetting;

/**
 * Job Method Utility
 *
 */
public class JobMethodUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private JobMethodUtil() {
    }

    /**
     * Get JobMethodAttributes
     *
     * @param customizeSettings Customize settings
     * @return List of JobMethodAttributes
     */
    @Nonnull
    public static List<JobMethodAttribute> getJobMethodAttributes(@Nonnull CustomizeSettings customizeSettings) {
        // A fresh support-feature setting is created on each call; the values read below must be
        // Booleans, since the casts and the unboxing in && and in the loop throw on any other type
        // or on null.
        SettingInterface supportFeatureSettings = SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null);
        // NFC counts only when its feature flag is true and matchesAppPackage() is false.
        final Boolean isSupportedNFC = (Boolean) supportFeatureSettings.getValue(ConnectionMethod.NFC.getKey())
                && !MyApplication.matchesAppPackage();
        final Boolean isSupportedQR = (Boolean) supportFeatureSettings.getValue(ConnectionMethod.QR_CODE.getKey());

        // Any method in this list is dropped from the result even when its support flag is true.
        List<JobMethodAttribute> excludeJobMethodList = CustomizeItemMapper.getJobMethods(customizeSettings, Boolean.FALSE);
        // Insertion order NFC, QR, DEVICE is the priority order and becomes the result order;
        // DEVICE has no support flag, so it is offered unless excluded.
        Map<JobMethodAttribute, Boolean> jobMethodMap = new LinkedHashMap<JobMethodAttribute, Boolean>() {
            {
                put(JobMethodAttribute.NFC, isSupportedNFC);
                put(JobMethodAttribute.QR, isSupportedQR);
                put(JobMethodAttribute.DEVICE, true);
            }
        };
        ArrayList<JobMethodAttribute> jobMethodAttributesSorted = new ArrayList<>();
        for (Map.Entry<JobMethodAttribute, Boolean> item : jobMethodMap.entrySet()) {
            JobMethodAttribute jobMethodAttribute = item.getKey();
            // Example: NFC false, QR true and an exclusion list holding only NFC gives [QR,
            // DEVICE]; NFC and QR false with DEVICE excluded gives an empty list.
            if (item.getValue() && !excludeJobMethodList.contains(jobMethodAttribute)) {
                jobMethodAttributesSorted.add(jobMethodAttribute);
            }
        }
        return jobMethodAttributesSorted;
    }

    /**
     * Get JobMethodAttributes with BLE
     *
     * @param customizeSettings Customize settings
     * @return List of JobMethodAttributes
     */
    @Nonnull
    public static List<JobMethodAttribute> getJobMethodAttributesWithBle(@Nonnull CustomizeSettings customizeSettings) {
        SettingInterface supportFeatureSettings = SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null);
        // Unlike the other two builders, NFC here depends only on its feature flag, without the
        // matchesAppPackage() check.
        final Boolean isSupportedNFC = (Boolean) supportFeatureSettings.getValue(ConnectionMethod.NFC.getKey());
        final Boolean isSupportedBLE = (Boolean) supportFeatureSettings.getValue(ConnectionMethod.BLE.getKey());
        final Boolean isSupportedQR = (Boolean) supportFeatureSettings.getValue(ConnectionMethod.QR_CODE.getKey());

        List<JobMethodAttribute> excludeJobMethodList = CustomizeItemMapper.getJobMethods(customizeSettings, Boolean.FALSE);
        Map<JobMethodAttribute, Boolean> jobMethodMap = new LinkedHashMap<JobMethodAttribute, Boolean>() {
            {
                put(JobMethodAttribute.NFC, isSupportedNFC);
                put(JobMethodAttribute.QR, isSupportedQR);
                // BLE sits after QR and before DEVICE, so it leads the list only when NFC and QR
                // are both dropped.
                put(JobMethodAttribute.BLE, isSupportedBLE);
                put(JobMethodAttribute.DEVICE, true);
            }
        };
        ArrayList<JobMethodAttribute> jobMethodAttributesSorted = new ArrayList<>();
        for (Map.Entry<JobMethodAttribute, Boolean> item : jobMethodMap.entrySet()) {
            JobMethodAttribute jobMethodAttribute = item.getKey();
            if (item.getValue() && !excludeJobMethodList.contains(jobMethodAttribute)) {
                jobMethodAttributesSorted.add(jobMethodAttribute);
            }
        }
        return jobMethodAttributesSorted;
    }

    /**
     * Get JobMethodAttributes with input device code
     *
     * @param customizeSettings Customize settings
     * @return List of JobMethodAttributes
     */
    @Nonnull
    public static List<JobMethodAttribute> getJobMethodAttributesWithInputDeviceCode(@Nonnull CustomizeSettings customizeSettings) {
        SettingInterface supportFeatureSettings = SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null);
        // Same NFC rule as getJobMethodAttributes, including the matchesAppPackage() check.
        final Boolean isSupportedNFC = (Boolean) supportFeatureSettings.getValue(ConnectionMethod.NFC.getKey())
                && !MyApplication.matchesAppPackage();
        final Boolean isSupportedQR = (Boolean) supportFeatureSettings.getValue(ConnectionMethod.QR_CODE.getKey());

        List<JobMethodAttribute> excludeJobMethodList = CustomizeItemMapper.getJobMethods(customizeSettings, Boolean.FALSE);
        Map<JobMethodAttribute, Boolean> jobMethodMap = new LinkedHashMap<JobMethodAttribute, Boolean>() {
            {
                put(JobMethodAttribute.NFC, isSupportedNFC);
                put(JobMethodAttribute.QR, isSupportedQR);
                // INPUT_DEVICE_CODE needs no feature flag and sits before DEVICE, so with NFC and
                // QR dropped and it not excluded, it leads the list.
                put(JobMethodAttribute.INPUT_DEVICE_CODE, true);
                put(JobMethodAttribute.DEVICE, true);
            }
        };
        ArrayList<JobMethodAttribute> jobMethodAttributesSorted = new ArrayList<>();
        for (Map.Entry<JobMethodAttribute, Boolean> item : jobMethodMap.entrySet()) {
            JobMethodAttribute jobMethodAttribute = item.getKey();
            if (item.getValue() && !excludeJobMethodList.contains(jobMethodAttribute)) {
                jobMethodAttributesSorted.add(jobMethodAttribute);
            }
        }
        return jobMethodAttributesSorted;
    }

    /**
     * Get Default JobMethodAttribute
     *
     * @param customizeSettings Customize settings
     * @return Default JobMethodAttribute
     */
    @Nonnull
    public static JobMethodAttribute getDefaultJobMethod(@Nonnull CustomizeSettings customizeSettings) {
        // The default follows the order of getJobMethodAttributes, so it is the highest-priority
        // offered method.
        List<JobMethodAttribute> jobMethodAttributesSorted = getJobMethodAttributes(customizeSettings);
        if (jobMethodAttributesSorted.isEmpty()) {
            return JobMethodAttribute.NOT_SELECTED;
        } else {
            // Example: [QR, DEVICE] yields QR, while [DEVICE] alone yields NOT_SELECTED, the same
            // result as an empty list.
            JobMethodAttribute preferredMethod = jobMethodAttributesSorted.get(0);
            // Don't select device method by default
            return preferredMethod == JobMethodAttribute.DEVICE
                    ? JobMethodAttribute.NOT_SELECTED : preferredMethod;
        }
    }

    /**
     * Get Default JobMethodAttribute with BLE
     *
     * @param customizeSettings Customize settings
     * @return Default JobMethodAttribute with BLE
     */
    @Nonnull
    public static JobMethodAttribute getDefaultJobMethodWithBle(@Nonnull CustomizeSettings customizeSettings) {
        // Same rule over the BLE list: [BLE, DEVICE] yields BLE.
        List<JobMethodAttribute> jobMethodAttributesSorted = getJobMethodAttributesWithBle(customizeSettings);
        if (jobMethodAttributesSorted.isEmpty()) {
            return JobMethodAttribute.NOT_SELECTED;
        } else {
            JobMethodAttribute preferredMethod = jobMethodAttributesSorted.get(0);
            // Don't select device method by default
            return preferredMethod == JobMethodAttribute.DEVICE
                    ? JobMethodAttribute.NOT_SELECTED : preferredMethod;
        }
    }

    /**
     * Get Default JobMethodAttribute with input device code
     *
     * @param customizeSettings Customize settings
     * @return Default JobMethodAttribute with input device code
     */
    @Nonnull
    public static JobMethodAttribute getDefaultJobMethodWithInputDeviceCode(@Nonnull CustomizeSettings customizeSettings) {
        // Same rule over the input-device-code list; this yields NOT_SELECTED only when NFC and QR
        // are dropped and INPUT_DEVICE_CODE is excluded as well.
        List<JobMethodAttribute> jobMethodAttributesSorted = getJobMethodAttributesWithInputDeviceCode(customizeSettings);
        if (jobMethodAttributesSorted.isEmpty()) {
            return JobMethodAttribute.NOT_SELECTED;
        } else {
            JobMethodAttribute preferredMethod = jobMethodAttributesSorted.get(0);
            // Don't select device method by default
            return preferredMethod == JobMethodAttribute.DEVICE
                    ? JobMethodAttribute.NOT_SELECTED : preferredMethod;
        }
    }

    /**
     * Checks whether printer setting is allowed to user
     *
     * @param customizeSettings Customize settings
     * @return allowed:true not allowed:false
     */
    @Nonnull
    public static Boolean isPrinterSettingAllowed(@Nonnull CustomizeSettings customizeSettings) {
        // The result is false when MFP_PRINTER is among the service items or SETTING_PRINT_SERVER
        // among the function items, both fetched with FALSE; otherwise it is true, including when
        // both lists are empty.
        List<NavigationMenuItem> mainMenuItems2 = CustomizeItemMapper.getServiceItems(customizeSettings, Boolean.FALSE);
        List<ServiceMenuItem> serviceServiceMenuItems = CustomizeItemMapper.getFunctionItems(customizeSettings, Boolean.FALSE);
        return !(mainMenuItems2.contains(NavigationMenuItem.MFP_PRINTER)
                || serviceServiceMenuItems.contains(ServiceMenuItem.SETTING_PRINT_SERVER));
    }

    /**
     * Set job method
     *
     * @param jobMethod JobMethodAttribute
     * @param customizeSettings Customize settings
     */
    public static void setJobMethod(@Nonnull JobMethodAttribute jobMethod, @Nonnull CustomizeSettings customizeSettings) {
        // Writes into the IWB method setting and validates against getJobMethodAttributes, so BLE
        // and INPUT_DEVICE_CODE are never accepted here and fall back to the default.
        SettingInterface jobSetting = SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        String jobSettingKey = DeviceConnectionSetting.METHOD_TYPE.getKey();
        if (getJobMethodAttributes(customizeSettings).contains(jobMethod)) {
            jobSetting.setValue(jobSettingKey, jobMethod.getValue());
        } else {
            // A method not currently offered is replaced by the default, which may be
            // NOT_SELECTED; example: requesting NFC when only [QR, DEVICE] are offered stores QR.
            JobMethodAttribute preferredMethod = getDefaultJobMethod(customizeSettings);
            jobSetting.setValue(jobSettingKey, preferredMethod.getValue());
        }
        // The stored string is parsed back; a value that stringOf cannot map is treated as
        // NOT_SELECTED.
        JobMethodAttribute jobMode = JobMethodAttribute.stringOf((String) jobSetting.getValue(jobSettingKey));
        if (jobMode == null) {
            jobMode = JobMethodAttribute.NOT_SELECTED;
        }

        // For any method but DEVICE, reset() runs and the method is written again afterwards, so
        // the method survives the reset; with DEVICE no reset happens.
        if (jobMode != JobMethodAttribute.DEVICE) {
            jobSetting.reset();
            jobSetting.setValue(jobSettingKey, jobMode.getValue());
        }
    }

    /**
     * Set job method for MFP and Printer
     *
     * @param jobMethod JobMethodAttribute
     * @param customizeSettings Customize settings
     */
    public static void setMfpAndPrinterJobMethod(@Nonnull JobMethodAttribute jobMethod, @Nonnull CustomizeSettings customizeSettings) {
        // The MFP and printer settings both get the same method, validated against the BLE list
        // and its default.
        SettingInterface mfpSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        SettingInterface printerSetting = SettingFactory.createSetting(SettingType.PRINTER_METHOD, null);
        String jobSettingKey = DeviceConnectionSetting.METHOD_TYPE.getKey();
        if (getJobMethodAttributesWithBle(customizeSettings).contains(jobMethod)) {
            mfpSetting.setValue(jobSettingKey, jobMethod.getValue());
            printerSetting.setValue(jobSettingKey, jobMethod.getValue());
        } else {
            JobMethodAttribute preferredMethod = getDefaultJobMethodWithBle(customizeSettings);
            mfpSetting.setValue(jobSettingKey, preferredMethod.getValue());
            printerSetting.setValue(jobSettingKey, preferredMethod.getValue());
        }
        // Both settings were just written with the same value, so the MFP copy alone decides the
        // mode for both.
        JobMethodAttribute jobMode = JobMethodAttribute.stringOf((String) mfpSetting.getValue(jobSettingKey));
        if (jobMode == null) {
            jobMode = JobMethodAttribute.NOT_SELECTED;
        }

        // Both settings are reset and rewritten together so they keep the same method.
        if (jobMode != JobMethodAttribute.DEVICE) {
            mfpSetting.reset();
            printerSetting.reset();
            mfpSetting.setValue(jobSettingKey, jobMode.getValue());
            printerSetting.setValue(jobSettingKey, jobMode.getValue());
        }
    }

    /**
     * Set job method for PJS
     *
     * @param jobMethod JobMethodAttribute
     * @param customizeSettings Customize settings
     */
    public static void setPjsJobMethod(@Nonnull JobMethodAttribute jobMethod, @Nonnull CustomizeSettings customizeSettings) {
        // PJS validates against the input-device-code list, so INPUT_DEVICE_CODE is accepted here
        // but BLE falls back to the default.
        SettingInterface setting = SettingFactory.createSetting(SettingType.PJS_METHOD, null);
        String key = DeviceConnectionSetting.METHOD_TYPE.getKey();
        if (getJobMethodAttributesWithInputDeviceCode(customizeSettings).contains(jobMethod)) {
            setting.setValue(key, jobMethod.getValue());
        } else {
            JobMethodAttribute preferredMethod = getDefaultJobMethodWithInputDeviceCode(customizeSettings);
            setting.setValue(key, preferredMethod.getValue());
        }
        JobMethodAttribute jobMethodAttribute = JobMethodAttribute.stringOf((String) setting.getValue(key));
        if (jobMethodAttribute == null) {
            jobMethodAttribute = JobMethodAttribute.NOT_SELECTED;
        }

        // Besides the reset and rewrite, any method but DEVICE deselects every device that
        // DeviceRegistry reports as selected; with DEVICE the selection is left as it is.
        if (jobMethodAttribute != JobMethodAttribute.DEVICE) {
            setting.reset();
            setting.setValue(key, jobMethodAttribute.getValue());
            List<Long> deviceIdList = DeviceRegistry.getSelectedDeviceIds();
            for (Long deviceId : deviceIdList) {
                DeviceRegistry.selectDevice(deviceId, false);
            }
        }
    }
}
