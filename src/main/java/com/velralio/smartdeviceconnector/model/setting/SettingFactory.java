/*
 * Builds setting objects. Every call creates a fresh EncryptedSetting over the type's pref file,
 * items and migration keys, so each call also rechecks the migration flag; nothing is cached.
 */
package com.velralio.smartdeviceconnector.model.setting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SettingFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingFactory.class);

    private SettingFactory() {
    }

    /**
     * 設定オブジェクトを構築します。
     * @param type 設定種別
     * @param listener 設定値変更イベントを受け取るリスナ
     * @return 設定オブジェクトです。
     */
    public static SettingInterface createSetting(SettingType type, OnChangeListener listener) {
        LOGGER.trace("createSetting(SettingType, OnChangeListener) - start");

        SettingInterface interFace = new EncryptedSetting(type, type.getItems(), type.getDefaultItems(), listener);

        LOGGER.trace("createSetting(SettingType, OnChangeListener) - end");
        return interFace;
    }

    /**
     * The same as {@link #createSetting}, under the names that some callers use.
     */
    public static SettingInterface create(SettingType type, OnChangeListener listener) {
        // create and getSetting both delegate unchanged to createSetting, so the three names
        // behave the same.
        return createSetting(type, listener);
    }

    public static SettingInterface getSetting(SettingType type, OnChangeListener listener) {
        return createSetting(type, listener);
    }
}
