package com.velralio.smartdeviceconnector.viewmodel.filter;

/**
 * 入力フィルタータイプ。
 */
public enum InputFilterType {

    /** 数字、またはa-z, A-Zの英字のみ入力できます。 */
    ALNUM,

    /** ASCII 文字のみ入力できます。 */
    ASCII,

    /** 半角の数と英字のみ入力できます。 */
    HALF_WIDTH_ALPHANUMERIC,

    /** 半角の数のみ入力できます。 */
    HALF_WIDTH_NUMBER,

    /** IP アドレスのみ入力できます。 */
    IP_ADDRESS,

    /** IPホスト入力 */
    IP_HOST,

    /** ログインユーザー名 */
    LOGIN_USER_NAME,

    /** ポート番号のみ入力できます。 */
    PORT_NUMBER,

    /** 共有名入力 */
    SHARE_NAME,

    /** ファイル名入力 */
    FILE_NAME,

    /**
     * New constants go above this semicolon. Each one also needs a case in
     * InputFilters.createFilter.
     */
    ;
}
