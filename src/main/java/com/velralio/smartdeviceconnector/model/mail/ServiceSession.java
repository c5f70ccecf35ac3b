package com.velralio.smartdeviceconnector.model.mail;

import android.os.Build;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.eas.EasAccountInfo;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import settings.DeviceId;

/**
 * EASのセッション情報
 *
 */
//サービスセッション クラス
class ServiceSession implements EasAccountInfo {

    /** ユーザー名 */
    private String userName;

    /** メールアドレス */
    private String email;

    /** パスワード */
    private String password;

    /** デバイスID */
    private String deviceId;

    /** デバイスモデル */
    private String deviceModel;

    /** 保存していたくプロトコルバージョン */
    private String protocolVersion;

    /** サポートしているくプロトコルバージョンの集合 */
    private List<String> protocolVersions;

    /** サービスが持つポリシーの一覧 */
    private List<String> policies;

    /** ActiveSync サーバーの URL（設定されている場合） */
    private String serverUrl;

    /**
     * コンストラクタです。
     *
     * @param email
     *            メールアドレス
     * @param password
     *            メールアカウントパスワード
     * @param userName
     *            ユーザー名
     */
    ServiceSession(String email, String password, String userName) {
        this.email = email;
        this.password = password;
        this.userName = userName;
        // The device ID is read from or created in persistent settings, so it stays the same
        // across sessions and app restarts until that setting is cleared.
        this.deviceId = generateDeviceId();
        this.deviceModel = Build.MODEL;
        // "0" means no protocol version has been stored yet; it is returned as is by
        // getStoredProtocolVersion.
        this.protocolVersion = "0";
    }

    /**
     * デバイスID取得処理
     * @return デバイスID
     */
    private String generateDeviceId() {

        // UUIDを取得する
        SettingInterface setting =
        		SettingFactory.createSetting(SettingType.UUID, null);
        String key = DeviceId.DEVICE_UUID.getKey();
        String uuid = (String)setting.getValue(key);

        // Empty or missing UUID counts as unset; a new random one is created and saved, so later
        // calls reuse it.
        if (TextUtils.isEmpty(uuid)) {

            // UUIDが未設定の場合はUUIDを作成する
            uuid = UUID.randomUUID().toString().toUpperCase();
            // UUIDを保存する
            setting.setValue(key, uuid);
        }

        // "-"(ハイフォン)を除去して返却する
        return uuid.replaceAll("-", "");
    }

    /**
     * 最新のプロトコルを取得する.
     *
     * @return 最新のプロトコル
     */
    private String getMaxProtocolVersion() {

        // Returns null when the server's version list is null or empty, so getProtocolVersion can
        // return null.
        if (!hasProtocolVersions()) {
            return null;
        }
        // Versions are compared as numbers, not strings, so "14.1" ranks above "2.5". A value that
        // does not parse as a float throws NumberFormatException.
        return Collections.max(
                protocolVersions,
                new Comparator<String>() {

                    @Override
                    public int compare(String v1, String v2) {

                        // Float comparison treats "12.0" and "12" as equal; whichever
                        // Collections.max keeps is returned unchanged.
                        return Float.compare(Float.parseFloat(v1), Float.parseFloat(v2));
                    }
                });
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.eas.EasAccountInfo#getUserName()
     */
    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * The server: the user name holds it as typed or as autodiscover found it; else the address's domain.
     */
    @Override
    public String getHost() {
        return TextUtils.isEmpty(userName) ? EasAccountInfo.super.getHost() : userName;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.eas.EasAccountInfo#getEmail()
     */
    @Override
    public String getEmail() {
        return email;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.eas.EasAccountInfo#getDeviceId()
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.eas.EasAccountInfo#getDeviceModel()
     */
    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.eas.EasAccountInfo#getPassword()
     */
    @Override
    public String getPassword() {
        return password;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.eas.EasAccountInfo#getStoredProtocolVersion()
     */
    @Override
    public String getStoredProtocolVersion() {
        return this.protocolVersion;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.eas.EasAccountInfo#getProtocolVersion()
     */
    @Override
    public String getProtocolVersion() {
        return getMaxProtocolVersion();
    }

    /**
     * サーバーでサポートしているくプロトコルバージョン情報を保持しているかどうか.
     *
     * @return サーバーでサポートしているくプロトコルバージョン情報を保持している:true
     */
    boolean hasProtocolVersions() {
        // An empty list is treated the same as no list.
        return protocolVersions != null && protocolVersions.size() > 0;
    }

    /**
     * プロビジョニングコマンドがサポートされているかどうかを返す.
     *
     * @return プロビジョニングコマンドがサポートされている:true
     */
    // プロビジョニングコマンドサポートチェック処理
    boolean hasProvision() {
        // Null policies mean provisioning is not supported; the match is exact and case-sensitive.
        return policies != null && policies.contains("Provision");
    }

    /**
     * ユーザー名を設定します。
     *
     * @param userName
     *            ユーザー名
     */
    void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * パスワードを設定します。
     *
     * @param password
     *            パスワード
     */
    void setPassword(String password) {
        this.password = password;
    }

    /**
     * プロトコルバージョンを設定します。
     *
     * @param protocolVersion
     *            プロトコルバージョン
     */
    void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * ActiveSync サーバーの URL を設定します。null ならメールアドレスのドメインを使います。
     *
     * @param serverUrl サーバー URL
     */
    void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * ポリシーを設定します。
     *
     * @param policies
     *            ポリシー
     */
    void setPolicies(List<String> policies) {
        this.policies = policies;
    }

    /**
     * プロトコルバージョン配列を設定します。
     *
     * @param protocolVers
     *            プロトコルバージョン配列
     */
    void setProtocolVersions(List<String> protocolVers) {
        // The list is stored by reference, so later changes by the caller change what
        // getMaxProtocolVersion sees.
        protocolVersions = protocolVers;
    }

    /**
     * メールアドレスを設定します。
     *
     * @param email
     *            メールアドレス
     */
    void setEmail(String email) {
        this.email = email;
    }
}
