/*
 * Maps the copy colour modes MONOCHROME, COLOR and AUTO_COLOR to the Integer codes 0, 1 and 2,
 * returned by getValue.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum CopyColorAttribute implements AttributeInterface {

    MONOCHROME(0),
    COLOR(1),
    AUTO_COLOR(2),
    ;

    CopyColorAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
