package com.velralio.smartdeviceconnector.flurry;

import java.util.Map;

/**
 * Flurry用のイベントパラメーター格納用インターフェース。
 * @param <T> 格納するパラメーターの型
 */
public interface FlurryParamStore<T> {

    /**
     * Flurryイベントの属性格納用キークラスインターフェース。
     */
    public interface KeyHolder {
        /**
         * Flurryイベントの属性のキーを取得します。
         * @return 属性のキー
         */
        String getKey();
    }

    /**
     * Flurryイベントの値格納用バリュークラスインターフェース。
     * @param <T> Flurryイベントの値の型
     */
    public interface ValueHolder<T> {
        /**
         * Flurryイベントの値を取得します。
         * @return Flurryイベントの値
         */
        T getValue();
    }

    /**
     * パラメーターを格納します。
     * @param key パラメーターのキー
     * @param value パラメーターの値
     */
    void put(KeyHolder key, ValueHolder<T> value);

    /**
     * パラメータのリストの初期化用メソッド
     */
    void clear();

    /**
     * パラメータのリストのサイズを返す
     * @return パラメータのリストのサイズ
     */
    int size();

    /**
     * 格納されたパラメータを取得します
     * @return パラメータ
     */
    Map<String, T> get();
}
