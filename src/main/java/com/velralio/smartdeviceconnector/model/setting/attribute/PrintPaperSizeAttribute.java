/*
 * Maps print paper sizes to an Integer code plus a width and a height. These match the standard
 * millimetre sizes: A4 is 210 by 297, and 8 1/2 by 11 inches is rounded to 216 by 279.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * 用紙サイズ属性
 */
public enum PrintPaperSizeAttribute implements AttributeInterface {

    /**
     * A4
     */
    A4(0, 210, 297),

    /**
     * A5
     */
    A5(1, 148, 210),

    /**
     * A3
     */
    A3(2, 297, 420),

    /**
     * B4
     */
    B4(3, 257, 364),

    /**
     * B5
     */
    B5(4, 182, 257),

    /**
     * 5 1/2" x 8 1/2"
     */
    _5Hx8H(5, 140, 216),

    /**
     * 8 1/2" x 11"
     */
    _8Hx11(6, 216, 279),

    /**
     * 11" x 17"
     */
    _11x17(7, 279, 432),

    /**
     * 8 1/2" x 14"
     */
    _8Hx14(8, 216, 356),

    /**
     * ハガキ
     */
    POSTCARD(10, 100, 148),

    /**
     * オリジナルサイズ
     */
    ORIGINAL(9, 0, 0);

    /**
     * 用紙サイズ属性対応のint値
     */
    private final Object mValue;

    /**
     * 用紙の幅
     */
    private final int mWidth;

    /**
     * 用紙の高さ
     */
    private final int mHeight;

    /**
     * PrintPaperSizeAttributeコンストラクタ
     *
     * @param value 用紙サイズ属性対応のint値
     */
    PrintPaperSizeAttribute(final Object value, final int width, final int height){
        // Codes are not ordinals: POSTCARD is 10 and ORIGINAL is 9, though they are declared in
        // the reverse order. Look sizes up by value, never by ordinal.
        mValue =  value;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * ORIGINAL has no fixed size and returns 0 here and from getHeight. A ratio of the two would
     * divide by zero for it.
     */
    public int getWidth() { return mWidth; }

    public int getHeight() { return mHeight; }

}
