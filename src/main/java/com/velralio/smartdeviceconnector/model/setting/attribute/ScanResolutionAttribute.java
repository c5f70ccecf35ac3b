package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum ScanResolutionAttribute implements AttributeInterface {

    /**
     * 設定 解像度：DPI100
     */
    DPI_100(0),

    /**
     * 設定 解像度：DPI200
     */
    DPI_200(1),

    /**
     * 設定 解像度：DPI300
     */
    DPI_300(2),

    /**
     * 設定 解像度：DPI400
     */
    DPI_400(3),

    /**
     * 設定 解像度：DPI600
     */
    DPI_600(4);

    /**
     * 解像度を表す値
     */
    private final Object mValue;

    /**
     * ScanResolutionAttributeコンストラクタ
     *
     * @param value 解像度を表す値
     */
    ScanResolutionAttribute(final Object value){
        mValue = value;
    }

    /**
     * The code is an index, not the DPI itself; for example DPI_300 returns 2.
     */
    @Override
    public Object getValue(){
        return mValue;
    }
}
