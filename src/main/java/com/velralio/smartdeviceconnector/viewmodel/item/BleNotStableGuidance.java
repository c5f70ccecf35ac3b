/*
 * Lists four guidance steps in declaration order, each pairing a string resource, returned by
 * getLabelResId, with a drawable resource, returned by getCategory.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Guidance steps for an unstable Bluetooth LE connection, pairing a text resource with an
 * illustration.
 */
public enum BleNotStableGuidance implements ResourceItem {
    GUIDANCE1(StringIds.duplex_guidance_1, DrawableIds.duplex_guidance_1),
    // its own holder's second step, not the projector guidance's duplex_guidance_2 that its name met in AppResources
    GUIDANCE2(StringIds.ble_not_stable_guidance_2, DrawableIds.duplex_guidance_2),
    GUIDANCE3(StringIds.duplex_guidance_3, DrawableIds.duplex_guidance_3),
    GUIDANCE4(StringIds.duplex_guidance_4, DrawableIds.duplex_guidance_4)
    ;

    /**
     * The category argument is a drawable id, returned by getCategory.
     */
    BleNotStableGuidance(int resId, int category) {
        this.titleResId = resId;
        this.messageResId = category;
    }

    /**
     * Holds the string resource id that the constructor receives first.
     */
    private int titleResId;
    /**
     * Holds the drawable id, not a message string: GUIDANCE2, for example, returns
     * DrawableIds.duplex_guidance_2 from getCategory while its label is
     * StringIds.ble_not_stable_guidance_2.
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
