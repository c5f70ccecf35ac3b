/*
 * Turns a print job error code into a NetworkInfoStatus when the print server reported either no
 * network settings or only ad hoc settings.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

/**
 * プリントサーバーとのエラー情報のマッピングを提供します。
 */
public final class NetworkInfoMapper {

    private NetworkInfoMapper() { }

    /**
     * 接続先オフラインプリントサーバー端末がネットワーク設定を保持していないエラーまたは
     * ネットワーク設定の方式がアドホックモードであるエラーを{@link ErrorCode#INVALID_FORMAT}から特定し
     * {@link NetworkInfoStatus}にマッピングします。
     *
     * @param errorCode 接続先オフラインプリントサーバー端末から受信したエラー情報
     * @return {@link NetworkInfoStatus}
     */
    public static NetworkInfoStatus toNetworkInfoStatus(PrintJobController.ErrorCode errorCode) {
        // Only INVALID_FORMAT with one of two exact messages maps to a status. Every other code,
        // an empty or null message, or a different message returns null. A null errorCode throws
        // NullPointerException from the switch.
        switch (errorCode) {
            case INVALID_FORMAT:
                String errorMessage = errorCode.getMessage();
                if (TextUtils.isEmpty(errorMessage)) {
                    return null;
                } else if (errorMessage.equals("has no network info.")) {
                    // ネットワーク設定の方式がない
                    return NetworkInfoStatus.HAS_NO_NETWORK_INFO;
                } else if (errorMessage.equals("has only adHoc network info.")) {
                    // ネットワーク設定の方式がアドホックモード
                    return NetworkInfoStatus.HAS_ONLY_AD_HOC_NETWORK_INFO;
                }
                // An INVALID_FORMAT message that matches neither text breaks out to the shared
                // null return.
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * プリントサーバーとのエラー情報のステータスを定義します。
     */
    public enum NetworkInfoStatus {
        /**
         * プリントサーバーがアドホックモードであること
         */
        HAS_ONLY_AD_HOC_NETWORK_INFO,
        /**
         * プリントサーバーがネットワーク構成を持たないこと
         */
        HAS_NO_NETWORK_INFO,
    }
}
