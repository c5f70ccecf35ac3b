package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyOriginalSideAttribute;

/**
 * Enumeration of option list of Original Side setting item.
 *
 */
public enum CopyOriginalSideOption implements ValuedItem {
    // 1-sided document to 1-sided copy
    ONE_SIDE_TO_ONE_SIDE(
            AppResources.StringIds.oneSideToOneSide,
            AppResources.DrawableIds.oneSideToOneSideIcon,
            CopyOriginalSideAttribute.ONE_SIDE_TO_ONE_SIDE
    ),

    // 1-sided document to top-to-top 2-sided copy
    ONE_SIDE_TO_TOP_TO_TOP(
            AppResources.StringIds.oneSideToTopToTop,
            AppResources.DrawableIds.oneSideToTopToTopIcon,
            CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_TOP
    ),

    // 1-sided document to top-to-bottom 2-sided copy
    ONE_SIDE_TO_TOP_TO_BOTTOM(
            AppResources.StringIds.oneSideToTopToBottom,
            AppResources.DrawableIds.oneSideToTopToBottomIcon,
            CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_BOTTOM
    ),

    // 2-sided top-to-top document to top-to-top 2-sided copy
    TOP_TO_TOP_TO_TOP_TO_TOP(
            AppResources.StringIds.topToTopToTopToTop,
            AppResources.DrawableIds.topToTopToTopToTopIcon,
            CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_TOP
    ),

    // 2-sided top-to-top document to top-to-bottom 2-sided copy
    TOP_TO_TOP_TO_TOP_TO_BOTTOM(
            AppResources.StringIds.topToTopToTopToBottom,
            AppResources.DrawableIds.topToTopToTopToBottomIcon,
            CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_BOTTOM
    ),

    // 2-sided top-to-bottom document to top-to-bottom 2-sided copy
    TOP_TO_BOTTOM_TO_TOP_TO_BOTTOM(
            AppResources.StringIds.topToBottomToTopToBottom,
            AppResources.DrawableIds.topToBottomToTopToBottomIcon,
            CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_BOTTOM
    ),

    // 2-sided top-to-bottom document to top-to-top 2-sided copy
    TOP_TO_BOTTOM_TO_TOP_TO_TOP(
            AppResources.StringIds.topToBottomToTopToTop,
            AppResources.DrawableIds.topToBottomToTopToTopIcon,
            CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_TOP
    ),
    /**
     * There are seven combinations in total: three with a one-sided source and four with a
     * two-sided source, the latter being each top-to-top or top-to-bottom pairing. The order of
     * values() is the order in which they are displayed.
     */
    ;

    /**
     * Resource id of the label that names the original side and copy side.
     */
    private int titleResId;
    /**
     * Holds the icon drawable id, which getCategory returns.
     */
    private int descriptionResId;
    /**
     * The source of the option value, which is compared by equals against capability attributes.
     * Each constant maps to the attribute of the same name.
     */
    private AttributeInterface attribute;

    /**
     * Constructor.<p>
     * @param titleResId title
     * @param descriptionResId description
     * @param attribute value of the option
     */
    CopyOriginalSideOption(int titleResId, int descriptionResId, AttributeInterface attribute) {
        // Each constant is built from its own string, icon and attribute; nothing is derived from
        // the constant's name.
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
        // The value is a drawable id, not a string id.
        return descriptionResId;
    }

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
    public int getLabelResId() {
        return titleResId;
    }
}
