/*
 * Maps the fax original types TEXT, TEXT_CHART, TEXT_LINE_ART and PHOTO to the Integer codes 0
 * through 3.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum FaxOriginalTypeAttribute implements AttributeInterface {

    TEXT(0),
    TEXT_CHART(1),
    TEXT_LINE_ART(2),
    PHOTO(3),
    ;

    FaxOriginalTypeAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

}
