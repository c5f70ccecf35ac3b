/*
 * Maps the fax automatic density switch to a Boolean: ON gives true and OFF gives false from
 * getValue.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum FaxAutoDensityAttribute implements AttributeInterface {

    ON(true),
    OFF(false),
    ;

    FaxAutoDensityAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
