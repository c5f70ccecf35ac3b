package com.velralio.mobilesdk;

import javax.annotation.Nonnull;

/**
 * パスワード種別を表す列挙型
 */
enum PasswordType {

    /**
     * パスワード種別1
     */
    _pw1("pw1", 1);

    /**
     * 種別名
     */
    private final String name;

    /**
     * パスワード種別値
     */
    private final int code;

    /**
     * コンストラクタ
     *
     * @param name 種別名
     * @param code パスワード種別値
     */
    PasswordType(final String name, final int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * 標準パスワード種別を取得します。
     *
     * @return 標準パスワード種別
     */
    @Nonnull
    static PasswordType getDefault() {
        // There is only one constant, so the default and the fallback are the same value.
        return _pw1;
    }

    /**
     * フォールバックするパスワード種別を取得します。
     *
     * @return フォールバック時のパスワード種別
     * @see #getDefault()
     */
    @Nonnull
    static PasswordType getFallback() {
        // The fallback is the same as the default while only _pw1 exists.
        return _pw1;
    }

    /**
     * パスワード種別値を取得します。
     *
     * @return パスワード種別値
     */
    int getCode() {
        return code;
    }

    /**
     * パスワード種別名を取得します。
     *
     * @return 種別名
     */
    @Nonnull
    String getName() {
        return name;
    }
}
