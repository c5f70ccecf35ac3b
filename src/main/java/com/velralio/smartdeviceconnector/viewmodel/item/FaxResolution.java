/*
 * Gives the two fax resolution choices, NORMAL and SMALL, a label string and a
 * FaxResolutionAttribute. A picked entry maps to the value the setting holds through getValue.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxResolutionAttribute;

public enum FaxResolution implements ValuedItem {
	/** 普通 */
    NORMAL(AppResources.StringIds.fax_resolution_normal, 0, FaxResolutionAttribute.NORMAL),
    /** 精細 */
    SMALL(AppResources.StringIds.fax_resolution_small, 0, FaxResolutionAttribute.SMALL);

    /** 表示名 */
    private int nameId;
    /** アイコン */
    private int detailId;
    /** 属性 */
    private AttributeInterface attribute;

    /**
     * コンストラクタ
     * 
     * @param nameId
     * @param detailId
     * @param attribute
     */
    private FaxResolution(int nameId, int detailId, AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {

        // Both constants pass 0 as the icon ID, so this returns 0 for each.
        return this.detailId;
    }

    @Override
    public Object getValue() {

        // Delegates to the FaxResolutionAttribute constant given at construction.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {

        return this.nameId;
    }
}
