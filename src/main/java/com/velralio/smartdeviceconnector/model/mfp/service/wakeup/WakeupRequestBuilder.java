/*
 * Builds the two OkHttp requests used for sleep recovery: a GET to the status path and a JSON POST
 * to the wakeup path, both aimed at the host of the stored connection. The status request uses the
 * connection's HTTP port, while the wakeup request uses a fixed port. When the connection has no
 * port or host information, a logged default is used instead. The wakeup POST carries whatever
 * JSON body the caller passes, so the same builder serves both the recovery request and the panel
 * unlock request.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.wakeup;

import android.net.Uri;

import com.velralio.mobilesdk.HostName;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.PortSettings;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * スリープ・復帰要求のリクエストパラメータを作成します。
 * 
 */
class WakeupRequestBuilder {

    /**
     * JSONリクエストヘッダ
     */
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * Content-Type ヘッダー
     */
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Accept ヘッダー
     */
    final private static String HEADER_ACCEPT = "Accept";

    /**
     * Json
     */
    final private static String MIME_JSON = "application/json";

    /**
     * スリープ復帰に利用するMFPのURLです。
     */
    private static final String WAKEUP_PATH = "/rws/sop/qrCodeApp/wakeup";

    /**
     * スリープ復帰に利用するMFPのステータス情報URLです。
     */
    private static final String WAKEUP_STATUS_PATH = "/rws/sop/qrCodeApp/wakeup/status";

    /**
     * ログ
     */
    private static final Logger LOG = LoggerFactory.getLogger(WakeupRequestBuilder.class);

    /**
     * MFPの接続情報
     */
    private NetworkConnection connectionInfo;

    /**
     * コンストラクタ
     * 
     * @param connectionInfo
     *            MFPの接続情報
     */
    WakeupRequestBuilder(@Nonnull final NetworkConnection connectionInfo) {
        // The connection is kept by reference, so its host and port are read each time a request
        // is built, not at construction.
        this.connectionInfo = connectionInfo;
    }

    /**
     * ステータス取得URIを作成します。
     * 
     * @param connectionInfo
     *            MFPの接続情報
     * @return ステータス取得URI
     */
    @Nonnull
    private Uri buildStatusUri(@Nonnull final NetworkConnection connectionInfo) {
        PortSettings portInfo = connectionInfo.getPort();
        String wakeupPort;
        // Missing port information falls back to the default instead of failing, and a present
        // PortSettings always supplies its HTTP port.
        if (portInfo == null) {
            // ポート情報が取得できない場合はデフォルト値を利用する
            LOG.warn("[wakeup request] PortInfo is empty. Use 53080(default).");
            wakeupPort = "53080";
        } else {
            wakeupPort = String.valueOf(portInfo.getHttpPort());
        }

        HostName networkInfo = connectionInfo.getNetwork();
        String wakeupIp;
        if (networkInfo == null) {
            // ネットワークアドレスが取得できない場合はデフォルト値を利用する
            LOG.warn("[wakeup request] NetworkInfo is empty. Use 192.168.20.1(default).");
            wakeupIp = "192.168.20.1";
        } else {
            wakeupIp = networkInfo.getHostName();
        }
        return Uri.parse("http://" + wakeupIp + ":" + wakeupPort + WAKEUP_STATUS_PATH);
    }

    /**
     * スリープ・復帰要求URIを作成します。
     * 
     * @param connectionInfo
     *            MFPの接続情報
     * @return スリープ・復帰要求URI
     */
    @Nonnull
    private Uri buildWakeupUri(@Nonnull final NetworkConnection connectionInfo) {
        // Uses the same host fallback as buildStatusUri, but the port is fixed and never comes
        // from the connection.
        HostName networkInfo = connectionInfo.getNetwork();
        String wakeupIp;
        if (networkInfo == null) {
            // ネットワークアドレスが取得できない場合はデフォルト値を利用する
            LOG.warn("[wakeup request] NetworkInfo is empty. Use 192.168.20.1(default).");
            wakeupIp = "192.168.20.1";
        } else {
            wakeupIp = networkInfo.getHostName();
        }
        return Uri
                .parse("http://" + wakeupIp + ":55101" + WAKEUP_PATH);
    }

    /**
     * ステータス取得リクエストを作成します。
     * 
     * @return ステータス取得リクエスト
     */
    public Request buildStatusRequest() {
        // A plain GET with no extra headers; the URI is rebuilt from the current connection on
        // every call.
        Uri uri = buildStatusUri(connectionInfo);

        return new Request.Builder()
                .url(uri.toString()).get().build();
    }

    /**
     * スリープ・復帰要求リクエストを作成します。
     * 
     * @param body
     *            リクエストボディ
     * 
     * @return スリープ・復帰要求リクエスト
     */
    public Request buildWakeupRequest(@Nonnull JSONObject body) {
        Uri uri = buildWakeupUri(connectionInfo);

        // Sends the body's JSON text as the POST entity with a UTF-8 JSON content type, and asks
        // for a JSON reply through the Accept header.
        return new Request.Builder()
                .url(uri.toString()).addHeader(HEADER_CONTENT_TYPE, MIME_JSON)
                .addHeader(HEADER_ACCEPT, MIME_JSON)
                .post(RequestBody.create(MediaType.get(JSON_CONTENT_TYPE),
                        body.toString()))
                .build();
    }

}
