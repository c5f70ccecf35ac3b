/*
 * Restores the phone's Wi-Fi to its state before connecting, using the session device held by
 * MyApplication. connectWithCallback decides per device type whether to restore, then asks the SDK
 * connector to restore and reports the result through the listener. The wake-up variants first ask
 * WakeupManager to unlock the device over a network, and on unlock success or failure alike they
 * go on to connectWithCallback. The variants without a listener pass one that ignores both
 * outcomes.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.content.Context;
import android.os.Build;

import com.velralio.mobilesdk.ConnectorFactory;
import com.velralio.mobilesdk.DeviceConnector.RestoreError;
import com.velralio.mobilesdk.DeviceConnector.RestoreListener;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import settings.FeatureFlag;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wifi復旧ライブラリの利用促進ラッパー。
 */
public final class DeviceConnector {
    private static final Logger logger = LoggerFactory.getLogger(DeviceConnector.class);

    /**
     * コンストラクタ 外部からインスタンス化されないようprivateを設定
     *
     */
    private DeviceConnector() {
    }

    /**
     * 空のコールバックを生成します。
     *
     * @return 空のコールバック
     */
    private static RestoreListener emptyCallback() {
        // Both methods do nothing, which gives the wake-up paths a non-null listener when the
        // caller has none.
        return new RestoreListener() {

            @Override
            public void onRestoreError(RestoreError error) {
            }

            @Override
            public void onRestored() {
            }
        };
    }

    /**
     * Wifi情報のクリア、自動接続を予約します。
     *
     * @return エラーが発生しない場合にtrue
     */
    public static boolean connect() {
        // Passes a null listener straight through to restoreWifi.
        return connectWithCallback(null);
    }

    /**
     * Wifi情報のクリア、自動接続を予約します。
     *
     * @param callback
     *            完了時に通知されるコールバック
     * @return エラーが発生しない場合にtrue
     */
    public static boolean connectWithCallback(RestoreListener callback) {

        // With no session device, or a device without a type, nothing is restored and false is
        // returned.
        DeviceSearch target = MyApplication.getInstance().getSessionHandle();
        if (target == null) {
            return false;
        }

        DeviceSearch.DeviceType type = target.getDeviceType();
        if (type == null) {
            return false;
        }

        boolean restore = false;
        // IWB and PJS continue only when the return-to-pre-connection setting is on or the API
        // level is 29 or higher; otherwise the method returns false before touching the SDK, and
        // all other types always continue.
        switch (type) {
        case IWB:
        case PJS:
            // The cast unboxes the stored setting value, so a null or non-Boolean value would
            // throw here.
            restore = (boolean) SettingFactory.createSetting(SettingType.CONNECTION_SETTING, null)
                    .getValue(FeatureFlag.RETURNS_TO_PRE_CONNECTION.getKey());
            if (restore || Build.VERSION.SDK_INT >= 29) {
                break;
            } else {
                // 接続前に戻す、がオフの場合はここで処理終了
                logger.info("Connection status : returns to pre connection setting is off");
                return false;
            }
        default:
            break;
        }

        Context c = MyApplication.getAppContext();

        com.velralio.mobilesdk.DeviceConnector dc = ConnectorFactory.createConnector(target, c,
                true, null);
        // The outcome of the restore reaches the caller only through the listener.
        dc.restoreWifi(callback);

        // The return value is not the restore result; it is the negation of
        // SdkHelper.isSsidAllowed checked right after the restore is requested.
        return !SdkHelper.isSsidAllowed(c);
    }

    /**
     * 選択中のデバイスにロック解除を要求し、完了後に接続を復元します。
     */
    public static void wakeUpAndConnect() {
        wakeUpAndConnectDevice(emptyCallback());
    }

    /**
     * 指定したデバイスにロック解除を要求し、完了後に接続を復元します。
     *
     * @param network
     *            ネットワーク接続情報
     */
    public static void wakeUpAndConnectTo(@Nonnull NetworkConnection network) {
        wakeUpAndConnectWithCallback(network, emptyCallback());
    }

    /**
     * {@link #wakeUpAndConnectTo(NetworkConnection)}にコールバックを追加したものです。
     *
     * @param network
     *            ネットワーク接続情報
     * @param connectListener
     *            完了時に通知されるコールバック
     */
    public static void wakeUpAndConnectWithCallback(@Nonnull NetworkConnection network, @Nonnull final RestoreListener connectListener) {

        WakeupManager wakeupManager = new WakeupManager(network);

        // Both branches call connectWithCallback, so a failed unlock still leads to a restore
        // attempt.
        wakeupManager.requestUnlockWithCallback(new WakeupManager.UnlockCallback() {

            @Override
            public void onUnlocked() {
                connectWithCallback(connectListener);
            }

            @Override
            public void onFailed() {
                connectWithCallback(connectListener);
            }
        });

    }

    /**
     * 接続対象として選択されたデバイスへのコマンド実行向け。
     * {@link #wakeUpAndConnectWithCallback(NetworkConnection, com.velralio.mobilesdk.DeviceConnector.RestoreListener)}に委譲します。
     * <p/>
     * {@link #wakeUpAndConnectWithCallback(NetworkConnection, com.velralio.mobilesdk.DeviceConnector.RestoreListener)}
     * への引数は
     * {@link com.velralio.smartdeviceconnector.MyApplication#getScanSession()}が使用されます。
     * 
     * @param connectListener
     *            完了時に通知されるコールバック
     */
    public static void wakeUpAndConnectDevice(@Nonnull RestoreListener connectListener) {
        // Uses the application's scan session as the network to wake up over.
        wakeUpAndConnectWithCallback(MyApplication.getInstance().getScanSession(), connectListener);
    }
}
