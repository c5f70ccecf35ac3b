/*
 * Stores one setting type's values in its own preference file, keeping each String value
 * hex-encrypted through EncryptNative and returning the decrypted form to callers. Construction
 * runs a one-time migration that encrypts already-saved plain values of the type's listed keys and
 * then marks the file with a flag. setValue lets SettingValidator adjust related items before it
 * writes, then notifies the listener. getValue seeds a missing key with its encrypted default
 * before it reads and decrypts.
 */
package com.velralio.smartdeviceconnector.model.setting;

import com.velralio.encryptutil.EncryptNative;

import settings.SettingKey;

class EncryptedSetting implements SettingInterface {

    /**
     * Boolean marker kept in the same file as the items; once it is present, the constructor skips
     * the migration.
     */
    private static final String ENCRYPTED_FLAG_KEY = "is_encrypted_all";

    private SettingType settingType;
    private SettingKey[] items;
    private OnChangeListener listener;
    private PreferenceStore prefs;

    /**
     * 保存された設定項目を暗号化します（未実施の場合のみ）。<br>
     * 未実施の場合、設定項目が既に保存されている場合のみ暗号化処理を実行します(未保存ならデフォルト値を返すだけなので暗号化・保存は不要)。<br>
     * ※アップグレードにより設定項目が見つからなくとも処理は継続されます。
     *
     * @param settingType 設定の種類
     * @param items 設定項目
     * @param defaultItems 暗号化対象の設定項目
     * @param listener 設定値変更イベントを受け取るリスナ
     */
    protected EncryptedSetting(SettingType settingType, SettingKey[] items, SettingKey[] defaultItems, OnChangeListener listener) {
        this.settingType = settingType;
        this.items = items;
        this.listener = listener;
        this.prefs = new PreferenceStore(settingType.getPrefName());
        if (!prefs.contains(ENCRYPTED_FLAG_KEY)) {
            if(defaultItems != null) {
                for (SettingKey item : defaultItems) {
                    if (prefs.contains(item.getKey())) {
                        // The stored value is cast to String, so each listed key must hold a
                        // String when saved; it is overwritten in place with its encrypted form.
                        String encryptedValue = EncryptNative.encryptToHexString((String) prefs.getObject(item.getKey(),item.getValue()),0, "");
                        prefs.putObject(item.getKey(), encryptedValue);
                    }
                }
            }
        }
        // Written whether or not anything was encrypted, including when defaultItems is null, so
        // later constructions skip the block above.
        prefs.putObject(ENCRYPTED_FLAG_KEY, true);
    }

    /**
     * Scans all items without stopping, so if two share a key the last one wins; it returns null
     * when none matches, so getValue expects key to name one of the items.
     */
    private SettingKey findItem(String key) {
        SettingKey settings = null;
        for (SettingKey item : items) {
            if (item.getKey().equals(key)) {
                settings = item;
            }
        }
        return settings;
    }

    @Override
    public void setValue(String key, Object value) {
        if (value == null) {
            return;
        }
        // Runs before the write: for PRINT, a DUPLEX change may first store STAPLE as OFF through
        // this same method.
        SettingValidator.autoCorrect(this, key, value);
        if (value.getClass().equals(String.class)) {
            //暗号化して格納
            String encryptedValue = EncryptNative.encryptToHexString((String) value, 0, "");
            prefs.putObject(key, encryptedValue);
        } else {
            prefs.putObject(key, value);
        }
        if (this.listener != null) {
            // The listener receives the plain value, not the encrypted text.
            this.listener.onValueChanged(key, value);
        }
    }

    @Override
    public SettingType getType() {
        return settingType;
    }

    @Override
    public Object getValue(String key) {
        SettingKey defaultItem = findItem(key);
        //未設定の場合，デフォルト値を暗号化して付与
        if (!prefs.contains(key)) {
            Object defaultValue = defaultItem.getValue();
            if (defaultValue == null) {
                return null;
            }
            if (defaultValue.getClass().equals(String.class)) {
                defaultValue = EncryptNative.encryptToHexString((String) defaultValue, 0, "");
            }
            prefs.putObject(key, defaultValue);
        }
        Object ret = prefs.getObject(key, defaultItem.getValue());
        // nullの場合は復号化なしに終了
        if (ret == null) {
            return ret;
        }
        if (ret.getClass().equals(String.class)) {
            //復号化して返却
            String strRet = (String) ret;
            ret = EncryptNative.decryptHexString(strRet, strRet.length(), "");
        }
        return ret;
    }

    @Override
    public void reset() {
        // Each default goes through setValue, so Strings are re-encrypted, the listener fires once
        // per item, and items with a null default keep their current value.
        for (SettingKey item : items) {
            this.setValue(item.getKey(), item.getValue());
        }
    }
}
