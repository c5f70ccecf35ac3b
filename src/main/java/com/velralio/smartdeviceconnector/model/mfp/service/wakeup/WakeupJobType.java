package com.velralio.smartdeviceconnector.model.mfp.service.wakeup;

/**
 * 省電力モードの復帰要因を示します。<br>
 * 
 */
public enum WakeupJobType {
    /**
     * コピー
     */
    COPY("copy"),
    /**
     * スキャン
     */
    SCAN("scan"),
    /**
     * ファクス
     */
    FAX("fax"),
    /**
     * プリント
     */
    PRINT("print"),
    /**
     * WIM
     */
    WIM("wim"),
    /**
     * 登録
     */
    REGISTER("register"),
    /**
     * ログイン
     */
    LOGIN("login"),
    /**
     * nfc
     */
    NFC("nfc"),
    /**
     * いずれか<br>
     * ネットワーク接続状態で復帰を判定します。
     */
    ANY("any");

    /**
     * 区分コード
     */
    private final String label;

    /**
     * コンストラクタ<br>
     * 
     * @param label
     *            区分コード
     */
    private WakeupJobType(String label) {
        this.label = label;
    }

    /**
     * toString returns the wire label, not the constant name, so it is what goes into request
     * bodies and what available_job entries are compared against.
     */
    @Override
    public String toString() {
        return label;
    }
}
