/*
 * Enumerates the print paper sizes offered as list items, each binding a string resource to a
 * PrintPaperSizeAttribute. getValue forwards to that attribute, so a selected constant yields the
 * value the print settings use. No constant supplies a drawable, so every second argument is 0.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;

/**
 * 印刷時のサイズを表すEnumです.
 *
 */
public enum PaperSizeItem implements ValuedItem  {
    /**
     * The second argument is 0 for every constant here, so getCategory returns 0 for all of them.
     */
    A4(R.string.paper_size_a4, 0, PrintPaperSizeAttribute.A4),
    A5(R.string.paper_size_a5, 0, PrintPaperSizeAttribute.A5),
    A3(R.string.paper_size_a3, 0, PrintPaperSizeAttribute.A3),
    B4(R.string.paper_size_b4, 0, PrintPaperSizeAttribute.B4),
    B5(R.string.paper_size_b5, 0, PrintPaperSizeAttribute.B5),
    _5Hx8H(R.string.paper_size_5hx8h, 0, PrintPaperSizeAttribute._5Hx8H),
    _8Hx11(R.string.paper_size_8hx11, 0, PrintPaperSizeAttribute._8Hx11),
    _11x17(R.string.paper_size_11x17, 0, PrintPaperSizeAttribute._11x17),
    _8Hx14(R.string.paper_size_8hx14, 0, PrintPaperSizeAttribute._8Hx14),
    POSTCARD(R.string.paper_size_postcard, 0, PrintPaperSizeAttribute.POSTCARD),
    /**
     * ORIGINAL goes through the same path as the fixed sizes: its label comes from the string
     * resource and its value from PrintPaperSizeAttribute.ORIGINAL.
     */
    ORIGINAL(R.string.paper_size_original, 0, PrintPaperSizeAttribute.ORIGINAL),
;

    private int iconId;
    private int labelId;
    private AttributeInterface attribute;

    /**
     * コンストラクタ.
     *
     * @param labelId
     *            ラベルのリソースID
     * @param iconId
     *            アイコンのリソースID
     * @param attribute
     *            代表する属性値
     */
    private PaperSizeItem(int labelId, int iconId, AttributeInterface attribute) {
        // The arguments are stored crosswise, label into iconId and icon into labelId. Any change
        // to these fields must keep the getters below consistent with that.
        this.iconId = labelId;
        this.labelId = iconId;
        this.attribute = attribute;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCategory() {
        return labelId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue() {
        // The value comes entirely from the attribute, and the enum adds no conversion of its own.
        return attribute.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLabelResId() {
        // Returns the first constructor argument, which is the string resource id passed as
        // labelId.
        return iconId;
    }
}
