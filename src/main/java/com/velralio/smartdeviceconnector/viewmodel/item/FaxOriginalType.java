/*
 * Offers four fax original types, TEXT, TEXT_CHART, TEXT_LINE_ART and PHOTO. Each is tied to a
 * label string, its own icon drawable and the FaxOriginalTypeAttribute of the same name.
 * getLabelResId and getCategory supply what the list shows, and getValue turns the picked constant
 * into the value its attribute holds.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalTypeAttribute;

public enum FaxOriginalType implements ValuedItem {
    /** 文字 */
    TEXT(AppResources.StringIds.fax_type_text, AppResources.DrawableIds.ic_fax_type_text, FaxOriginalTypeAttribute.TEXT),
    /** 文字/表 */
    TEXT_CHART(AppResources.StringIds.fax_type_text_chart, AppResources.DrawableIds.ic_fax_type_text_chart, FaxOriginalTypeAttribute.TEXT_CHART),
    /** 文字/線画 */
    TEXT_LINE_ART(AppResources.StringIds.fax_type_text_line_art, AppResources.DrawableIds.ic_fax_type_text_line_art, FaxOriginalTypeAttribute.TEXT_LINE_ART),
    /** 写真 */
    PHOTO(AppResources.StringIds.fax_type_photo, AppResources.DrawableIds.ic_fax_type_photo, FaxOriginalTypeAttribute.PHOTO);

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
    private FaxOriginalType(int nameId, int detailId, AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        // Every constant here passes a drawable, so unlike the enums that pass 0, this names an
        // icon for each type.
        return this.detailId;
    }

    @Override
    public Object getValue() {
        // Forwards to the attribute each time; the enum caches nothing.
        return this.attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return this.nameId;
    }
}
