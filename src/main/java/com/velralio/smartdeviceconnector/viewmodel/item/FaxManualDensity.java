/*
 * Lists the seven manual fax density levels as selectable items, each with a label string, its own
 * icon drawable and the matching FaxManualDensityAttribute. getLabelResId and getCategory supply
 * what a list shows, and getValue returns the value the attribute holds for that level. The fields
 * are final, so each constant's IDs and attribute stay fixed once the enum is loaded.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxManualDensityAttribute;

/**
 * <pre>
 * AppResources.StringIdsとFaxManualDensityAttributeから成る列挙型クラスです。
 * </pre>
 */
public enum FaxManualDensity implements ValuedItem {

    /** 濃度調整-色-薄い 3 */
    MINUS3(AppResources.StringIds.fax_density_minus3, AppResources.DrawableIds.ic_fax_density_minus3,
                    FaxManualDensityAttribute.MINUS3),
    /** 濃度調整-色-薄い 2 */
    MINUS2(AppResources.StringIds.fax_density_minus2, AppResources.DrawableIds.ic_fax_density_minus2,
                    FaxManualDensityAttribute.MINUS2),
    /** 濃度調整-色-薄い 1 */
    MINUS1(AppResources.StringIds.fax_density_minus1, AppResources.DrawableIds.ic_fax_density_minus1,
                    FaxManualDensityAttribute.MINUS1),
    /** 濃度調整-色-既定 0 */
    PLUS0(AppResources.StringIds.fax_density_plus0, AppResources.DrawableIds.ic_fax_density_plus0,
                    FaxManualDensityAttribute.PLUS0),
    /** 濃度調整-色- 1 */
    PLUS1(AppResources.StringIds.fax_density_plus1, AppResources.DrawableIds.ic_fax_density_plus1,
                    FaxManualDensityAttribute.PLUS1),
    /** 濃度調整-色- 2 */
    PLUS2(AppResources.StringIds.fax_density_plus2, AppResources.DrawableIds.ic_fax_density_plus2,
                    FaxManualDensityAttribute.PLUS2),
    /** 濃度調整-色- 3 */
    PLUS3(AppResources.StringIds.fax_density_plus3, AppResources.DrawableIds.ic_fax_density_plus3,
                    FaxManualDensityAttribute.PLUS3);

    /**
     * 表示用の名称ID
     */
    private final int nameId;

    /**
     * 表示用のIcon ID
     */
    private final int detailId;

    /**
     * 濃度の属性
     */
    private final AttributeInterface attribute;

    /**
     * コンストラクタ
     *
     * @param nameId
     * @param detailId
     * @param attribute
     */
    private FaxManualDensity(int nameId, int detailId,
                    AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        // The category reported here is the icon drawable passed as the second constructor
        // argument, and every level supplies its own drawable.
        return this.detailId;
    }

    @Override
    public Object getValue() {
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }

}
