/*
 * Maps each guidance page to a string resource, returned by getLabelResId, and a drawable,
 * returned by getCategory, both read straight from R.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.R;

/**
 * Guidance pages; values() yields them in declaration order, GUIDANCE1 through GUIDANCE4.
 */
public enum CopyNfcGuidance implements ResourceItem {
    GUIDANCE1(R.string.guidance_first, R.drawable.scan_guidance_image1),
    GUIDANCE2(R.string.guidance_second, R.drawable.scan_guidance_image2),
    GUIDANCE3(R.string.scan_guidance_third, R.drawable.scan_guidance_image3),
    GUIDANCE4(R.string.guidance_last, R.drawable.scan_guidance_image4),
    ;

    private int labelId;
    private int iconId;

    /**
     * Every constant passes a string resource first and a drawable resource second.
     */
    CopyNfcGuidance(int iconId, int labelId) {
        // The first argument, the string, lands in labelId and the second, the drawable, lands in
        // iconId, so GUIDANCE3 yields R.string.scan_guidance_third as its label.
        this.labelId = iconId;
        this.iconId = labelId;
    }

    @Override
    public int getCategory() {
        return iconId;
    }

    @Override
    public int getLabelResId() {
        return labelId;
    }
}
