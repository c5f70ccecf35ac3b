package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;

/**
 * It holds the value of "staple" and a label string about it.
 */
public enum StapleOption implements ValuedItem {
    /**
     * OFF is the only staple option with detailResId 0; every other option has a matching
     * drawable, so callers must handle 0 as no image.
     */
    OFF(AppResources.StringIds.staple_off, 0, StapleAttribute.OFF),
    TOP_LEFT(AppResources.StringIds.staple_top_left, AppResources.DrawableIds.staple_top_left, StapleAttribute.TOP_LEFT),
    TOP_RIGHT(AppResources.StringIds.staple_top_right, AppResources.DrawableIds.staple_top_right, StapleAttribute.TOP_RIGHT),
    TOP_2(AppResources.StringIds.staple_top_2, AppResources.DrawableIds.staple_top_2, StapleAttribute.TOP_2),
    LEFT_2(AppResources.StringIds.staple_left_2, AppResources.DrawableIds.staple_left_2, StapleAttribute.LEFT_2),
    RIGHT_2(AppResources.StringIds.staple_right_2, AppResources.DrawableIds.staple_right_2, StapleAttribute.RIGHT_2),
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
     *            An instance of {@link AttributeInterface}. Each StapleOption enumeration value
     *            has an instance of StapleAttribute.xxxx which holds a value for the
     *            staple.
     */
    private StapleOption(int labelResId, int detailResId, AttributeInterface attribute) {
        this.labelResId = labelResId;
        this.detailResId = detailResId;
        this.attribute = attribute;
    }

    /**
     * Returns either a drawable resource ID or 0, which is the case for OFF only.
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
