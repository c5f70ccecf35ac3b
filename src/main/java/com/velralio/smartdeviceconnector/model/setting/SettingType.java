/*
 * Enumerates every group of persisted settings. Each constant binds a preference file name, the
 * full set of item keys that EncryptedSetting reads and resets, and an optional list of keys whose
 * already-saved String values are encrypted once when a setting object is first built. Several
 * constants reuse one item enum with different files, such as the four device connection types,
 * which share DeviceConnectionSetting, and LF_PRINT and KARACHI_PRINT, which share PrintSetting,
 * so their values are kept apart. The constant is also what SettingValidator and SettingOptions
 * switch on to choose print-specific checks and option filtering.
 */
package com.velralio.smartdeviceconnector.model.setting;

import settings.AgreedVersionSetting;
import settings.AgreementSetting;
import settings.AppFlagSetting;
import settings.AppStateSetting;
import settings.BleSensitivitySetting;
import settings.CacheSetting;
import settings.ConnectionMethod;
import settings.ConnectionStatusSetting;
import settings.CopySetting;
import settings.DeviceConnectionSetting;
import settings.DeviceId;
import settings.DialogTimeRecord;
import settings.FaxSetting;
import settings.FeatureFlag;
import settings.FeatureToggle;
import settings.FlurrySetting;
import settings.GuidanceSetting;
import settings.OfficeGuidanceSetting;
import settings.JobMethodSetting;
import settings.OAuthRegion;
import settings.PasscodeSettingKey;
import settings.PreviousItem;
import settings.PreviousVersion;
import settings.PjsSetting;
import settings.PrintJobSetting;
import settings.PrintPasswordSetting;
import settings.PrintSetting;
import settings.IwbSetting;
import settings.RsiDialogTime;
import settings.RsiEventSettingKey;
import settings.ScanJobSetting;
import settings.ScanSetting;
import settings.SentCount;
import settings.ServerSetting;
import settings.AuthRegisterSetting;
import settings.ServiceSetting;
import settings.ServiceType;
import settings.SettingKey;
import settings.PcVersionSetting;
import settings.WidiDeviceSetting;
import settings.WidiNetworkSetting;
import settings.WidiSetting;
import settings.AdminSetting;

/**
 * Every constant has a distinct prefName; two constants with the same name would read and write
 * one shared file and share its encryption flag. For example, NAVIGATION and NAVIGATION_UI_CUSTOM
 * both use ServiceSetting items but keep separate files, so values written through one are not
 * seen through the other.
 */
public enum SettingType {

