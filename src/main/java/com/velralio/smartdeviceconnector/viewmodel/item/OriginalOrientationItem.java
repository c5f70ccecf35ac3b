/*
 * Lists the two original orientation choices. Each ties a label string id and an icon drawable id
 * to the orientation attribute it represents, and getValue forwards to that attribute so options
 * can be compared with stored settings and device capabilities.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;

public enum OriginalOrientationItem implements ValuedItem {
    READABLE(StringIds.orientation_readable, DrawableIds.icon_orientation_readable, OriginalOrientationAttribute.READABLE),
    UNREADABLE(StringIds.orientation_unreadable, DrawableIds.icon_orientation_unreadable, OriginalOrientationAttribute.UNREADABLE),
    ;

    private int titleId;
    private int descriptionId;
    private AttributeInterface attribute;

    OriginalOrientationItem(int titleId, int descriptionId, AttributeInterface attribute) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory(){
        // The category is the icon drawable id from the second constructor argument.
        return this.descriptionId;
    }

    @Override
    public Object getValue() {
        // ScanSettingItem matches options on this value, not on the enum constant.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }
}
