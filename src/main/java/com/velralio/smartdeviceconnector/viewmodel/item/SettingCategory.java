/*
 * Enumerates the ten categories of the settings list, from PASSCODE to
 * TAKE_OVER_SETTINGS_FROM_SDP, each holding only a label string ID and an icon ID. Declaration
 * order is the order values() returns, so it fixes where each category appears when a list is
 * built from values().
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * 設定のカテゴリを表す列挙型です。
 * AppResources.StringIdsから成る列挙型クラスです。
 */
public enum SettingCategory implements ResourceItem {

    /** パスコード */
    PASSCODE(AppResources.StringIds.setting_passcode, 0),
    /** ナビゲーション */
    NAVIGATION(AppResources.StringIds.setting_navigation, 0),
    /** NFC */
    NFC(AppResources.StringIds.setting_nfc, 0),
    /** QRコード */
    QRCODE(AppResources.StringIds.setting_qrcode, 0),
    /** 接続 */
    CONNECTION(AppResources.StringIds.setting_connection, 0),
    /** バックアップ／復元 */
    BACKUP_RESTORE(AppResources.StringIds.setting_backup_restore, 0),
    /** BLE検出感度 */
    BLE_SENSITIVITY(AppResources.StringIds.setting_ble_sensitivity, 0),
    /** ログファイル送信 */
    LOG_FILE_SENDING(AppResources.StringIds.setting_log_file_sending, 0),
    /** その他 */
    OTHER(AppResources.StringIds.setting_other, 0),
    /** SDPからの設定引継ぎ */
    TAKE_OVER_SETTINGS_FROM_SDP(AppResources.StringIds.setting_take_over_from_sdp, 0);

    /** 表示用の名称ID */
    private int nameId;

    /** 表示用のIcon ID */
    private int detailId;

    /**
     * enumのコンストラクタ
     * 
     * @param nameId
     * @param detailId
     */
    private SettingCategory(int nameId, int detailId) {
        this.nameId = nameId;
        this.detailId = detailId;
    }

    @Override
    public int getCategory() {
        // Every constant passes 0, so this returns 0 for all ten categories.
        return this.detailId;
    }

    @Override
    public int getLabelResId() {
        // Returns the label string ID given as the first constructor argument.
        return this.nameId;
    }
}
