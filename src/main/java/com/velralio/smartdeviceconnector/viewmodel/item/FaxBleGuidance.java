/*
 * Lists four fax guidance steps in declaration order. getLabelResId returns each step's
 * print_setting_guidance text, and getCategory returns the paper_tray_guidance drawable of the
 * same step number.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * The items for the guidance about faxing by Bluetooth LE.
 */
public enum FaxBleGuidance implements ResourceItem {
    /**
     * Guidance steps run in declaration order; the first two and the last share generic
     * print-setting strings, and only the drawables are specific to paper tray.
     */
    GUIDANCE1(AppResources.StringIds.print_setting_guidance_1, AppResources.DrawableIds.paper_tray_guidance_1),
    GUIDANCE2(AppResources.StringIds.print_setting_guidance_2, AppResources.DrawableIds.paper_tray_guidance_2),
    GUIDANCE3(AppResources.StringIds.print_setting_guidance_3, AppResources.DrawableIds.paper_tray_guidance_3),
    GUIDANCE4(AppResources.StringIds.print_setting_guidance_last, AppResources.DrawableIds.paper_tray_guidance_4),
    ;
    /**
     * Holds the string id passed first; all four constants, GUIDANCE3 included, pass a
     * print_setting_guidance string here.
     */
    private int labelResId;
    private int detailResId;

    /**
     * The second argument is the drawable id; GUIDANCE4, for example, gets
     * print_setting_guidance_last and paper_tray_guidance_4, and neither value changes after this
     * point.
     */
    private FaxBleGuidance(int labelResId, int detailResId) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
    }

    /**
     * The category here is the drawable resource ID shown with each guidance step.
     */
    @Override
    public int getCategory() {
        return detailResId;
    }

    @Override
    public int getLabelResId() {
        return labelResId;
    }

}
