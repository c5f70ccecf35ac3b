/*
 * Pairs four steps with a string resource ID for the text and a scan_setting_guidance image
 * drawable for the picture, both set once by the constructor and read back through ResourceItem.
 * values() returns them from GUIDANCE1 to GUIDANCE4.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Guidance pages for sending to a whiteboard found by NFC, shown in declaration order; the
 * first and last reuse common strings.
 */
public enum IwbProjectNfcGuidance implements ResourceItem {

    /**
     * getCategory on these entries returns the image drawable, not a description string.
     */
    GUIDANCE1(StringIds.guidance_common_1, DrawableIds.scan_setting_guidance_image_1),
    GUIDANCE2(StringIds.scan_setting_guidance_2, DrawableIds.scan_setting_guidance_image_2),
    GUIDANCE3(StringIds.scan_setting_guidance_3, DrawableIds.scan_setting_guidance_image_3),
    GUIDANCE4(StringIds.guidance_common_last, DrawableIds.scan_setting_guidance_image_4),
    ;

    private int titleId;
    private int descriptionId;

    /**
     * Takes the string ID first and the drawable second; swapping them would return an image ID as
     * the label.
     */
    IwbProjectNfcGuidance(int titleId, int descriptionId) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
    }

    @Override
    public int getCategory(){
        return this.descriptionId;
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }
}
