/*
 * Pairs the fax auto density choices ON and OFF with a label string, an icon ID and a
 * FaxAutoDensityAttribute. getValue forwards to that attribute, so a chosen constant turns into
 * the value the setting holds.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxAutoDensityAttribute;

public enum FaxAutoDensity implements ValuedItem {
    /** 濃度解析-ON */
    ON(AppResources.StringIds.fax_auto_density_on, 0, FaxAutoDensityAttribute.ON),
    /** 濃度解析-OFF */
    OFF(AppResources.StringIds.fax_auto_density_off, 0, FaxAutoDensityAttribute.OFF);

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
    private FaxAutoDensity(int nameId, int detailId, AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {

        // Both constants pass 0, so neither returns an icon ID.
        return this.detailId;
    }

    @Override
    public Object getValue() {

        // Asked of the attribute on each call, not cached in the enum.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {

        return this.nameId;
    }
}
