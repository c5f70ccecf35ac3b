package com.velralio.smartdeviceconnector.model.setting;

/**
 * 設定変更イベントを受け取るリスナです。
 *
 */
public interface OnChangeListener {

    /**
     * 設定値変更イベントを受け取ります。
     * @param keyName 変更を受けた項目の名前
     * @param value 項目に設定された新しい値
     */
    void onValueChanged(String keyName, Object value);
}
