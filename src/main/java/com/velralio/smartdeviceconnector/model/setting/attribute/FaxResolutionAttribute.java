/*
 * Maps the two fax resolutions NORMAL and SMALL to the Integer codes 0 and 1 returned by getValue.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum FaxResolutionAttribute implements AttributeInterface {

    NORMAL(0),
    SMALL(1),
    ;

    FaxResolutionAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
