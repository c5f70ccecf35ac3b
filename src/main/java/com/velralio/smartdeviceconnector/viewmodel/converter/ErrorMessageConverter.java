package com.velralio.smartdeviceconnector.viewmodel.converter;

import android.content.Context;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyOptionItem;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanSettingItem;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxSettingItem;

import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility to convert error message.
 */
public final class ErrorMessageConverter {

    // Error map keys
    /**
     * Error code keys for response.
     */
    private static final String keyCannotAcceptNow = "error.cannot_accept_now"; //$NON-NLS-1$
    private static final String keyTransactionOverUpperLimit = "error.transaction_over_upper_limit"; //$NON-NLS-1$
    private static final String keySystemBusy = "error.system_busy"; //$NON-NLS-1$
    private static final String keyExclusiveJobSettings = "error.exclusive_job_settings"; //$NON-NLS-1$
    private static final String keyUnsupportedJobSetting = "error.unsupported_job_setting"; //$NON-NLS-1$
    private static final String keyInvalidParamValue = "error.invalid_param_value"; //$NON-NLS-1$
    private static final String keyInvalidDestinationSettings = "error.invalid_destination_settings"; //$NON-NLS-1$
    private static final String keyLoginFailed = "error.login_failed"; //$NON-NLS-1$
    private static final String keyNotInputAuthentication = "error.not_input_authentication"; //$NON-NLS-1$
    private static final String keyInvalidCnmClientId = "error.invalid_cnm_client_id"; //$NON-NLS-1$
    private static final String keyNotAuthorized = "error.not_authorized"; //$NON-NLS-1$
    private static final String keyPermissionDenied = "error.permission_denied"; //$NON-NLS-1$
    private static final String keyJobPermissionDenied = "error.job_permission_denied"; //$NON-NLS-1$
    private static final String keyRejectTransactionStart = "error.reject_transaction_start"; //$NON-NLS-1$

    /**
     * Error code keys for response. Address book busy
     */
    private static final String keyAddressbookBusy = "error.addressbook_busy"; //$NON-NLS-1$
    /**
     * Error code keys for response. Scanner unit error
     */
    private static final String keyScannerUnitError = "error.scanner_unit_error"; //$NON-NLS-1$
    /**
     * Error code values for response. Plotter error such as paper misfeed
     */
    private static final String valuePlotterJam = "plotter_jam"; //$NON-NLS-1$
    /**
     * Error code values for response. Plotter error such as no paper
     */
    private static final String valueNoPaper = "no_paper"; //$NON-NLS-1$

    /**
     * The logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ErrorMessageConverter.class);

    /**
     * Constructor
     */
    private ErrorMessageConverter() {
        // do nothing;
    }

    private static String appendDetailLine(Context context, String errorText, ResourceItem detailItem) {
        if (detailItem == null) {
            return errorText;
        }
        return errorText + "\n\n- " + context.getString(detailItem.getLabelResId());
    }

    private static String appendDetailInline(Context context, String errorText, ResourceItem detailItem) {
        if (detailItem == null) {
            return errorText;
        }
        return errorText + " : " + context.getString(detailItem.getLabelResId());
    }

    /**
     * Returns null when the map or the entry is absent; the value is split on "_" into one entry
     * per setting.
     */
    private static String[] getExclusiveJobSettingList(Map<String, String> errorCodeMap) {
        if (errorCodeMap == null) {
            return null;
        }
        String jobSetting = errorCodeMap.get(keyExclusiveJobSettings);
        if (jobSetting == null) {
            return null;
        }
        return jobSetting.split("_");
    }

    /**
     * Each job type looks settings up in its own item set; any other type finds nothing.
     */
    private static OptionGroup findErrorItem(String errorCode, JobType jobType) {
        switch (jobType) {
            case SCAN:
                return ScanSettingItem.findByValue(errorCode);
            case FAX:
                return FaxSettingItem.findByKeyword(errorCode);
            case COPY:
                return CopyOptionItem.fromName(errorCode);
        }
        return null;
    }

