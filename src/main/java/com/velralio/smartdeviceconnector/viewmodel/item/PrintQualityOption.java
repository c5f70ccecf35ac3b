package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;

/**
 * It holds the value of "print quality" and a label string about it.
 */
public enum PrintQualityOption  implements ValuedItem {
    /**
     * Declaration order sets the order values() returns: FAST, FINE, HIGH.
     */
    FAST(AppResources.StringIds.print_quality_fast, 0, PrintQualityAttribute.FAST),
    FINE(AppResources.StringIds.print_quality_fine, 0, PrintQualityAttribute.FINE),
    HIGH(AppResources.StringIds.print_quality_high, 0, PrintQualityAttribute.HIGH),
    ;
    private int labelResId;
    private int detailResId;
    private AttributeInterface attribute;

    /**
     * The constructor which is used by the enumeration values.
     *
     * @param labelResId
     *            A resource ID of a string resource for the label.
     * @param detailResId
     *            A resource ID of a drawable resource; 0 for all items.
     * @param attribute
     *            An instance of {@link AttributeInterface}.
     */
    private PrintQualityOption(int labelResId, int detailResId, AttributeInterface attribute) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
        this.attribute = attribute;
    }

    /**
     * Always 0 for print quality options, since no constant supplies a drawable.
     */
    @Override
    public int getCategory() {
        return detailResId;
    }

    @Override
    public Object getValue() {
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return labelResId;
    }
}
