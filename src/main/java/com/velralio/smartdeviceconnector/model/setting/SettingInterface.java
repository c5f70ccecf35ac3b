package com.velralio.smartdeviceconnector.model.setting;

/**
 * 設定オブジェクトを実現するインターフェースです。<br>
 * 設定は型毎にグルーピングされ，このオブジェクトでラップされます。通常，この設定オブジェクトはファクトリーから作成します。<br>
 * @see SettingFactory
 */
public interface SettingInterface {

    /**
     * 指定された設定項目に値を設定します。
     *
     * @param key 設定項目名
     * @param value 設定値
     */
    void setValue(String key, Object value);

    /**
     * 設定項目の種別を取得します。
     * @return 設定項目種別です。
     */
    SettingType getType();

    /**
     * 設定項目に保存された値を取得します。
     *
     * @param keyName 設定項目名
     * @return 設定値オブジェクトです。
     */
    Object getValue(String keyName);

    /**
     * 設定項目に関するすべての設定値を初期化します。
     */
    void reset();
}
