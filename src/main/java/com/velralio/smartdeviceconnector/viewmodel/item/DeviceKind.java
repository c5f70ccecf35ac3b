package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * It holds the label of a device kind.
 */
public enum DeviceKind implements ResourceItem {
    /**
     * Both device kinds pass 0 as detailResId, so getCategory never yields a drawable for them.
     */
    MFP(AppResources.StringIds.MFP_LABEL, 0),
    PJS(AppResources.StringIds.PJS_LABEL, 0),
    ;
    private int labelResId;
    private int detailResId;

    /**
     * The constructor which is used by the enumeration values.
     *
     * @param labelResId
     *            A resource ID of a string resource for the label.
     * @param detailResId
     *            A resource ID of a drawable resource; 0 for all items.
     */
    private DeviceKind(int labelResId, int detailResId) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
    }

    /**
     * Always 0 for device kinds, since no constant supplies a drawable.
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
