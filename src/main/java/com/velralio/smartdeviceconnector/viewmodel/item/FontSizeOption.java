/*
 * Lists the three print font sizes as selectable items, pairing each label string with a
 * PrintFontSizeAttribute whose value getValue exposes. PrintSetting.FONTSIZE compares that value
 * with the saved print setting to find the current choice.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFontSizeAttribute;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum FontSizeOption implements ValuedItem {
    SMALL(StringIds.font_size_small, 0, PrintFontSizeAttribute.SMALL),
    MEDIUM(StringIds.font_size_medium, 0, PrintFontSizeAttribute.MEDIUM),
    LARGE(StringIds.font_size_large, 0, PrintFontSizeAttribute.LARGE)
    ;

    private int titleResId;
    private int messageResId;
    private AttributeInterface attribute;

    /**
     * The second argument is stored as messageResId and returned by getCategory; every constant
     * passes 0.
     */
    FontSizeOption(int resId, int category, AttributeInterface attribute) {
        this.titleResId = resId;
        this.messageResId = category;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        return messageResId;
    }

    @Override
    public Object getValue() {
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}
