/*
 * Maps the two app states FOREGROUND and BACKGROUND to the Integer codes 0 and 1, which getValue
 * returns boxed as Object.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum AppStateAttribute implements AttributeInterface {
    FOREGROUND(0),
    BACKGROUND(1);

    AppStateAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }
}
