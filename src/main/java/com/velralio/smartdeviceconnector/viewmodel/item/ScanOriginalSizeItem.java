/*
 * Enumerates the original paper sizes a scan can use, from automatic detection through ISO A and B
 * sizes to inch sizes, each in short-edge-feed or long-edge-feed direction. Every constant links a
 * label string id, an icon drawable id and the size attribute it stands for. The icon depends only
 * on feed direction, so all SEF sizes share one icon and all LEF sizes share another.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;

public enum ScanOriginalSizeItem implements ValuedItem {
    /**
     * AUTO passes 0 as its icon id, so getCategory returns 0 for it.
     */
    AUTO(StringIds.original_size_auto, 0, ScanOriginalSizeAttribute.AUTO),
    A3SEF(StringIds.original_size_a3_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute.A3SEF),
    B4SEF(StringIds.original_size_b4_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute.B4SEF),
    A4LEF(StringIds.original_size_a4_lef, DrawableIds.icon_original_size_lef, ScanOriginalSizeAttribute.A4LEF),
    A4SEF(StringIds.original_size_a4_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute.A4SEF),
    B5LEF(StringIds.original_size_b5_lef, DrawableIds.icon_original_size_lef, ScanOriginalSizeAttribute.B5LEF),
    B5SEF(StringIds.original_size_b5_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute.B5SEF),
    A5LEF(StringIds.original_size_a5_lef, DrawableIds.icon_original_size_lef, ScanOriginalSizeAttribute.A5LEF),
    A5SEF(StringIds.original_size_a5_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute.A5SEF),
    _11x17SEF(StringIds.original_size_11x17_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute._11x17SEF),
    _8Hx14SEF(StringIds.original_size_8hx14_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute._8Hx14SEF),
    _8Hx13SEF(StringIds.original_size_8hx13_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute._8Hx13SEF),
    _8Hx11LEF(StringIds.original_size_8hx11_lef, DrawableIds.icon_original_size_lef, ScanOriginalSizeAttribute._8Hx11LEF),
    _8Hx11SEF(StringIds.original_size_8hx11_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute._8Hx11SEF),
    _5Hx8HLEF(StringIds.original_size_5hx8h_lef, DrawableIds.icon_original_size_lef, ScanOriginalSizeAttribute._5Hx8HLEF),
    _5Hx8HSEF(StringIds.original_size_5hx8h_sef, DrawableIds.icon_original_size_sef, ScanOriginalSizeAttribute._5Hx8HSEF),
    ;

    private int titleId;
    private int descriptionId;
    private AttributeInterface attribute;

    /**
     * Argument order is label string id, icon drawable id, then attribute; both ids are plain
     * ints, so swapping the first two would compile and mislabel items.
     */
    ScanOriginalSizeItem(int titleId, int descriptionId, AttributeInterface attribute) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory(){
        // Returns the SEF or LEF icon id, or 0 for AUTO.
        return this.descriptionId;
    }

    @Override
    public Object getValue() {
        // The attribute's value is what option lists are filtered and matched on.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.titleId;
    }
}
