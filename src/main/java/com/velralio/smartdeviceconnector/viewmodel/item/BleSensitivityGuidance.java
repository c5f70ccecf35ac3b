/*
 * Lists three guidance steps in declaration order. Each constant gives its StringIds text to
 * getLabelResId and its DrawableIds picture to getCategory, both taken from the staple_guidance
 * resources of the same step number.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Bluetooth LE sensitivity guidance steps pairing a text resource with an illustration.
 */
public enum BleSensitivityGuidance implements ResourceItem {
    GUIDANCE1(StringIds.staple_guidance_1, DrawableIds.staple_guidance_1),
    GUIDANCE2(StringIds.staple_guidance_2, DrawableIds.staple_guidance_2),
    GUIDANCE3(StringIds.staple_guidance_3, DrawableIds.staple_guidance_3)
    ;

    /**
     * The category argument is a drawable id, returned by getCategory.
     */
    BleSensitivityGuidance(int resId, int category) {
        this.titleResId = resId;
        this.messageResId = category;
    }

    private int titleResId;
    /**
     * Holds the drawable id that getCategory returns, for example DrawableIds.staple_guidance_3
     * for GUIDANCE3.
     */
    private int messageResId;

    @Override
    public int getCategory() {
        return messageResId;
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}
