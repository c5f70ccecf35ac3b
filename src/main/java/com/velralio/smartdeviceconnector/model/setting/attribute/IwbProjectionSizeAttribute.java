/*
 * Maps the SMALL, MEDIUM and LARGE projection sizes to the Integer codes 0, 1 and 2 returned by
 * getValue.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum IwbProjectionSizeAttribute implements AttributeInterface {

    SMALL(0),
    MEDIUM(1),
    LARGE(2),
    ;

    IwbProjectionSizeAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
