/*
 * Maps the page-combining choices NONE, TWO_IN_ONE and FORE_IN_ONE to the Integer codes 0, 1 and
 * 2.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum CombineAttribute implements AttributeInterface{

    NONE(0),
    TWO_IN_ONE(1),
    FORE_IN_ONE(2),
    ;

    CombineAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
