/*
 * Offers the SEF and LEF paper orientations as selectable items. Each carries a label string, a
 * drawable id returned by getCategory, and a PrintPaperOrientationAttribute whose value getValue
 * exposes.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum OrientationOption implements ValuedItem {

    SEF(StringIds.orientation_sef, DrawableIds.orientation_sef, PrintPaperOrientationAttribute.SEF),
    LEF(StringIds.orientation_lef, DrawableIds.orientation_lef, PrintPaperOrientationAttribute.LEF);

    private int titleResId;
    private int descriptionResId;
    private AttributeInterface attribute;

    /**
     * Here the second argument is a drawable id; it is kept in descriptionResId and returned by
     * getCategory.
     */
    OrientationOption(int resId, int category, AttributeInterface attribute) {
        this.titleResId = resId;
        this.descriptionResId = category;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        return descriptionResId;
    }

    /**
     * PrintSetting.ORIENTATION keeps the default getAttributesFor, so its getOptionsFor returns
     * both constants unfiltered.
     */
    @Override
    public Object getValue() {
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}
