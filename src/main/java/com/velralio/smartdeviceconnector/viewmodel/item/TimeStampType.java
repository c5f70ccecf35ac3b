package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.TimeStampAttribute;

/**
 * The enumeration class of time stamp type.
 */
public enum TimeStampType implements ValuedItem {
    /** Time stamp type : NONE */
    NONE(StringIds.time_stamp_none, 0, TimeStampAttribute.NONE),

    /** Time stamp type : Date only */
    DATE(StringIds.time_stamp_date, 0, TimeStampAttribute.DATE),

    /** Time stamp type : Date and Time */
    DATE_TIME(StringIds.time_stamp_date_time, 0, TimeStampAttribute.DATE_TIME);

    private int titleId;
    /**
     * Always 0 here, since time stamp choices carry no icon; getCategory therefore returns 0 for
     * every constant.
     */
    private int iconId;
    private AttributeInterface attribute;

    /**
     * Constructor
     */
    TimeStampType(int title, int icon, AttributeInterface interfaceValue) {
        titleId = title;
        iconId = icon;
        attribute = interfaceValue;
    }

    @Override
    public int getCategory() {
        return iconId;
    }

    @Override
    public Object getValue() {
        // Delegates to the TimeStampAttribute given to the constructor; every constant supplies a
        // non-null attribute.
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        // Returns the string resource ID for the option label.
        return titleId;
    }
}
