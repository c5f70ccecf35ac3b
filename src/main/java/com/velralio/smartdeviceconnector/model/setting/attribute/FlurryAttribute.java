/*
 * Holds a Boolean on/off switch: ON yields true and OFF yields false from getValue.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum FlurryAttribute implements AttributeInterface {

    ON(true),
    OFF(false),
    ;

    private final Object mValue;

    FlurryAttribute(Object value) {
        mValue = value;
    }

    @Override
    public Object getValue() {
        return mValue;
    }

}
