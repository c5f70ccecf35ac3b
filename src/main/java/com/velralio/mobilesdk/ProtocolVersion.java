package com.velralio.mobilesdk;

/**
 * プロトコルバージョンを表す列挙型
 */
enum ProtocolVersion {

    /**
     * プロトコルバージョン 000
     */
    _000("000", 0) {

        @Override
        void handle(final NfcDataParser nfcDataParser) {
            // 000は未サポートのため、旧バージョンステータスを設定する。
            nfcDataParser.notifyError(ParseTask.ParseStatus.OLD_VERSION);
        }
    },

    /**
     * プロトコルバージョン 001
     */
    _001("001", 1),

    /**
     * プロトコルバージョン 002
     */
    _002("002", 2),

    /**
     * プロトコルバージョン 003
     */
    _003("003", 3),

    /**
     * プロトコルバージョン フューチャーバージョン
     */
    FUTURE("", -1) {

        @Override
        void handle(final NfcDataParser nfcDataParser) {
            // 新しいプロトコルバージョンの場合、フューチャーバージョンステータスを設定する。
            nfcDataParser.notifyError(ParseTask.ParseStatus.FUTURE_VERSION);
        }
    },

    /**
     * プロトコルバージョン 不明
     */
    UNKNOWN("", -1) {

        @Override
        void handle(final NfcDataParser nfcDataParser) {
            // 不明なバージョンの場合、不正フォーマットステータスを設定する。
            nfcDataParser.notifyError(ParseTask.ParseStatus.INVALID_FORMAT);
        }
    };

    /**
     * コード文字列。
     */
    private final String code;

    /**
     * プロトコルのバージョンを表す数値。
     */
    private final int level;

    /**
     * コンストラクタ。
     * 
     * @param code コード文字列
     * @param level プロトコルのバージョンを表す数値
     */
    ProtocolVersion(final String code, final int level) {
        this.code = code;
        this.level = level;
    }

    /**
     * コード文字列からプロトコルバージョンインスタンスを生成します。
     * 
     * @param code コード文字列
     * @return プロトコルバージョンインスタンス
     */
    static ProtocolVersion fromCode(final String code) {
        ProtocolVersion ret = UNKNOWN;

        try {
            // The code must parse as a decimal number first; anything non-numeric maps to UNKNOWN,
            // not to FUTURE.
            int nfcDeviceInfoVersion = HexStringConverter.parseDecimal(code);

            // Any number above latest() is FUTURE even without a matching code, so "004" gives
            // FUTURE while "01" gives UNKNOWN.
            if (nfcDeviceInfoVersion > ProtocolVersion.latest().getLevel()) {
                return FUTURE;
            }

        } catch (NumberFormatException e) {
            Logger.warnWithThrowable("codeOf", "catch NumberFormatException", e);
            return UNKNOWN;
        }

        // The match is on the exact string, so a numeric but differently padded code such as "3"
        // falls through to UNKNOWN. FUTURE and UNKNOWN have empty codes and match only an empty
        // input, which parseDecimal has already handled.
        for (final ProtocolVersion type : values()) {
            if (type.code.equals(code)) {
                ret = type;
            }
        }
        return ret;
    }

    /**
     * 最新のプロトコルバージョンを取得します。
     * 
     * @return 最新のプロトコルバージョン
     */
    static ProtocolVersion latest() {
        // This must be moved along with each new constant; fromCode and isLegacy both compare
        // against it.
        return _003;
    }

    /**
     * 前のプロトコルバージョンを取得します。
     * 
     * @return 前のプロトコルバージョン
     */
    static ProtocolVersion previous() {
        return _002;
    }

    /**
     * プロトコルのバージョンを示す数値を取得します。
     * 
     * @return バージョンを表す数値
     */
    int getLevel() {
        return level;
    }

    /**
     * プロトコルのコード文字列を取得します。
     * 
     * @return コード文字列
     */
    String getCode() {
        return code;
    }

    /**
     * 旧デバイスかどうか判定します。
     * 
     * @return 旧デバイスの場合は「true」
     */
    boolean isLegacy() {
        // Only the latest version counts as not legacy, so the server port check in handle
        // applies to it alone.
        return this.getLevel() < ProtocolVersion.latest().getLevel();
    }

    /**
     * プロトコルバージョン依存のデバイス情報の解析処理を行います。
     * 
     * @param parser NFCデータパーサ
     */
    void handle(final NfcDataParser parser) {
        // This default handling serves _001 to _003; _000, FUTURE and UNKNOWN override it and set
        // a status without parsing.
        DeviceSearch deviceInfo = parser.parseDeviceInfo();
        if (deviceInfo == null) {
            parser.notifyError(ParseTask.ParseStatus.INVALID_FORMAT);
            return;
        }

        Logger.info("parse", "DeviceInfo : " + deviceInfo.toString());

        if (deviceInfo.getDeviceType() == null) {
            parser.notifyError(ParseTask.ParseStatus.UNSUPPORTED_DEVICE);
            return;
        }

        // Only non-legacy versions must carry the device's server ports (its admin connections);
        // older versions carry host addresses instead and are accepted without them.
        if (!this.isLegacy() //
                && (deviceInfo.getExtension() == null //
                        || deviceInfo.getExtension().getServerPorts().isEmpty())) {
            parser.notifyError(ParseTask.ParseStatus.INVALID_FORMAT);
            return;
        }

        parser.notifySuccess(deviceInfo);
    }
}
