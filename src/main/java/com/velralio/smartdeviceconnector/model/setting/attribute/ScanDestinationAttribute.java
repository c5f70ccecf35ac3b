/*
 * Maps scan destinations to the Integer codes 0 to 4: saving to a file, or sending to mail, a
 * presentation, a whiteboard or a multifunction device. UNKNOWN takes 5 for a destination that
 * cannot be determined.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public enum  ScanDestinationAttribute implements AttributeInterface {
    /**
     * 設定 送信先種別：ファイル保存
     */
    SAVE_TO_FILE(0),

    /**
     * 設定 送信先種別：メール送信
     */
    SEND_TO_MAIL(1),

    /**
     * 設定 送信先種別：プレゼンテーションへ送信
     */
    SEND_TO_PJS(2),

    /**
     * 設定 送信先種別：電子ホワイトボードへ送信
     */
    SEND_TO_IWB(3),

    /**
     * 設定 送信先種別：複合機へ送信
     */
    SEND_TO_MFP(4),

    /**
     * 判別不能
     */
    UNKNOWN(5),
    ;

    ScanDestinationAttribute(Object value) {
        mValue = value;
    }

    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }
}
