package com.velralio.mobilesdk;

import android.content.Context;

/**
 * {@link DeviceConnector}のインスタンスを生成します。
 */
public final class ConnectorFactory {

    private ConnectorFactory() {
    }

    /**
     * {@link DeviceConnector}のインスタンスを構築します。
     *
     * @param device       接続対象デバイス
     * @param context      コンテキスト
     * @param keepWifi     Wi-Fi 接続の復元に関する設定
     * @param doneCallback WiFi接続の完了時にコールバックされます。
     * @return 構築した {@link DeviceConnector}のインスタンス
     */
    public static DeviceConnector createConnector(DeviceSearch device, Context context,
                                                  boolean keepWifi, DoneCallback doneCallback) {

        DeviceConnector result = new DeviceConnector(device, context);
        result.setCallback(keepWifi, new DeviceConnector.CompletionCallback() {
            @Override
            public void onCompleted() {
                // doneCallback is not checked here; a null one fails only when a connection
                // completes.
                doneCallback.onDone();
            }
        });

        return result;
    }

    public interface DoneCallback {
        /***
         * 接続処理が完了すると呼び出されるコールバックです。
         */
        void onDone();
    }
}
