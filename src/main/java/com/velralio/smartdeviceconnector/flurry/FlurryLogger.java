package com.velralio.smartdeviceconnector.flurry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import settings.FlurrySetting;

/**
 * This class acts as a facade for Flurry analytics events. It collects
 * parameters for events in the registry while the user has agreed to it.
 * 
 */
@Deprecated
public final class FlurryLogger {
    /**
     * All state is static; the class is never instantiated.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FlurryLogger.class);
    private static final FlurryRegistry registry = FlurryRegistry.getInstance();
    /**
     * Settings are read once at class load; the values themselves are fetched fresh on every
     * isEnabled call.
     */
    private static final SettingInterface flurrySettings = SettingFactory.createSetting(
            SettingType.FLURRY_SETTING, null);

    private FlurryLogger() {
    }

    /**
     * Types of Flurry events that can be reported.
     * 
     */
    public enum FlurryEventType {
        NETWORK_START,
        NETWORK_END,
        JOB,
        JOB_PARAMETERS,
        ERROR,
        REGISTER,
        RSI_EVENT,
        RSI_PARAMETERS,
        APP_STARTUP
    }

    /**
     * Remove all params currently assigned to category.
     * 
     * @param eventCategory
     *            Category for which params will be removed.
     */
    public static void clearEvent(FlurryRegistry.EventCategory eventCategory) {
        registry.clear(eventCategory);
    }

    /**
     * The report methods have empty bodies, so reportEvent has no effect beyond the enabled check.
     */
    private static void reportAppStartup(Map<String, String> params) {
    }

    private static void reportNetwork(Map<String, String> params) {
    }

    private static void reportJob(Map<String, String> params) {
    }

    private static void reportError(Map<String, String> params) {
    }

    private static void reportJobParameters(Map<String, String> params) {
    }

    private static void reportNetworkStart() {
    }

    private static void reportRsiParameters(Map<String, String> params) {
    }

    private static void reportRsiEvent(Map<String, String> params) {
    }

    private static void reportRegister(Map<String, String> params) {
    }

    /**
     * Gets the version text, depending on whether the version name has the
     * x.y.z form.
     * 
     * @param context
     *            Android context to resolve version name if needed.
     * @return Version name.
     */
    private static String getVersionParam(Context context) {
        PackageInfo pInfo;
        boolean formatCorrect = false;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Accepts exactly three dot-separated number groups: "2.4.1" matches, while "2.4" or
            // "2.4.1-beta" uses the fallback text.
            formatCorrect = pInfo.versionName.matches("^[0-9]+\\.[0-9]+\\.[0-9]+$");
        } catch (PackageManager.NameNotFoundException ignored) {
            // if it fails continue
        }
        return context.getString(formatCorrect ? getVersionResId() : AppResources.StringIds.app_version_fallback);
    }

    /**
     * Gets resource id for user-friendly version name.
     * 
     * @return Id of version resource.
     */
    private static int getVersionResId() {
        return AppResources.StringIds.app_version;
    }

    public static boolean isEnabled() {
        // Both settings must hold Boolean values; a missing value unboxes to null and throws.
        boolean agree = (boolean) flurrySettings.getValue(FlurrySetting.AGREE.getKey());
        boolean firstBoot = (boolean) flurrySettings.getValue(FlurrySetting.FIRST_BOOT.getKey());
        // Reporting stays off on the first boot even if the user has already agreed.
        return agree && !firstBoot;
    }

    public static void startSession(Context context) {
    }

    public static void endSession(Context context) {
    }

    public static void pauseSession(Context context) {
    }

    /**
     * Add param to Flurry registry. Error params are also written to the log.
     * 
     * @param eventCategory
     *            to which parameter will be added.
     * @param key
     *            of the parameter.
     * @param valueHolder
     *            of the parameter.
     */
    public static void logEvent(FlurryRegistry.EventCategory eventCategory,
            FlurryParamStore.KeyHolder key, FlurryParamStore.ValueHolder valueHolder) {
        // Error messages are logged before the consent check, so they reach the log even when
        // collection is disabled.
        if (eventCategory == FlurryRegistry.EventCategory.ERROR) {
            LOGGER.info("[user error] " + valueHolder.getValue());
        }
        // Without consent the params are never recorded, so reportEvent later finds nothing for
        // that category.
        if (!isEnabled()) {
            return;
        }
        registry.addParam(eventCategory, key, valueHolder);
    }

    /**
     * Report Flurry event with all parameters that were added to category.
     * 
     * @param eventType
     *            Type of Flurry event.
     */
    public static void reportEvent(FlurryEventType eventType) {
        if (!isEnabled()) {
            return;
        }
        // NETWORK_START and NETWORK_END both map to the NETWORK category; the start event reads no
        // params.
        switch (eventType) {
            case NETWORK_START:
                reportNetworkStart();
                break;
            case NETWORK_END:
                // The collected params are not cleared here; callers use clearEvent to reset a
                // category.
                reportNetwork((Map) registry.getParams(FlurryRegistry.EventCategory.NETWORK));
                break;
            case JOB:
                reportJob((Map) registry.getParams(FlurryRegistry.EventCategory.JOB));
                break;
            case JOB_PARAMETERS:
                reportJobParameters((Map) registry.getParams(FlurryRegistry.EventCategory.JOB_PARAMETERS));
                break;
            case ERROR:
                reportError((Map) registry.getParams(FlurryRegistry.EventCategory.ERROR));
                break;
            case REGISTER:
                reportRegister((Map) registry.getParams(FlurryRegistry.EventCategory.REGISTER));
                break;
            case RSI_EVENT:
                reportRsiEvent((Map) registry.getParams(FlurryRegistry.EventCategory.RSI_EVENT));
                break;
            case RSI_PARAMETERS:
                reportRsiParameters((Map) registry.getParams(FlurryRegistry.EventCategory.RSI_PARAMETERS));
                break;
            case APP_STARTUP:
                reportAppStartup((Map) registry.getParams(FlurryRegistry.EventCategory.APP_STARTUP));
                break;
        }
    }

    /**
     * Returns number of recorded parameters for chosen category.
     * 
     * @param eventCategory
     *            Category for which number should be returned.
     * @return number of parameters in category.
     */
    public static int getEventCount(FlurryRegistry.EventCategory eventCategory) {
        return registry.size(eventCategory);
    }
}
