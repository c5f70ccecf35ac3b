package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;

/**
 * It holds the value of "paper tray" and a label string about it.
 */
public enum PaperTrayOption implements ValuedItem {
    /**
     * Declaration order is the order values() returns, so reordering these constants changes any
     * list built from them; AUTO comes first.
     */
    AUTO(AppResources.StringIds.paper_tray_auto, 0, PrintPaperTrayAttribute.AUTO),
    TRAY_1(AppResources.StringIds.paper_tray_1, 0, PrintPaperTrayAttribute.TRAY_1),
    TRAY_2(AppResources.StringIds.paper_tray_2, 0, PrintPaperTrayAttribute.TRAY_2),
    TRAY_3(AppResources.StringIds.paper_tray_3, 0, PrintPaperTrayAttribute.TRAY_3),
    TRAY_4(AppResources.StringIds.paper_tray_4, 0, PrintPaperTrayAttribute.TRAY_4),
    BYPASS(AppResources.StringIds.paper_tray_bypass, 0, PrintPaperTrayAttribute.BYPASS),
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
     *            An instance of {@link AttributeInterface}. Each PaperTrayOption
     *            enumeration value has an instance of
     *            PrintPaperTrayAttribute.xxxx which holds a value for the
     *            paper tray.
     */
    private PaperTrayOption(int labelResId, int detailResId, AttributeInterface attribute) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
        this.attribute = attribute;
    }

    /**
     * Returns the drawable ID passed as detailResId, which is 0 for every tray option, so callers
     * get no image here.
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