    /**
     * コピー設定<br>
     * [ファイル名(pref)：CopyPref.xml]
     */
    COPY("CopyPref", CopySetting.values(), new SettingKey[] { CopySetting.COPIES }),
    /**
     * ファクス文書設定<br>
     * [ファイル名(pref)：FaxPref.xml]
     */
    FAX("FaxPref", FaxSetting.values(), new SettingKey[] { FaxSetting.ADDRESS, FaxSetting.ADDRESS_NAME }),
    /**
     * 印刷設定<br>
     * [ファイル名(pref)：PrintPref.xml]
     */
    PRINT("PrintPref", PrintJobSetting.values(), new SettingKey[] { PrintJobSetting.COPIES, PrintJobSetting.JOBUSERNAME }),
    /**
     * スキャン設定<br>
     * [ファイル名(pref)：ScanPref.xml]
     */
    SCAN("ScanPref", ScanJobSetting.values(), new SettingKey[] { ScanJobSetting.ADDRESS, ScanJobSetting.ADDRESS_NAME, ScanJobSetting.STORAGE_TYPE, ScanJobSetting.FOLDER_ID,
            ScanJobSetting.FOLDER_NAME }),
    /**
     * 機密印刷<br>
     * [ファイル名(pref)：PasscodePref.xml]
     */
    PASSCODE("PasscodePref", PasscodeSettingKey.values(), null),
    /**
     * PJSへのスキャン設定<br>
     * [ファイル名(pref)：PjsPref.xml]
     */
    PJS("PjsPref", PjsSetting.values(), null),
    /**
     * MFP接続設定<br>
     * [ファイル名(pref)：MfpMethodPref.xml]
     */
    MFP_METHOD("MfpMethodPref", DeviceConnectionSetting.values(),
            new SettingKey[] { DeviceConnectionSetting.METHOD_TYPE, DeviceConnectionSetting.IP_HOST, DeviceConnectionSetting.NAME, DeviceConnectionSetting.LOCATION }),
    /**
     * プリンタ接続設定<br>
     * [ファイル名(pref)：PrinterMethodPref.xml]
     */
    PRINTER_METHOD("PrinterMethodPref", DeviceConnectionSetting.values(), null),
    /**
     * PJS接続設定<br>
     * [ファイル名(pref)：PjsMethodPref.xml]
     */
    PJS_METHOD("PjsMethodPref", DeviceConnectionSetting.values(),
            new SettingKey[] { DeviceConnectionSetting.METHOD_TYPE, DeviceConnectionSetting.IP_HOST, DeviceConnectionSetting.NAME, DeviceConnectionSetting.LOCATION }),
    /**
     * QRコード設定<br>
     * [ファイル名(pref)：PjsQrcodePref.xml]
     */
    PJS_QRCODE("PjsQrcodePref", AdminSetting.values(), new SettingKey[] { AdminSetting.OFFICE_IP, AdminSetting.WIDI_SSID }),
    /**
     * ナビゲーション設定<br>
     * [ファイル名(pref)：NavigationPref.xml]
     */
    NAVIGATION("NavigationPref", ServiceSetting.values(), null),
    /**
     * UIカスタマイズ用ナビゲーション設定<br>
     * [ファイル名(pref)：NavigationPrefForUICustom.xml]
     */
    NAVIGATION_UI_CUSTOM("NavigationPrefForUICustom", ServiceSetting.values(), null),
    /**
     * LynxAccountPref設定<br>
     * [ファイル名(pref)：LynxAccountPref.xml]
     */
    LYNX_ACCOUNT("LynxAccountPref", ConnectionStatusSetting.values(), new SettingKey[] { ConnectionStatusSetting.IP_HOST, ConnectionStatusSetting.USER_NAME }),
    /**
     * サポート機能設定<br>
     * [ファイル名(pref)：SupportFeaturePref.xml]
     */
    SUPPORT_FEATURE("SupportFeaturePref", ConnectionMethod.values(), null),
    /**
     * トップメニュー位置設定<br>
     * [ファイル名(pref)：TopMenuPositionSetting.xml]
     */
    TOP_MENU_POSITION("TopMenuPositionSetting", PreviousItem.values(), new SettingKey[] { PreviousItem.PREVIOUS_ITEM_NAME }),
    /**
     * UIカスタマイズ用トップメニュー位置設定<br>
     * [ファイル名(pref)：TopMenuPositionSettingForUICustom.xml]
     */
    TOP_MENU_POSITION_UI_CUSTOM("TopMenuPositionSettingForUICustom", PreviousItem.values(), new SettingKey[] { PreviousItem.PREVIOUS_ITEM_NAME }),
    /**
     * NFC書き込み時のMFP用Wi-Fi Direct設定<br>
     * [ファイル名(pref)：MfpNrcWritePref.xml]
     */
    MFP_NFC_WRITE("MfpNrcWritePref", WidiDeviceSetting.values(), new SettingKey[] { WidiDeviceSetting.OFFICE_IP, WidiDeviceSetting.WIDI_SSID, WidiDeviceSetting.WIDI_IP,
            WidiDeviceSetting.WIDI_HTTP_PORT, WidiDeviceSetting.WIDI_HTTPS_PORT }),
    /**
     * NFC書き込み時のプロジェクター用Wi-Fi Direct設定<br>
     * [ファイル名(pref)：PjsNrcWritePref.xml]
     */
    PJS_NFC_WRITE("PjsNrcWritePref", WidiSetting.values(), new SettingKey[] { WidiSetting.OFFICE_IP, WidiSetting.WIDI_SSID }),
    /**
     * NFC書き込み時の対話型ホワイトボード用Wi-Fi Direct設定<br>
     * [ファイル名(pref)：IwbNrcWritePref.xml]
     */
    IWB_NFC_WRITE("IwbNrcWritePref", WidiNetworkSetting.values(), new SettingKey[] { WidiNetworkSetting.OFFICE_IP, WidiNetworkSetting.WIDI_SSID }),
    /**
     * 初期表示設定<br>
     * [ファイル名(pref)：InitialDisplayPref.xml]
     */
    INITIAL_DISPLAY("InitialDisplayPref", FeatureToggle.values(), null),
    /**
     * 接続設定<br>
     * [ファイル名(pref)：ConnectionPref.xml]
     */
    CONNECTION_SETTING("ConnectionPref", FeatureFlag.values(), null),
    /**
     * Flurry設定<br>
     * [ファイル名(pref)：FlurryPref.xml]
     */
    FLURRY_SETTING("FlurryPref", FlurrySetting.values(), null),
    /**
     * 対話型ホワイトボード設定<br>
     * [ファイル名(pref)：IwbPref.xml]
     */
    IWB("IwbPref", IwbSetting.values(), null),
    /**
     * 対話型ホワイトボードへのスキャン設定<br>
     * [ファイル名(pref)：IwbCapturePref.xml]
     */
    IWB_CAPTURE("IwbCapturePref", ScanSetting.values(), null),
    /**
     * 対話型ホワイトボード接続設定<br>
     * [ファイル名(pref)：IwbMethodPref.xml]
     */
    IWB_METHOD("IwbMethodPref", DeviceConnectionSetting.values(), null),
    /**
     * UUID登録<br>
     * [ファイル名(pref)：UuidPref.xml]
     */
    UUID("UuidPref", DeviceId.values(), null),
    /**
     * BLEセンシビリティ設定<br>
     * [ファイル名(pref)：BleSensitivityPref.xml]
     */
    BLE_SENSITIVITY("BleSensitivityPref", BleSensitivitySetting.values(), null),
    /**
     * デフォルトデバイス設定<br>
     * [ファイル名(pref)：DefaultDeviceMethodPref.xml]
     */
    DEFAULT_DEVICE_METHOD("DefaultDeviceMethodPref", JobMethodSetting.values(), null),
    /**
     * 印刷サーバー設定<br>
     * [ファイル名(pref)：PrintServerPref.xml]
     */
    PRINT_SERVER("PrintServerPref", ServerSetting.values(), null),
    /**
     * アップデート誘導<br>
     * [ファイル名(pref)：version_up_guidance.xml]
     */
    VERSION_UP_GUIDANCE("version_up_guidance", PreviousVersion.values(), null),
    /**
     * アプリケーション設定値<br>
     * [ファイル名(pref)：application.xml]
     */
    APPLICATION("application", AppStateSetting.values(), null),
    /**
     * ナビゲーション項目順序保持<br>
     * [ファイル名(pref)：navigationOrderPref.xml]
     */
    NAVIGATION_ORDER("navigationOrderPref", ServiceType.values(), null),
    /**
     * WEB印刷設定<br>
     * [ファイル名(pref)：WebPref.xml]
     */
    WEB("WebPref", PcVersionSetting.values(), null),
    /**
     * 登録ユーザー情報<br>
     * [ファイル名(pref)：AuthRegister.xml]
     */
    AUTH_REGISTER("AuthRegister", AuthRegisterSetting.values(), null),
    /**
     * 印刷パスワード<br>
     * [ファイル名(pref)：PrintPassword.xml]
     */
    PRINT_PASSWORD("PrintPassword", PrintPasswordSetting.values(), null),
    /**
     * その他設定<br>
     * [ファイル名(pref)：OtherPref.xml]
     */
    OTHER_SETTING("OtherPref", AppFlagSetting.values(), null),
    /**
     * デバイスキャッシュ<br>
     * [ファイル名(pref)：DCCachePref.xml]
     */
    DC_CACHE("DCCachePref", CacheSetting.values(), null),
    /**
     * 文書変換設定<br>
     * [ファイル名(pref)：ConvertOfficeFileSettingPref.xml]
     */
    CONVERT_OFFICE_FILE_SETTING("ConvertOfficeFileSettingPref", AgreementSetting.values(), null),
    /**
     * 設定の引継ぎ<br>
     * [ファイル名(pref)：TakeOverSettingsPref.xml]
     */
    TAKE_OVER_SETTINGS("TakeOverSettingsPref", GuidanceSetting.values(), null),
    /**
     * オフィス文書誘導<br>
     * [ファイル名(pref)：office_support_guidance.xml]
     */
    OFFICE_SUPPORT_GUIDANCE("office_support_guidance", OfficeGuidanceSetting.values(), null),
    /**
     * アップグレード通知ダイアログの表示時間<br>
     * [ファイル名(pref)：version_up_notification.xml]
     */
    VERSION_UP_NOTIFICATION("version_up_notification", DialogTimeRecord.values(), null),
    /**
     * RSIのサインアップダイアログの表示時間<br>
     * [ファイル名(pref)：rsi_sign_up_notification.xml]
     */
    RSI_SIGN_UP_NOTIFICATION("rsi_sign_up_notification", RsiDialogTime.values(), null),
    /**
     * HOME印刷<br>
     * [ファイル名(pref)：LfPrintPref.xml]
     */
    LF_PRINT("LfPrintPref", PrintSetting.values(), new SettingKey[] { PrintSetting.COPIES }),

