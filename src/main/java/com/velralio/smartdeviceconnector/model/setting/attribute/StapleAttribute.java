/*
 * Maps OFF and the five staple positions TOP_LEFT through RIGHT_2 to the Integer codes 0 through
 * 5, returned by getValue.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum StapleAttribute implements AttributeInterface{

    OFF(0),
    TOP_LEFT(1),
    TOP_RIGHT(2),
    TOP_2(3),
    LEFT_2(4),
    RIGHT_2(5),
    ;

    StapleAttribute(Object o) {
        mValue = o;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
