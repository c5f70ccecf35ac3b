/*
 * Finds a display model name for a device by choosing a lookup based on its connection method,
 * running that lookup on a worker thread and waiting for the answer. The result is never null,
 * because a missing name or a failed lookup becomes an empty string.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.smartdeviceconnector.MyApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelNameFetcher {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelNameFetcher.class);

    /**
     * Private so the class is used only through its static method.
     */
    private ModelNameFetcher() {
    }

    /**
     * 接続方法に応じてモデル名を取得する。 <br>
     * 取得できない場合や、例外の場合には空文字を返します。
     *
     * @param mfpDeviceInfo MFP情報
     * @return モデル名
     */
    @Nonnull
    public static String fetchModelName(@Nonnull final MfpDeviceInfo mfpDeviceInfo) {

        String modelName = "";
        // A new single-thread executor is created for each call, and future.get below still blocks
        // the calling thread until the lookup finishes.
        ExecutorService service = Executors.newSingleThreadExecutor();

        Future<String> future = service.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                String deviceName;
                // A null method type makes this switch throw inside the task, which reaches the
                // caller as ExecutionException and yields an empty name. QR and BLE read the title
                // of the current session's document, while NFC and other methods query the device
                // at ipHost through SnmpDeviceProbe.
                switch (mfpDeviceInfo.getMethodType()) {
                    case QR:
                        deviceName = new DocumentInfo(MyApplication.getInstance().getSessionHandle()).getTitle();
                        break;
                    case BLE:
                        deviceName = new DocumentInfo(MyApplication.getInstance().getSessionHandle()).getTitle();
                        break;
                    case DEVICE:
                        // すでにモデル名が判明している場合はそれを使用
                        deviceName = mfpDeviceInfo.getModelName();
                        break;
                    default:
                        SnmpDeviceProbe probe = new SnmpDeviceProbe(mfpDeviceInfo.getIpHost());
                        deviceName = probe.getDeviceName();
                        break;

                }
                if (deviceName == null) {
                    deviceName = "";
                }
                LOGGER.info("fetchModelName : " + deviceName);
                return deviceName;
            }

        });
        try {
            // No timeout is given, so this waits as long as the lookup takes; an interruption or
            // any exception from the lookup leaves modelName as the empty string.
            modelName = future.get();
        } catch (InterruptedException | ExecutionException e) {
            // 取得失敗時は空文字を返す
        }

        return modelName;
    }
}