    /**
     * Builds text for unsupported, invalid-parameter and exclusive setting errors in that order,
     * and falls back to a message chosen from the codes and status when none applies.
     */
    public static String buildErrorText(Map<String, String> errorCodeMap, int statusCode, JobType jobType) {

        String errorText = "";
        Context context = MyApplication.getAppContext();
        OptionGroup detailItem;
        if (isUnsupportedJobSettingError(errorCodeMap)) {
            errorText = context.getString(AppResources.StringIds.errorUnsupportedSetting);
            // The map value names the setting; a value no item matches leaves only the message.
            detailItem = findErrorItem(errorCodeMap.get(keyUnsupportedJobSetting), jobType);
            errorText = appendDetailLine(context, errorText, detailItem);
            if (detailItem != null) {
                errorText = appendDetailInline(context, errorText, detailItem.findSelectedOption());
            }
        }

        if (isInvalidParamValueError(errorCodeMap)) {
            // Without earlier text the unsupported-setting message heads this part, so both kinds
            // appear under one heading.
            String prefix = TextUtils.isEmpty(errorText) ? context.getString(AppResources.StringIds.errorUnsupportedSetting) : "\n";
            errorText += prefix;
            detailItem = findErrorItem(errorCodeMap.get(keyInvalidParamValue), jobType);
            errorText = appendDetailLine(context, errorText, detailItem);
            if (detailItem != null) {
                errorText = appendDetailInline(context, errorText, detailItem.findSelectedOption());
            }
        }

        // append exclusive job settings error at last
        if (isExclusiveJobSettingError(errorCodeMap)) {
            // Separated by one newline from earlier text, and the exclusive-settings message
            // starts its own part.
            String prefix = TextUtils.isEmpty(errorText) ? "" : "\n";
            errorText += prefix;
            errorText += context.getString(AppResources.StringIds.errorExclusiveSettings);
            String[] errorSettingArray = getExclusiveJobSettingList(errorCodeMap);
            // The check above ensures the key exists; a null value gives no array, so no detail
            // lines follow the message.
            for (String exclusiveSetting : errorSettingArray == null ? new String[0] : errorSettingArray) {
                detailItem = findErrorItem(exclusiveSetting, jobType);
                errorText = appendDetailLine(context, errorText, detailItem);
                if (detailItem != null) {
                    errorText = appendDetailInline(context, errorText, detailItem.findSelectedOption());
                }
            }
        }

        // Empty only when no setting error gave text.
        if (TextUtils.isEmpty(errorText)){
            errorText = context.getString(getStringIdFromErrorMessageIdAndStatusCode(errorCodeMap, statusCode));
        }
        return errorText;
    }

    /**
     * @param errorCodeMap The error code map.
     * @param statusCode The HTTP status code.
     * @return int The string ID for the error.
     */
    public static int getStringIdFromErrorMessageIdAndStatusCode(Map<String,String> errorCodeMap, int statusCode) {
        LOGGER.trace("getStringIdFromErrorMessageIdAndStatusCode(Map<String,String>, int) - start"); //$NON-NLS-1$

        // Null or empty maps give the default error.
        int stringId = AppResources.StringIds.errorDefault;
        if (errorCodeMap == null) {
            LOGGER.trace("getStringIdFromErrorMessageIdAndStatusCode(Map<String,String>, int) - end"); //$NON-NLS-1$
            return stringId;
        }
        if (errorCodeMap.isEmpty()) {
            LOGGER.trace("getStringIdFromErrorMessageIdAndStatusCode(Map<String,String>, int) - end"); //$NON-NLS-1$
            return stringId;
        }

        // Checked in order, so the first match wins: permission, busy, setting, auth, operated,
        // misfeed, then no paper.
        if (isPermissionError(errorCodeMap, statusCode)) {
            stringId = AppResources.StringIds.errorPermissionDenied;
        } else if (isBusyError(errorCodeMap)) {
            stringId = AppResources.StringIds.errorBusy;
        } else if (isSettingError(errorCodeMap)) {
            stringId = AppResources.StringIds.errorSetting;
        } else if (isAuthError(errorCodeMap)) {
            stringId = AppResources.StringIds.errorAuth;
        } else if (isOperatedError(errorCodeMap)) {
            // Address book busy is shown with the same busy message as the system being busy.
            stringId = AppResources.StringIds.errorBusy;
        } else if (isPaperMisfeedError(errorCodeMap)) {
            stringId = AppResources.StringIds.errorPaperMisfeed;
        } else if (isNoPaperError(errorCodeMap)) {
            stringId = AppResources.StringIds.errorNoPaper;
        }
        LOGGER.trace("getStringIdFromErrorMessageIdAndStatusCode(Map<String,String>, int) - end"); //$NON-NLS-1$
        return stringId;
    }
    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates error authentication related, otherwise false.
     */
    private static boolean isAuthError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isAuthError(Map<String,String>) - start"); //$NON-NLS-1$

