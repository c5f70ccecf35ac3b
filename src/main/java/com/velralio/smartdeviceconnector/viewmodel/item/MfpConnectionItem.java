/*
 * Enumerates the original-side choices as list items, each pairing a string resource, a drawable
 * resource and an OriginalSideAttribute. getValue forwards to the attribute's value, and the two
 * getters expose the resource ids.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;

/**
 * 原稿面の設定を表すEnumです.
 *
 */
public enum MfpConnectionItem implements ValuedItem {
    ONE_SIDE(R.string.one_side, R.drawable.icon_one_side, OriginalSideAttribute.ONE_SIDE),
    TOP_TO_TOP(R.string.top_to_top, R.drawable.icon_top_to_top, OriginalSideAttribute.TOP_TO_TOP),
    TOP_TO_BOTTOM(R.string.top_to_bottom, R.drawable.icon_top_to_bottom, OriginalSideAttribute.TOP_TO_BOTTOM),
    ;

    private int iconId;
    private int labelId;
    private AttributeInterface attribute;

    /**
     * The first argument is stored in iconId and the second in labelId. As a result, getLabelResId
     * returns the first argument (the string) and getCategory returns the second (the drawable).
     */
    MfpConnectionItem(int labelId, int iconId, AttributeInterface attribute) {
        this.iconId = labelId;
        this.labelId = iconId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        return labelId;
    }

    @Override
    public Object getValue() {
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return iconId;
    }
}
