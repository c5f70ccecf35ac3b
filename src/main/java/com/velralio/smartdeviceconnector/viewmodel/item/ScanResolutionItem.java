/*
 * Lists the scan resolutions from 100 to 600 dpi, each linking a label string id to the resolution
 * attribute it represents; getValue returns that attribute's value for matching against settings
 * and device capabilities.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;

public enum ScanResolutionItem implements ValuedItem {
    /**
     * No resolution has an icon, so each passes 0 as the second argument.
     */
    DP100(StringIds.resolution_100_dpi, 0, ScanResolutionAttribute.DPI_100),
    DP200(StringIds.resolution_200_dpi, 0, ScanResolutionAttribute.DPI_200),
    DP300(StringIds.resolution_300_dpi, 0, ScanResolutionAttribute.DPI_300),
    DP400(StringIds.resolution_400_dpi, 0, ScanResolutionAttribute.DPI_400),
    DP600(StringIds.resolution_600_dpi, 0, ScanResolutionAttribute.DPI_600),
    ;

    private int titleId;
    private int descriptionId;
    private AttributeInterface attribute;

    ScanResolutionItem(int titleId, int descriptionId, AttributeInterface attribute) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory(){
        // Always 0 here, since every constant passes 0 as its second argument.
        return this.descriptionId;
    }

    @Override
    public Object getValue() {
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }
}
