/*
 * Lists the fax original size choices: an AUTO entry plus ten fixed sizes. Each is tied to a label
 * string, an SEF or LEF icon and the FaxOriginalSizeAttribute of the same name. getValue reads the
 * value from that attribute, and getCategory returns the icon.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalSizeAttribute;

public enum FaxOriginalSize implements ValuedItem {
    /** 自動 */
    AUTO(AppResources.StringIds.fax_size_auto, 0, FaxOriginalSizeAttribute.AUTO),
    /** A3 / B4 */
    // @formatter:off
    A3SEF(AppResources.StringIds.fax_size_a3_sef, AppResources.DrawableIds.ic_size_sef, FaxOriginalSizeAttribute.A3SEF),
    B4SEF(AppResources.StringIds.fax_size_b4_sef, AppResources.DrawableIds.ic_size_sef, FaxOriginalSizeAttribute.B4SEF),
    // @formatter:on
    /** A4 */
    // @formatter:off
    A4LEF(AppResources.StringIds.fax_size_a4_lef, AppResources.DrawableIds.ic_size_lef, FaxOriginalSizeAttribute.A4LEF),
    /**
     * A size offered in both forms gets one constant per form, each with its own attribute and
     * icon, so they appear as separate entries.
     */
    A4SEF(AppResources.StringIds.fax_size_a4_sef, AppResources.DrawableIds.ic_size_sef, FaxOriginalSizeAttribute.A4SEF),
    // @formatter:on
    /** Ledger */
    // @formatter:off
    _11x17SEF(AppResources.StringIds.fax_size_11x17_sef, AppResources.DrawableIds.ic_size_sef, FaxOriginalSizeAttribute._11x17SEF),
    // @formatter:on
    /** Legal / Letter */
    // @formatter:off
    _8Hx14SEF(AppResources.StringIds.fax_size_8hx14_sef, AppResources.DrawableIds.ic_size_sef, FaxOriginalSizeAttribute._8Hx14SEF),
    /**
     * Names that start with a digit get a leading underscore, because a Java identifier cannot
     * begin with a digit.
     */
    _8Hx11LEF(AppResources.StringIds.fax_size_8hx11_lef, AppResources.DrawableIds.ic_size_lef, FaxOriginalSizeAttribute._8Hx11LEF),
    _8Hx11SEF(AppResources.StringIds.fax_size_8hx11_sef, AppResources.DrawableIds.ic_size_sef, FaxOriginalSizeAttribute._8Hx11SEF),
    // @formatter:on
    /** 5.5x8.5 */
    // @formatter:off
    _5Hx8HLEF(AppResources.StringIds.fax_size_5hx8h_lef, AppResources.DrawableIds.ic_size_lef, FaxOriginalSizeAttribute._5Hx8HLEF),
    _5Hx8HSEF(AppResources.StringIds.fax_size_5hx8h_sef, AppResources.DrawableIds.ic_size_sef, FaxOriginalSizeAttribute._5Hx8HSEF);
    // @formatter:on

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
    private FaxOriginalSize(int nameId, int detailId, AttributeInterface attribute) {
        this.nameId = nameId;
        this.detailId = detailId;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {

        // AUTO passes 0. Every other constant passes ic_size_sef or ic_size_lef to match the
        // suffix of its name, e.g. A4LEF gives ic_size_lef.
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
