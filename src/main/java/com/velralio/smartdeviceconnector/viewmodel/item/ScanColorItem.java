/*
 * Maps the two colour choices shown to the user onto scan colour attributes: mono uses the
 * grayscale attribute and full colour uses the colour text-and-photo attribute. Each also carries
 * a label string id and an icon drawable id.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;

public enum ScanColorItem implements ValuedItem {

    MONO(StringIds.color_mono, DrawableIds.icon_color_mono, ScanColorAttribute.GRAYSCALE),
    FULL_COLOR(StringIds.color_full_color, DrawableIds.icon_color_full_color, ScanColorAttribute.COLOR_TEXT_PHOTO),
    ;

    private int titleId;
    private int descriptionId;
    private AttributeInterface attribute;

    ScanColorItem(int titleId, int descriptionId, AttributeInterface attribute) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory(){
        // Yields the icon drawable id passed second to the constructor.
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
