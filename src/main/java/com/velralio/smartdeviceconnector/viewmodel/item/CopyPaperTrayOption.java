/*
 * Lists the paper tray choices for copying, automatic selection first and then trays 1 to 4, each
 * tying a label string to a PaperTrayAttribute. getLabelResId returns the label, and getValue
 * reads the attribute's value so that options can be matched by value. getCategory gives the
 * description id, which no constant sets.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PaperTrayAttribute;

/**
 * Enumeration of option list of Paper Tray setting item.
 *
 */
public enum CopyPaperTrayOption implements ValuedItem {
    /**
     * No tray option has a description or icon, so getCategory returns 0 for each of them.
     */
    AUTO(
            AppResources.StringIds.trayAuto,
            0,
            PaperTrayAttribute.AUTO
    ),
    /**
     * Each tray constant maps to the PaperTrayAttribute of the same name, so TRAY1.getValue()
     * returns PaperTrayAttribute.TRAY1.getValue().
     */
    TRAY1(
            AppResources.StringIds.tray1,
            0,
            PaperTrayAttribute.TRAY1
    ),
    TRAY2(
            AppResources.StringIds.tray2,
            0,
            PaperTrayAttribute.TRAY2
    ),
    TRAY3(
            AppResources.StringIds.tray3,
            0,
            PaperTrayAttribute.TRAY3
    ),
    TRAY4(
            AppResources.StringIds.tray4,
            0,
            PaperTrayAttribute.TRAY4
    ),
    /**
     * Declaration order sets the order of values(): automatic first, then trays 1 to 4.
     */
    ;

    /**
     * Resource id of the tray label.
     */
    private int titleResId;
    /**
     * Android assigns no resource the id 0, so this field names no resource for any tray.
     */
    private int descriptionResId;
    /**
     * Supplies the value that capability filtering matches with equals.
     */
    private AttributeInterface attribute;

    /**
     * Constructor.<p>
     *
     * @param titleResId       title
     * @param descriptionResId description
     * @param attribute        value of the option
     */
    CopyPaperTrayOption(int titleResId, int descriptionResId, AttributeInterface attribute) {
        // The attribute is kept by reference, and getValue asks it for its value on every call
        // rather than caching the value.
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
        // Always 0 for the constants in this enum.
        return descriptionResId;
    }

    /**
     * Gets the value of this option.<p>
     *
     * @return the value of this option
     */
    @Override
    public Object getValue() {
        // An option is kept only where this value equals a capability attribute's value.
        return attribute.getValue();
    }

    /**
     * Get label of title.<p>
     *
     * @return label of title
     */
    @Override
    public int getLabelResId() {
        // Returns the label given first to the constructor, for example StringIds.trayAuto for
        // AUTO.
        return titleResId;
    }
}
