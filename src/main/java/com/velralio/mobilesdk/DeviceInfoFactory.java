package com.velralio.mobilesdk;

import android.app.Activity;

/**
 * デバイス情報読取処理を構築するFactoryクラスです。<br>
 */
public final class DeviceInfoFactory {

    /**
     * コンストラクタ
     */
    private DeviceInfoFactory() {
    }

    /**
     * デバイス情報読取処理状態一覧です。
     */
    public enum DeviceInfoState {

        /**
         * デバイス情報読取処理開始。
         */
        STARTED_DEVICE_INFO_GETTING
    }

    /**
     * デバイスNFC監視処理を構築します。<br>
     *
     * @param deviceInfoView       デバイス情報読み込み機能詳細（UI処理）
     * @param useOnlyWiFiDirectApi WiFi接続に WiFi Directのみを使用するかどうか
     * @param callback             コールバック
     * @return デバイスNFC監視処理
     */
    public static NfcDeviceReader create(final DeviceInfoView deviceInfoView, boolean useOnlyWiFiDirectApi, final Callback callback) {

        // デバイス情報読み込み機能詳細（UI処理）を引数に、NfcDeviceReaderのインスタンスを取得
        final NfcDeviceReader nfcDeviceReader = new NfcDeviceReader(deviceInfoView, useOnlyWiFiDirectApi);
        // イベント受信時の動作を追加
        nfcDeviceReader.addListener(new NfcDeviceReader.Listener() {

            // Event names are mapped to DeviceInfoState by enum constant name, so every
            // NotifyEvent constant this listener receives must also exist in DeviceInfoState;
            // otherwise valueOf throws IllegalArgumentException inside the event dispatch.
            @Override
            public void onStateChanged(NfcDeviceReader.NotifyEvent event) {
                // 受信したイベント（インスタンス）の列挙型要素名を取得
                String name = event.name();
                // 取得したイベント（インスタンス）の列挙型要素名でコールバックを実行
                callback.onStateChanged(DeviceInfoState.valueOf(name));
            }
        });
        // The listener is registered before the reader is returned, so callers never see an
        // instance without the callback attached.
        return nfcDeviceReader;
    }

    /**
     * NFC書込処理を構築します。<br>
     *
     * @param deviceInfoView デバイス情報読取機能詳細（UI処理）
     * @return NFC書込処理
     */
    public static NfcWriter createView(final DeviceInfoView deviceInfoView) {
        // Unlike create, no listener or callback is attached here; the writer is returned bare.
        return new NfcWriter(deviceInfoView);
    }

    /**
     * デバイス情報読取処理状態に応じた画面操作。
     */
    public interface DeviceInfoView extends ActivityHost {

        /**
         * デバイス情報読取処理状態リスナを設定。
         *
         * @param nfcReadDataListener デバイス情報読取処理状態リスナ
         */
        @Override
        void setListener(NfcDeviceReader nfcReadDataListener);

        /**
         * デバイス情報書込処理状態リスナを設定。
         *
         * @param tagListener デバイス情報書込処理状態リスナ
         */
        @Override
        void setTagListener(NfcWriter tagListener);

        /**
         * {@link Activity}を取得。
         *
         * @return {@link Activity}
         */
        @Override
        Activity getActivity();
    }

    /**
     * コールバック。
     */
    public interface Callback {
        /**
         * 状態変更時に呼び出されます。
         *
         * @param deviceInfoState デバイス情報読み込み処理状態
         */
        void onStateChanged(DeviceInfoFactory.DeviceInfoState deviceInfoState);
    }
}