    /**
     * カラチ印刷<br>
     * [ファイル名(pref)：KarachiPrintPref.xml]
     */
    KARACHI_PRINT("KarachiPrintPref", PrintSetting.values(), new SettingKey[] { PrintSetting.COPIES}),

    /**
     * WebサービスOAuth設定<br>
     * [ファイル名(pref)：web_service_oauth.xml]
     */
    WEB_SERVICE_OAUTH("web_service_oauth", OAuthRegion.values(), null),

    /**
     * 送信済みアプリバージョン<br>
     * [ファイル名(pref)：sent_app_version.xml]
     */
    SENT_APP_VERSION("sent_app_version", SentCount.values(), null),

    /**
     * RSIイベント<br>
     * [ファイル名(pref)：sent_rsi_event.xml]
     */
    SENT_RSI_EVENT("sent_rsi_event", RsiEventSettingKey.values(), null),

    /**
     * 利用規約<br>
     * [ファイル名(pref)：eula_agreement.xml]
     */
    EULA("eula_agreement", AgreedVersionSetting.values(), null),
    /**
     * Ends the constant list; a new type needs its own file name, its item array, and either null
     * or the keys to migrate.
     */
    ;

    /**
     * Passed to PreferenceStore as the SharedPreferences file name; changing it points the type at
     * a different file and leaves values saved under the old name unread.
     */
    private final String prefName;
    /**
     * The keys EncryptedSetting looks up for defaults in getValue and writes back in reset, so
     * getValue expects its key to be listed here. No key here should equal is_encrypted_all, which
     * lives in the same file as the migration flag.
     */
    private final SettingKey[] items;
    /**
     * Used not as default values but as the keys the one-time migration encrypts when already
     * saved; null means the migration only sets the flag. Each listed key must hold a String when
     * stored, because the migration casts it. Example: PRINT lists COPIES and JOBUSERNAME, so at
     * first construction those two saved values, if present, are replaced by their hex-encrypted
     * form.
     */
    private final SettingKey[] defaultItems;

    /**
     * The arrays are kept as given, with no copy; each constant's items is a values() array from
     * one settings enum.
     */
    private SettingType(String prefName, SettingKey[] items, SettingKey[] defaultItems) {
        this.prefName = prefName;
        this.items = items;
        this.defaultItems = defaultItems;
    }

    /**
     * 設定種別が含む設定項目を取得します。
     * @return 設定項目列挙リスト
     */
    public SettingKey[] getItems() {
        // Returns the stored array itself, the same one handed to every EncryptedSetting built for
        // this type.
        return items;
    }

    /**
     * 設定種別が含むデフォルト設定項目を取得します。
     * @return 設定項目列挙リスト
     */
    public SettingKey[] getDefaultItems() {
        // May be null; EncryptedSetting checks for null before it iterates.
        return defaultItems;
    }

    /**
     * 設定種別値からPrefの設定名を取得します。
     * @return pref設定名
     */
    public String getPrefName() {
        // EncryptedSetting opens its PreferenceStore under this name, so SettingFactory reaches
        // the file through it.
        return this.prefName;
    }

}
