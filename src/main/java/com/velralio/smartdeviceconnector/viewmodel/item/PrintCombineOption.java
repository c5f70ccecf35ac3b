/*
 * Lists the combine layouts for a print, each holding a label string ID, an icon drawable ID and a
 * DetailedCombineAttribute. getLabelResId returns the label, getCategory the icon and ValuedItem's
 * getValue the attribute's value, so one constant supplies both what is shown and the value behind
 * it. values() yields NONE first, then the two 2-in-1 and four 4-in-1 layouts.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

/**
 * Combine layouts offered for image and clipboard prints; values come from
 * DetailedCombineAttribute.
 */
public enum PrintCombineOption implements ValuedItem {
    /**
     * NONE has icon 0, so getCategory returns 0 for it and callers get no drawable id.
     */
    NONE(StringIds.combine_none, 0, DetailedCombineAttribute.NONE),
    /**
     * Constant names mention a vertical-top variant, but the values used are only the horizontal
     * ones, which is what device matching and stored settings compare against.
     */
    _2_IN_1_HORIZONTAL_LEFT_OR_VERTICAL_TOP(StringIds.combine_2_in_1_left, DrawableIds.combine_2_in_1_left, DetailedCombineAttribute._2_IN_1_HORIZONTAL_LEFT),
    _2_IN_1_HORIZONTAL_RIGHT_OR_VERTICAL_TOP(StringIds.combine_2_in_1_right, DrawableIds.combine_2_in_1_right, DetailedCombineAttribute._2_IN_1_HORIZONTAL_RIGHT),
    _4_IN_1_HORIZONTAL_LEFT_TOP(StringIds.combine_4_in_1_horizontal_left_top, DrawableIds.combine_4_in_1_horizontal_left_top, DetailedCombineAttribute._4_IN_1_HORIZONTAL_LEFT_TOP),
    _4_IN_1_VERTICAL_LEFT_TOP(StringIds.combine_4_in_1_vertical_left_top, DrawableIds.combine_4_in_1_vertical_left_top, DetailedCombineAttribute._4_IN_1_VERTICAL_LEFT_TOP),
    _4_IN_1_HORIZONTAL_RIGHT_TOP(StringIds.combine_4_in_1_horizontal_right_top, DrawableIds.combine_4_in_1_horizontal_right_top, DetailedCombineAttribute._4_IN_1_HORIZONTAL_RIGHT_TOP),
    _4_IN_1_VERTICAL_RIGHT_TOP(StringIds.combine_4_in_1_vertical_right_top, DrawableIds.combine_4_in_1_vertical_right_top, DetailedCombineAttribute._4_IN_1_VERTICAL_RIGHT_TOP),
    ;

    private int titleResId;
    /**
     * Named as a message, but holds the icon drawable ID passed in as category.
     */
    private int messageResId;
    /**
     * Keeps the attribute itself; getValue asks it on every call rather than caching its value.
     */
    private AttributeInterface attribute;

    PrintCombineOption(int resId, int category, AttributeInterface attribute) {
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
        // For example, the 2-in-1 right option returns the value of
        // DetailedCombineAttribute._2_IN_1_HORIZONTAL_RIGHT.
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}