        // Job permission denied counts as an auth error; plain permission denied only counts with
        // status 403.
        boolean returnboolean = errorCodeMap.containsKey(keyLoginFailed) //
                || errorCodeMap.containsKey(keyNotInputAuthentication) //
                || errorCodeMap.containsKey(keyInvalidCnmClientId) //
                || errorCodeMap.containsKey(keyNotAuthorized) //
                || errorCodeMap.containsKey(keyJobPermissionDenied) //
                || errorCodeMap.containsKey(keyRejectTransactionStart);
        LOGGER.trace("isAuthError(Map<String,String>) - end"); //$NON-NLS-1$
        return returnboolean;
    }

    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates error busy related, otherwise false.
     */
    private static boolean isBusyError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isBusyError(Map<String,String>) - start"); //$NON-NLS-1$

        boolean returnboolean = errorCodeMap.containsKey(keyCannotAcceptNow) //
                || errorCodeMap.containsKey(keyTransactionOverUpperLimit) //
                || errorCodeMap.containsKey(keySystemBusy);
        LOGGER.trace("isBusyError(Map<String,String>) - end"); //$NON-NLS-1$
        return returnboolean;
    }

    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates exclusive job settings error, otherwise false.
     */
    private static boolean isExclusiveJobSettingError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isUnsupportedSettingError(Map<String,String>) - start"); //$NON-NLS-1$

        boolean returnboolean = errorCodeMap != null && errorCodeMap.containsKey(keyExclusiveJobSettings);
        return returnboolean;
    }

    /**
     * 无效的参数值
     * @param errorCodeMap  The error code map.
     * @return true if error code map indicates invalid parameter value error, otherwise false.
     */
    private static boolean isInvalidParamValueError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isUnsupportedSettingError(Map<String,String>) - start"); //$NON-NLS-1$

        boolean returnboolean = errorCodeMap != null && errorCodeMap.containsKey(keyInvalidParamValue);
        return returnboolean;
    }
    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates no paper error related, otherwise false.
     */
    private static boolean isNoPaperError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isNoPaperError(Map<String,String>) - start"); //$NON-NLS-1$

        // Matches on values, not keys, so "no_paper" under any key counts.
        boolean returnboolean = errorCodeMap.containsValue(valueNoPaper);
        LOGGER.trace("isNoPaperError(Map<String,String>) - end"); //$NON-NLS-1$
        return returnboolean;
    }

    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates error operated related, otherwise false.
     */
    private static boolean isOperatedError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isOperatedError(Map<String,String>) - start"); //$NON-NLS-1$

        boolean returnboolean = errorCodeMap.containsKey(keyAddressbookBusy);
        LOGGER.trace("isOperatedError(Map<String,String>) - end"); //$NON-NLS-1$
        return returnboolean;
    }

    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates paper misfeed error related, otherwise false.
     */
    private static boolean isPaperMisfeedError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isPaperMisfeedError(Map<String,String>) - start"); //$NON-NLS-1$

        // A scanner unit error key or a "plotter_jam" value under any key both show the misfeed
        // message.
        boolean returnboolean = errorCodeMap.containsKey(keyScannerUnitError) //
                || errorCodeMap.containsValue(valuePlotterJam);
        LOGGER.trace("isPaperMisfeedError(Map<String,String>) - end"); //$NON-NLS-1$
        return returnboolean;
    }

    /**
     * @param errorCodeMap The error code map.
     * @param statusCode The HTTP status code.
     * @return true if error code map indicates permission denied error related, otherwise false.
     */
    private static boolean isPermissionError(@Nonnull Map<String, String> errorCodeMap, int statusCode) {
        LOGGER.trace("isPermissionError(Map<String,String> , int) - start"); //$NON-NLS-1$

        // Needs both HTTP 403 and the permission-denied key; either alone falls through to the
        // later checks.
        boolean returnboolean = (statusCode == 403) && errorCodeMap.containsKey(keyPermissionDenied);
        LOGGER.trace("isPermissionError(Map<String,String> , int) - end"); //$NON-NLS-1$
        return returnboolean;
    }

    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates error setting related, otherwise false.
     */
    private static boolean isSettingError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isSettingError(Map<String,String>) - start"); //$NON-NLS-1$

        // Also true for exclusive and unsupported settings, which buildErrorText handles with
        // detail lines before this fallback.
        boolean returnboolean = errorCodeMap.containsKey(keyExclusiveJobSettings) //
                || errorCodeMap.containsKey(keyUnsupportedJobSetting) //
                || errorCodeMap.containsKey(keyInvalidDestinationSettings);
        LOGGER.trace("isSettingError(Map<String,String>) - end"); //$NON-NLS-1$
        return returnboolean;
    }

    /**
     * @param errorCodeMap The error code map.
     * @return true if error code map indicates unsupported setting error related, otherwise false.
     */
    private static boolean isUnsupportedJobSettingError(Map<String, String> errorCodeMap) {
        LOGGER.trace("isUnsupportedSettingError(Map<String,String>) - start"); //$NON-NLS-1$

        boolean returnboolean = errorCodeMap != null && errorCodeMap.containsKey(keyUnsupportedJobSetting);
        return returnboolean;
    }

    public enum JobType {
        SCAN, FAX, COPY
    }
}
