/*
 * Enumerates four copy guidance pages, each holding three resource ids that callers read through
 * getLabelResId, getCategory and getImageResId. fromName turns a stored constant name back into a
 * page.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum CopyGuidance implements ResourceItem {
    GUIDANCE_1(StringIds.copy_guidance_1_title, DrawableIds.copy_guidance_1, StringIds.copy_guidance_1_message),
    /**
     * The three helpers run while the constants are built, during class initialization, so
     * MyApplication.matchesAppPackage() is read once and GUIDANCE_2 keeps that choice for the life
     * of the process.
     */
    GUIDANCE_2(pickTitleVariant(), pickImageVariant(), pickMessageVariant()),
    GUIDANCE_3(StringIds.copy_guidance_3_title, DrawableIds.copy_guidance_3, StringIds.copy_guidance_3_message),
    GUIDANCE_4(StringIds.copy_guidance_4_title, DrawableIds.copy_guidance_4, StringIds.copy_guidance_4_message)
    ;

    /**
     * Arguments are stored in order: the first in titleResId, the second in messageResId (returned
     * by getCategory), the third in imageResId (returned by getImageResId).
     */
    CopyGuidance(int resId, int category, int imageResId) {
        this.titleResId = resId;
        this.messageResId = category;
        this.imageResId = imageResId;
    }

    private int titleResId;

    private int messageResId;

    private int imageResId;

    /**
     * Does a case-sensitive exact match on the constant name and falls back to GUIDANCE_1, so
     * "GUIDANCE_3" gives GUIDANCE_3 but "guidance_3" gives GUIDANCE_1. A null name throws
     * NullPointerException at the first equals call.
     */
    public static CopyGuidance fromName(String name) {
        CopyGuidance guidance = GUIDANCE_1;

        for (CopyGuidance option: CopyGuidance.values()) {
            if (name.equals(option.name())) {
                // Name matches
                guidance = option;
                break;
            }
        }
        return guidance;
    }

    // The second guidance uses other resources when the application check holds.
    private static int pickImageVariant() {
        return MyApplication.matchesAppPackage() ? DrawableIds.copy_guidance_2_app_package : DrawableIds.copy_guidance_2;
    }

    private static int pickMessageVariant() {
        return MyApplication.matchesAppPackage() ? StringIds.copy_guidance_2_message_app_package : StringIds.copy_guidance_2_message;
    }

    private static int pickTitleVariant() {
        return MyApplication.matchesAppPackage() ? StringIds.copy_guidance_2_title_app_package : StringIds.copy_guidance_2_title;
    }

    @Override
    public int getCategory() {
        return messageResId;
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
