package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * It holds the label of an input method.
 */
public enum InputMethod implements ResourceItem {
    /**
     * Both input methods pass 0 as detailResId, so getCategory never yields a drawable for them.
     */
    NFC_TAG_INPUT(AppResources.StringIds.input_method_nfc_tag, 0),
    MANUAL_INPUT(AppResources.StringIds.input_method_manual, 0),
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
    private InputMethod(int labelResId, int detailResId) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
    }

    /**
     * Always 0 for input methods, since no constant supplies a drawable.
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
