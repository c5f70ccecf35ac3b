/*
 * Builds a user-facing error message from a string resource id. Only for the unsupported-setting
 * id, each setting key is mapped through getSettingDisplayValue and looked up with
 * ScanSettingItem.findByKey. A matching setting adds a bullet line with its label, followed by " :
 * " and the label of its selected option. A null lookup adds nothing for that key.
 */
package com.velralio.smartdeviceconnector.viewmodel.converter;

import android.content.Context;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanSettingItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ErrorMessageBuilder {

    @Nonnull
    private static String appendDetailLine(@Nonnull Context context, @Nonnull String errorText, @Nullable ResourceItem detailItem) {
        if (detailItem == null) {
            return errorText;
        }
        // Example: "" with label "X" gives "\n\n- X"; appendDetailInline with option "Y" then
        // gives "\n\n- X : Y".
        return errorText + "\n\n- " + context.getString(detailItem.getLabelResId());
    }

    @Nonnull
    private static String appendDetailInline(@Nonnull Context context, @Nonnull String errorText, @Nullable ResourceItem detailItem) {
        if (detailItem == null) {
            return errorText;
        }
        return errorText + " : " + context.getString(detailItem.getLabelResId());
    }

    @Nonnull
    private static String getSettingDisplayValue(@Nonnull String setting) {
        String value;
        // The table is rebuilt on each call; "paperFace" is translated to the DUPLEX setting's key
        // name before lookup.
        final Map<String, String> settingMap = new HashMap<String, String>() {
            {
                put("paperPosition", "");
                put("paperFace", ScanSettingItem.DUPLEX.getKeyName());
            }
        };
        if (settingMap.containsKey(setting)) {
            value = settingMap.get(setting);
        } else {
            value = "";
        }
        return value;
    }

    @Nonnull
    public static String buildErrorMessage(int errorMessageId, @Nonnull List<String> settingList) {
        String errorText = "";
        Context context = MyApplication.getAppContext();
        if (isUnsupportedSettingStatus(errorMessageId)) {
            // With no settings, the message falls back to the default error text and the loop adds
            // no detail lines.
            if (settingList.isEmpty()) {
                errorMessageId = AppResources.StringIds.errorDefault;
            }
            for (String key : settingList) {
                String setting = getSettingDisplayValue(key);
                OptionGroup item = ScanSettingItem.findByKey(setting);
                errorText = appendDetailLine(context, errorText, item);
                if (item != null) {
                    errorText = appendDetailInline(context, errorText, item.findSelectedOption());
                }
            }
        }
        String message = context.getString(errorMessageId);
        // The detail text always follows the base message; for other ids errorText stays "" and
        // only the resource string is returned.
        return message + errorText;
    }

    private static boolean isUnsupportedSettingStatus(int errorId) {
        return errorId == AppResources.StringIds.errorUnsupportedSetting;
    }


}
