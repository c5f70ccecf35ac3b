package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyColorAttribute;

/**
 * Enumeration of option list of Color setting item.
 *
 */
public enum CopyColorOption implements ValuedItem {

    // Mono color
    MONO(
            AppResources.StringIds.monoColor,
            AppResources.DrawableIds.monoIcon,
            CopyColorAttribute.MONOCHROME
    ),
    // Full color
    FULL_COLOR(
            AppResources.StringIds.fullColor,
            AppResources.DrawableIds.fullColorIcon,
            CopyColorAttribute.COLOR
    ),
    // Auto color
    AUTO_COLOR(
            AppResources.StringIds.autoColor,
            AppResources.DrawableIds.autoColorIcon,
            CopyColorAttribute.AUTO_COLOR
    ),
    /**
     * Declaration order sets the order of values(), which becomes the order in which options are
     * listed and filtered.
     */
    ;

    /**
     * Resource id of the label text.
     */
    private int titleResId;
    /**
     * Holds the icon drawable id, which is returned through getCategory.
     */
    private int descriptionResId;
    /**
     * The option's value comes from this attribute, and filtering compares against it with equals.
     */
    private AttributeInterface attribute;

    /**
     * Constructor.<p>
     *
     * @param titleResId       title
     * @param descriptionResId description
     * @param attribute        value of the option
     */
    CopyColorOption(int titleResId, int descriptionResId, AttributeInterface attribute) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.attribute = attribute;
    }

    /**
     * Get label of description.<p>
     *
     * @return label of description
     */
    @Override
    public int getCategory() {
        return descriptionResId;
    }

    /**
     * Gets the value of this option.<p>
     *
     * @return the value of this option
     */
    @Override
    public Object getValue() {
        // Calling getValue on the attribute each time keeps the option and the attribute in step.
        return attribute.getValue();
    }

    /**
     * Get label of title.<p>
     *
     * @return label of title
     */
    @Override
    public int getLabelResId() {
        return titleResId;
    }
}
