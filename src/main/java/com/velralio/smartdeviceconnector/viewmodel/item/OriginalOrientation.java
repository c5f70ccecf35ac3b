/*
 * Offers the two original orientation choices, READABLE and UNREADABLE. Each has a label, its own
 * icon and the OriginalOrientationAttribute of the same name. getLabelResId and getCategory give
 * the text and icon, and getValue returns the value held by that attribute.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;

public enum OriginalOrientation implements ValuedItem {
    /** 原稿の向き（読める向き） */
    READABLE(AppResources.StringIds.original_orientation_readable, AppResources.DrawableIds.ic_original_orientation_readable, OriginalOrientationAttribute.READABLE),
    /** 原稿の向き（読めない向き） */
    UNREADABLE(AppResources.StringIds.original_orientation_unreadable, AppResources.DrawableIds.ic_original_orientation_unreadable, OriginalOrientationAttribute.UNREADABLE);

    /** 表示名 */
    private int nameId;
    /** アイコン */
    private int detailId;
    /** 属性 */
    private AttributeInterface attribute;

    /**
     * コンストラクター
     * 
     * @param nameId
     * @param detailId
     * @param attribute
     */
    private OriginalOrientation(int nameId, int detailId, AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        // Here the category is the icon drawable ID, and both constants pass a drawable.
        return this.detailId;
    }

    @Override
    public Object getValue() {
        // Read from the attribute on each call rather than stored in the enum.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }
}
