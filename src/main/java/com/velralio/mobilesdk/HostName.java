/*
 * Holds a validated host name. create checks that the string is 1 to 127 characters long and then
 * that it passes StringUtils.isValidHostname, throwing IllegalArgumentException with one shared
 * message for either failure. toString shows the value only in masked form.
 */
package com.velralio.mobilesdk;

import androidx.annotation.Size;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * ホスト名
 */
public final class HostName {

    /**
     * ホスト名の最小文字数
     */
    private static final int MIN_LENGTH = 1;

    /**
     * ホスト名の最大文字数
     */
    private static final int MAX_LENGTH = 127;


    /**
     * ホスト名設定エラーメッセージ
     */
    private static final String HOST_NAME_ERROR_MESSAGE = "'hostName' " //
            + "must consist only half-width English numbers " //
            + "and '-'(hyphen) and '.'(dot), " //
            + "and the character length " //
            + "of 'hostName' must be 1 to 127.";


    /**
     * ホスト名
     */
    private String hostName;

    /**
     * コンストラクタ
     */
    HostName() {
    }

    /**
     * ホスト名インスタンスを生成します。
     *
     * @param hostName ホスト名
     * @return ホスト名インスタンス
     * @throws IllegalArgumentException ホスト名フォーマットが不正な場合
     */
    public static HostName create(final @Size(max = MAX_LENGTH, min = MIN_LENGTH) String hostName) //
            throws IllegalArgumentException {

        HostName instance = new HostName();

        // Length is checked first, so an empty string or a 128-character string is rejected before
        // the character check runs.
        if (!StringUtils.isLengthInRange(hostName, MIN_LENGTH, MAX_LENGTH)) {

            throw new IllegalArgumentException(HOST_NAME_ERROR_MESSAGE);
        }

        if (!StringUtils.isValidHostname(hostName)) {
            throw new IllegalArgumentException(HOST_NAME_ERROR_MESSAGE);
        }

        instance.hostName = hostName;

        return instance;
    }

    /**
     * ホスト名の取得
     *
     * @return ホスト名
     */
    public @Nonnull String getHostName() {
        return this.hostName;
    }

    /**
     * ホスト名のセット
     *
     * @param hostName ホスト名
     */
    void setHostName(final String hostName) {
        // Unlike create, this stores the value with no length or character checks.
        this.hostName = hostName;
    }

    /**
     * 文字列変換
     *
     * @return 文字列
     */
    @Override
    public @Nonnull String toString() {

        Map<String, String> map = new HashMap<String, String>();

        // A null name gives "{}" because the key is left out; otherwise the result is a one-entry
        // map string holding the masked value.
        if (this.hostName != null) {
            map.put("hostname", Logger.maskSensitive(this.hostName));
        }

        return map.toString();
    }
}
