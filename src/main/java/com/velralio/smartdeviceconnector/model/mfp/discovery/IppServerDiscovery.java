/*
 * Discovers a single printer behind an IPP server URL instead of searching the network. discover
 * parses and checks the stored URL, then asks an IppJobValidator to validate a job at that URL
 * with optional credentials, and the callback turns the outcome into one listener notification. On
 * success it builds one MfpDeviceInfo from the URL host and from a printer name taken from the URL
 * path, adds it to the inherited discoveredDevices list and reports SERVER_DISCOVERY_SUCCESS.
 * Every failure path reports SERVER_DISCOVERY_FAILED with a reason.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.ipp.Credentials;
import com.velralio.smartdeviceconnector.model.ipp.ErrorCategory;
import com.velralio.smartdeviceconnector.model.ipp.IppCallback;
import com.velralio.smartdeviceconnector.model.ipp.IppJobValidator;
import com.velralio.smartdeviceconnector.model.ipp.IppResponse;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * IPPサーバで発見処理<br>
 * 発見したMFPの情報はIPPサーバの情報です。
 *
 */
public class IppServerDiscovery extends DiscoveryTask {

    /** IPPサーバのURL */
    private String serverUrl;
    /** ユーザ名 */
    private String userName;
    /** パスワード */
    private String password;

    /**
     * コンストラクタです。
     * @param serverUrl IPPサーバのURL
     * @param userName ユーザ名
     * @param password パスワード
     */
    protected IppServerDiscovery(String serverUrl, String userName, String password) {
        this.serverUrl = serverUrl;
        this.userName = userName;
        this.password = password;

    }

    /**
     * ユーザ名、パスワードからCredentials認証情報を作成する
     * @return ユーザ名が設定済の場合、認証情報。未設定の場合、null。
     */
    private Credentials createCredentials() {
        // A password is sent only together with a user name; when the user name is null no
        // credentials object is created, even if a password was given.
        return (userName != null ? new Credentials(userName, password) : null);
    }

    /**
     * IPPサーバのURLにアクセスして、プリンタ情報を取得する
     */
    @Override
    void discover() {

        // IPPサーバのURLをパース
        URL printerUrl = parseServerUrl();
        // A null, malformed or unsupported URL is reported as PRINT_SERVER_NOT_FOUND without any
        // network request being made.
        if (printerUrl ==  null) {
            // パース失敗時
            notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null,
                    MfpDiscoveryListener.DiscoveryError.PRINT_SERVER_NOT_FOUND);
            return;
        }
        IppJobValidator jobValidator = new IppJobValidator();
        jobValidator.validateJob(printerUrl, createCredentials(), new IppCallback() {
            @Override
            public void onFailure(ErrorCategory erCategory, Credentials credentials) {
                // Only NOT_AUTHENTICATED is told apart, and every other failure category is
                // reported as DEVICE_NOT_FOUND.
                MfpDiscoveryListener.DiscoveryError error;
                // 認証エラーの時
                if (erCategory.equals(ErrorCategory.NOT_AUTHENTICATED)) {
                    error = MfpDiscoveryListener.DiscoveryError.SERVER_AUTHENTICATION_ERROR;
                } else {
                    error = MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND;
                }
                notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null, error);
            }

            @Override
            public void onResponse(IppResponse response, Credentials credential) {
                String printerName = extractPrinterName(printerUrl);

                // The printer name goes into the share name slot, so a non-empty name makes
                // MfpDeviceInfo a print server with print capability only. The null PDL list
                // becomes the default [1], and useIpp is true with the original server URL kept.
                MfpDeviceInfo mfpDeviceInfo = new MfpDeviceInfo(
                        printerUrl.getHost(),
                        MyApplication.getInstance().getString(AppResources.StringIds.ipp_server_model_name),
                        null,
                        printerName,
                        null,
                        userName,
                        password,
                        null,
                        null,
                        null,
                        null,
                        true,
                        serverUrl);
                // The device name is set separately because this constructor has no device name
                // parameter; a URL path that fits neither format gives an empty name.
                mfpDeviceInfo.setDeviceName(printerName);
                discoveredDevices.add(mfpDeviceInfo);

                notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_SUCCESS, discoveredDevices, null);
            }
        });


    }

    /**
     * プリンタURLからプリンタ名を取得する。<br>
     * この処理は2種類のURLフォーマットに対応する。
     * <ul>
     * <li>/{PrinterName}と2つのパートからなるもの。</li>
     * <li>/printers/{PrinterName}/.printerと、4つのパートからなるもの。</li>
     * </ul>
     * 上記に当てはまらない場合には空白文字列を返す。
     *
     * @param printerUrl プリンタURL
     * @return プリンタ名。
     */
    private String extractPrinterName(URL printerUrl) {

        // URLのpath部分を、"/"で分割する。
        String path = printerUrl.getPath();
        // String.split drops trailing empty strings, so "/printers/office/.printer" gives ["",
        // "printers", "office", ".printer"] and "/office/" gives ["", "office"].
        String[] segments = path.split("/");

        // printerUrlがホスト名のみ、又は空の場合(segmentsの要素数が0又は1)、プリンタ名ではありえない。
        if (segments.length < 2) {
            return "";
        }

        // segmentsが4つ未満の場合 : segments[0]は空、segments[1]はプリンタ名、と考えられる。
        // segmentsが4つ以上の場合 : segments[0]は空、segments[1]はprinters、segments[2]はプリンタ名、
        //                       segments[3]は.printerの筈。
        String printerName = "";

        // With four or more segments only the /printers/{name}/.printer shape is accepted, so
        // "/a/b/c" yields an empty name. With two or three segments the element after the leading
        // slash is used, so "/a/b" yields "a".
        if (4 <= segments.length) {
            if (segments[0].equals("") && segments[1].equals("printers") && segments[3].equals(".printer")) {
                printerName = segments[2];
            }
        } else {
            if (segments[0].equals("")) {
                printerName = segments[1];
            }
        }

        return printerName;

    }

    /**
     * IPPサーバのURLからURLオブジェクトを作成する。<br>
     * URL作成に失敗した場合、nullを返す。<br>
     * @return URLオブジェクト 作成できなかった場合にはnullが返る。
     */
    private URL parseServerUrl()  {

        URL url = null;

        if (serverUrl == null) {
            return null;
        }

        try {
            url = new URL(serverUrl);

            // サポートしないprotocolの場合はエラーとする。
            String protocol = url.getProtocol();
            // new URL already rejects protocols that have no handler; this check narrows the
            // remaining ones, for example ftp, down to http and https only.
            if (!protocol.equals("https") && !protocol.equals("http")) {
                throw new MalformedURLException("Unsupported protocol.");
            }

            // ホスト名が空の場合はエラーとする。
            if (TextUtils.isEmpty(url.getHost())) {
                throw new MalformedURLException("Host is empty.");
            }

            // パスが"/"のみの場合も、PrinterUrlとしてはエラーとする。
            String path = url.getPath();
            if (TextUtils.isEmpty(path) || path.length() < 2) {
                throw new MalformedURLException("Path is too short.");
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Every validation failure ends in this catch, so callers only ever see null.
            url = null;
        }

        return url;
    }

}
