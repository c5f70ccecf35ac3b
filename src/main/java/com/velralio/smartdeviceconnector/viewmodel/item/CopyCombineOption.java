/*
 * Lists the combine choices offered for copying, each tying together a label string, an icon
 * drawable and a CombineAttribute. getLabelResId and getCategory return the two resource ids.
 * getValue reads the value from the attribute on each call, so these options can be matched by
 * value against values supplied from elsewhere.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.CombineAttribute;

/**
 * Enumeration of option list of Combine setting item.
 *
 */
public enum CopyCombineOption implements ValuedItem {

    // None
    NONE(
            AppResources.StringIds.combineNone,
            AppResources.DrawableIds.noneIcon,
            CombineAttribute.NONE
    ),
    // 2 in 1
    TWO_IN_ONE(
            AppResources.StringIds.twoInOne,
            AppResources.DrawableIds.twoInOneIcon,
            CombineAttribute.TWO_IN_ONE
    ),
    // 4 in 1
    FORE_IN_ONE(
            AppResources.StringIds.foreInOne,
            AppResources.DrawableIds.foreInOneIcon,
            CombineAttribute.FORE_IN_ONE
    ),
    /**
     * The order of values() sets the order in which the combine options are shown.
     */
    ;

    /**
     * Resource id of the option label.
     */
    private int titleResId;
    /**
     * Holds the icon drawable id, which getCategory returns.
     */
    private int descriptionResId;
    /**
     * Supplies the value that getValue returns and that capability filtering matches with equals.
     */
    private AttributeInterface attribute;

    /**
     * Constructor.<p>
     * @param titleResId title
     * @param descriptionResId description
     * @param attribute value of the option
     */
    CopyCombineOption(int titleResId, int descriptionResId, AttributeInterface attribute) {
        // The fields are set once here and never reassigned by the enum's own code; for TWO_IN_ONE
        // they become StringIds.twoInOne, DrawableIds.twoInOneIcon and
        // CombineAttribute.TWO_IN_ONE.
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.attribute = attribute;
    }

    /**
     * Get label of description.<p>
     * @return label of description
     */
    @Override
    public int getCategory() {
        // For NONE this is DrawableIds.noneIcon, and for TWO_IN_ONE it is
        // DrawableIds.twoInOneIcon.
        return descriptionResId;
    }

    /**
     * Gets the value of this option.<p>
     * @return the value of this option
     */
    @Override
    public Object getValue() {
        // An option survives capability filtering only when this value equals an attribute's
        // value.
        return attribute.getValue();
    }

    /**
     * Get label of title.<p>
     * @return label of title
     */
    @Override
    public int getLabelResId() {
        // Returns the string id given first to the constructor, for example StringIds.foreInOne
        // for FORE_IN_ONE.
        return titleResId;
    }
}
