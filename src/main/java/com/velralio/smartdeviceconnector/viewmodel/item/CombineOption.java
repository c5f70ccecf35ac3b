package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;

/**
 * It holds the value of "combine" and a label string about it.
 */
public enum CombineOption implements ValuedItem {
    /**
     * NONE has detailResId 0 and is the only combine option without a drawable. Each of the others
     * pairs a label, a drawable and a DetailedCombineAttribute of the same name, so adding a
     * layout requires all three.
     */
    NONE(AppResources.StringIds.combine_none, 0, DetailedCombineAttribute.NONE),
    _2_IN_1_HORIZONTAL_LEFT(AppResources.StringIds.combine_2_in_1_left, AppResources.DrawableIds.combine_2_in_1_left,
            DetailedCombineAttribute._2_IN_1_HORIZONTAL_LEFT),
    _2_IN_1_HORIZONTAL_RIGHT(AppResources.StringIds.combine_2_in_1_right, AppResources.DrawableIds.combine_2_in_1_right,
            DetailedCombineAttribute._2_IN_1_HORIZONTAL_RIGHT),
    _2_IN_1_VERTICAL_TOP(AppResources.StringIds.combine_2_in_1_vertical_top, AppResources.DrawableIds.combine_2_in_1_vertical_top,
            DetailedCombineAttribute._2_IN_1_VERTICAL_TOP),
    _4_IN_1_HORIZONTAL_LEFT_TOP(AppResources.StringIds.combine_4_in_1_horizontal_left_top, AppResources.DrawableIds.combine_4_in_1_horizontal_left_top,
            DetailedCombineAttribute._4_IN_1_HORIZONTAL_LEFT_TOP),
    _4_IN_1_VERTICAL_LEFT_TOP(AppResources.StringIds.combine_4_in_1_vertical_left_top, AppResources.DrawableIds.combine_4_in_1_vertical_left_top,
            DetailedCombineAttribute._4_IN_1_VERTICAL_LEFT_TOP),
    _4_IN_1_HORIZONTAL_RIGHT_TOP(AppResources.StringIds.combine_4_in_1_horizontal_right_top, AppResources.DrawableIds.combine_4_in_1_horizontal_right_top,
            DetailedCombineAttribute._4_IN_1_HORIZONTAL_RIGHT_TOP),
    _4_IN_1_VERTICAL_RIGHT_TOP(AppResources.StringIds.combine_4_in_1_vertical_right_top, AppResources.DrawableIds.combine_4_in_1_vertical_right_top,
            DetailedCombineAttribute._4_IN_1_VERTICAL_RIGHT_TOP),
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
     *            A resource ID of a drawable resource, or 0 if there is none.
     * @param attribute
     *            An instance of {@link AttributeInterface}. Each CombineOption enumeration value
     *            has an instance of DetailedCombineAttribute.xxxx which holds a value for the
     *            combine.
     */
    private CombineOption(int labelResId, int detailResId, AttributeInterface attribute) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
        this.attribute = attribute;
    }

    /**
     * Returns 0 for NONE and a drawable resource ID for every other layout, so callers must treat
     * 0 as no image.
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
