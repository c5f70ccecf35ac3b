package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;

/**
 * Enumeration of option list of Original Orientation setting item.
 *
 */
public enum OriginalOrientationOption implements ValuedItem {
    // Readable orientation
    READABLE(
            AppResources.StringIds.readableOrientation,
            AppResources.DrawableIds.readableIcon,
            OriginalOrientationAttribute.READABLE
    ),

    // Unreadable orientation
    UNREADABLE(
            AppResources.StringIds.unreadableOrientation,
            AppResources.DrawableIds.unreadableIcon,
            OriginalOrientationAttribute.UNREADABLE
    ),
    /**
     * Declaration order gives the display order: readable first, unreadable second.
     */
    ;

    /**
     * Resource id of the option label.
     */
    private int titleResId;
    /**
     * Holds the icon drawable id, which is returned as the category.
     */
    private int descriptionResId;
    /**
     * The source of the value that capability filtering compares with equals.
     */
    private AttributeInterface attribute;

    /**
     * Constructor.<p>
     * @param titleResId title
     * @param descriptionResId description
     * @param attribute value of the option
     */
    OriginalOrientationOption(int titleResId, int descriptionResId, AttributeInterface attribute) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.attribute = attribute;
    }

    /**
     * Get label of description.<p>
     * @return label of description
     */
    @Override
    public int getCategory() { return descriptionResId; }

    /**
     * Gets the value of this option.<p>
     * @return the value of this option
     */
    @Override
    public Object getValue() { return attribute.getValue(); }

    /**
     * Get label of title.<p>
     * @return label of title
     */
    @Override
    public int getLabelResId() { return titleResId; }
}
