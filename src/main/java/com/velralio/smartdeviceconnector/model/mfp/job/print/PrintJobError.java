package com.velralio.smartdeviceconnector.model.mfp.job.print;

/**
 * プリントジョブ応答でエラーが発生した場合のカテゴリ.
 */
public enum PrintJobError {

    /** 未接続 */
    CONNECTION_UNREACHABLE,

    /** 接続時応答タイムアウト */
    CONNECTION_TIMEOUT,

    /** ジョブの作成失敗 */
    JOB_CANNOT_CREATE,

    /** サーバ認証失敗 */
    SERVER_AUTHENTICATION,

    /** 不正な共有名 */
    INVALID_SHARE_NAME,

    /** サーバへのファイル書き込み失敗 */
    WRITE_FILE_TO_SERVER,

    /** 画像変換失敗 */
    CONVERT_IMAGE,

    /** 不正なドキュメントサイズ */
    INVALID_DOC_SIZE,

    /** ドキュメント枚数超過 */
    DOC_STOCK_COUNT_OVER,

    /** ネットワーク未接続 */
    NOT_CONNECTED_NETWORK,

    /** 不正なドキュメント */
    INVALID_DOCS,

    /** その他 */
    OTHER,
}
