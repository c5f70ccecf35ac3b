/*
 * Runs one discovery strategy, chosen by DiscoveryType through DiscoveryTask.create, on a private
 * single-thread executor and passes its callbacks back to the thread that built the controller.
 * The controller registers itself as the task's listener. Every result or progress event from the
 * task therefore passes through onDiscoveryResult or onDiscoveryProgress here, which post it
 * through a Handler to the listener given to setDiscoveryListener. startDiscovery and
 * startDiscoveryTimed queue work on the same thread in call order, so a timed check runs only
 * after any earlier discovery returns. After stop shuts the executor down, a result that is
 * delivered later is reported as USER_CANCEL.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DiscoveryControllerは自動・手動確認を業務処理としてまとめたコントローラです。<br>
 */
public class DiscoveryController implements MfpDiscoveryListener {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryController.class);

    /**
     * ディスカバリのオブジェクト
     */
    private DiscoveryTask worker = null;

    /** リスナー */
    private MfpDiscoveryListener listener = null;

    /**
     * ディスカバリのExecutorService
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * ハンドラーオブジェクト
     */
    private Handler handler = null;

    /**
     * DiscoveryControllerのコンストラクタです。 <br>
     * 本クラスは処理の切替を行うため、 処理の種別はここで指定します。 <br>
     *
     * @param type 検出種別
     * @param ipAddress 検出に使用するIPアドレス
     * @param userName ユーザ名
     * @param password パスワード
     */
    public DiscoveryController(DiscoveryType type, String ipAddress, String userName, String password) {
        // Passes null for the device name, model name, location and share name, so only the type,
        // address and credentials reach the task.
        this(type, ipAddress, null, null, null, null, userName, password);
    }

    /**
     * DiscoveryControllerのコンストラクタです。 <br>
     * 本クラスは処理の切替を行うため、 処理の種別はここで指定します。 <br>
     *
     * @param type 検出種別
     * @param ipAddress 検出に使用するIPアドレス
     * @param deviceName デバイス名
     * @param modelName 対応可能なモデル名
     * @param location 取得対象とするロケーション
     * @param shareName 対象とする共有名
     * @param userName ユーザ名
     * @param password パスワード
     */
    public DiscoveryController(DiscoveryType type, String ipAddress, String deviceName, String modelName, String location, String shareName,
            String userName, String password) {
        // Delegates with no server URL and with IPP turned off.
        this(type, ipAddress, deviceName, modelName, location, shareName, userName, password, null, false);
    }

    /**
     * DiscoveryControllerのコンストラクタです。 <br>
     * 本クラスは処理の切替を行うため、 処理の種別はここで指定します。 <br>
     *
     * @param type 検出種別
     * @param ipAddress 検出に使用するIPアドレス
     * @param deviceName デバイス名
     * @param modelName 対応可能なモデル名
     * @param location 取得対象とするロケーション
     * @param shareName 対象とする共有名
     * @param userName ユーザ名
     * @param password パスワード
     * @param serverUrl サーバURL
     * @param useIpp IPP使用可否
     */
    public DiscoveryController(DiscoveryType type, String ipAddress, String deviceName, String modelName, String location, String shareName,
            String userName, String password, String serverUrl, boolean useIpp) {
        // The task is built once here, and every later start call reuses this same task object.
        worker = DiscoveryTask.create(type, ipAddress, deviceName, modelName, location, shareName, userName, password,
                serverUrl, useIpp);
        // Listener設定
        worker.setListener(this);
        // Handler() binds to the Looper of the constructing thread, so the controller must be
        // created on a thread that has one, and every listener callback later runs on that thread.
        handler = new Handler();
    }

    /**
     * タスクを実行する
     *
     * @param task Runnable
     */
    private void executeTask(Runnable task) {
        LOGGER.trace("execute(Runnable) - start");
        // The executor has one thread, so tasks run one at a time in submission order; after
        // stop() the executor rejects new tasks with RejectedExecutionException.
        executor.execute(task);
        LOGGER.trace("execute(Runnable) - end");
    }

    /**
     * 処理を実行
     * <p>
     * 非同期処理のため、イベントとして通知されます。
     */
    public void startDiscovery() {
        LOGGER.trace("start(int, String) - start");
        executeTask(discoveryRunnable);
        LOGGER.trace("start(int, String) - end");
    }

    /**
     * 経過確認の処理を実行する。処理の完了はhandlerを通して通知を行う。 <br>
     *
     * @param discoveryTimeSec 時間
     */
    public void startDiscoveryTimed(long discoveryTimeSec) {
        LOGGER.trace("start(int, String) - start");
        executeTask(new ProgressTask(discoveryTimeSec));
        LOGGER.trace("start(int, String) - end");
    }

    /**
     * 発見処理の経過確認を実行するタスク。処理の完了は通知コールバックを通して通知を行う。 <br>
     */
    private class ProgressTask implements Runnable {

        /**
         * 経過確認に渡す時間
         */
        long progress;

        /**
         * コンストラクタ
         */
        ProgressTask(long timeoutSec) {
            // Stored as given and passed unchanged to checkConnect: startDiscoveryTimed(30) leads
            // to worker.checkConnect(30) on the executor thread.
            this.progress = timeoutSec;
        }

        @Override
        public void run() {
            LOGGER.trace("$Runnable.run() - start");
            if (worker != null) {
                worker.checkConnect(progress);
            }
            LOGGER.trace("$Runnable.run() - end");
        }
    }

    /**
     * 処理を実行する。処理の完了は通知コールバックを通して通知を行う。 <br>
     */
    private Runnable discoveryRunnable = new Runnable() {
        @Override
        public void run() {
            LOGGER.trace("$Runnable.run() - start");
            if (worker != null) {
                worker.discover();
            }
            LOGGER.trace("$Runnable.run() - end");
        }

    };

    @Override
    public void onDiscoveryResult(final DiscoveryResult result, final ArrayList<MfpDeviceInfo> devices, final DiscoveryError error) {
        // リスナー未設定の場合はリターン
        if (null == listener) {
            // Without a listener the event is dropped here, before any logging or posting, so
            // events that arrive before setDiscoveryListener is called are not delivered.
            return;
        }

        if (devices != null) {
            LOGGER.info("onDiscovered() : Device List = " + devices.size());
            for (MfpDeviceInfo device : devices) {
                LOGGER.info("onDiscovered() : Device : " + device.toString());
            }
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                // Checked when the posted runnable runs, not when the event arrives, so a stop()
                // issued between the two still turns the report into USER_CANCEL with no devices
                // and no error.
                if (executor.isShutdown()) {
                    LOGGER.info("discoveryResult : " + DiscoveryResult.USER_CANCEL);
                    listener.onDiscoveryResult(DiscoveryResult.USER_CANCEL, null, null);
                } else {
                    LOGGER.info("discoveryResult : " + String.valueOf(result));
                    LOGGER.info("errorID : " + String.valueOf(error));

                    listener.onDiscoveryResult(result, devices, error);
                }
            }
        });
    }

    @Override
    public void onDiscoveryProgress(final DiscoveryResult result, final long interval) {
        // リスナー未設定の場合はリターン
        if (null == listener) {
            return;
        }

        // Progress events are forwarded unchanged, with no shutdown check, so they are never
        // converted to USER_CANCEL.
        handler.post(new Runnable() {

            @Override
            public void run() {
                listener.onDiscoveryProgress(result, interval);
            }
        });
    }

    /**
     * リスナーを設定する
     *
     * @param listener リスナー
     */
    public void setDiscoveryListener(MfpDiscoveryListener listener) {
        LOGGER.trace("setDiscoveryListener(DiscoveryListener) - start");
        this.listener = listener;
        LOGGER.trace("setDiscoveryListener(DiscoveryListener) - end");
    }

    /**
     * 発見処理の停止
     */
    public void stop() {
        // shutdownNow interrupts the running task and discards queued ones, and it is what makes
        // isShutdown() true, which onDiscoveryResult reads to report a cancellation.
        executor.shutdownNow();
    }

    /**
     * 検出種別を表すEnum
     *
     */
    public enum DiscoveryType {

        /** IPアドレスで検出 */
        IP_DISCOVERY,

        /** ブロードキャストで検出 */
        BROADCAST_DISCOVERY,

        /** プリントサーバで検出 */
        PRINT_SERVER_DISCOVERY,

        /** IPPサーバで検出 */
        IPP_SERVER_DISCOVERY
    }
}
