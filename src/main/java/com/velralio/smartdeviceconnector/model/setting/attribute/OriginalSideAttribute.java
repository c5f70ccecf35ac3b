/*
 * Maps original sides to the Integer codes 0 to 2: one-sided, or two-sided by binding direction.
 * CopyOriginalSideAttribute pairs these values as input and output sides.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum OriginalSideAttribute implements AttributeInterface{
    /**
     * 片面
     */
    ONE_SIDE(0),

    /**
     * 両面 - 左開き/右開き
     */
    TOP_TO_TOP(1),

    /**
     * 両面 - 上開き
     */
    TOP_TO_BOTTOM(2),
    ;

    OriginalSideAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
