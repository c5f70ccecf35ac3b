/*
 * Runs one sleep-recovery request at a time against the connection the manager was built with, and
 * also sends panel unlock requests on that connection. startWakeupTask starts a WakeupTask on the
 * shared thread pool and keeps it in task, and cancel stops it and clears task. The task's
 * listener clears task only if it still holds the task the listener was made for, then reports to
 * the caller's handler. Success is reported at once, while failure and cancellation are reported
 * only after a panel unlock request has finished, however that unlock ends. Unlock requests run as
 * separate WakeupUnlockTask instances that the manager does not keep, so cancel does not stop
 * them.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.wakeup;

import android.os.AsyncTask;

import com.velralio.mobilesdk.NetworkConnection;

import javax.annotation.Nonnull;

/**
 * MFPのスリープ状態からの復帰要求を管理します。
 * 
 */
public class WakeupManager {

    /**
     * コンストラクタの引数にnullが渡されたときの例外メッセージ
     */
    private static final String CONNECTION_INFO_NULL_MSG = "'connectionInfo' must not be null.";

    /**
     * 復帰要求時の引数にnullが渡されたときの例外メッセージ
     */
    private static final String JOB_TYPE_NULL_MSG = "'jobType' must not be null.";

    /**
     * 復帰要求時の引数にnullが渡されたときの例外メッセージ
     */
    private static final String HANDLER_NULL_MSG = "'handler' must not be null.";

    /**
     * マルチスレッド処理オブジェクト
     */
    private WakeupTask task;

    /**
     * 復帰要求の結果コールバック
     */
    private WakeupHandler handler;

    /**
     * MFPの接続情報
     */
    private final NetworkConnection connectionInfo;

    /**
     * コンストラクタ
     * 
     * @param connectionInfo
     *            通信先となるMFPの接続情報
     */
    public WakeupManager(@Nonnull final NetworkConnection connectionInfo) {
        // Rejecting null here lets every later request use connectionInfo without a null check.
        if (connectionInfo == null) {
            throw new IllegalArgumentException(CONNECTION_INFO_NULL_MSG);
        }
        this.connectionInfo = connectionInfo;
    }

    /**
     * {@link WakeupManager#startWakeupTask(WakeupJobType, WakeupHandler)} で開始したタスクを強制キャンセルします。
     */
    public void cancel() {
        // cancel(true) asks the running task to stop and lets its worker thread be interrupted.
        // Clearing task at once means a new startWakeupTask call is accepted before the cancelled
        // task has reported back.
        if (task != null) {
            // マルチスレッド処理をキャンセルする
            task.cancel(true);
            task = null;
        }
    }

    /**
     * MFPのスリープ状態復帰要求を実施します。 このメソッドは非同期で実行され、結果は引数 handler を通して通知されます。
     * 
     * @param type
     *            復帰要因
     * @param handler
     *            スリープ・復帰要求の結果
     * @return ジョブの開始結果<br>
     *         true：ジョブが有効になった<br>
     *         false：他のジョブが動いているためスキップした<br>
     * @throws IllegalArgumentException
     *             引数が不正
     */
    public boolean startWakeupTask(@Nonnull final WakeupJobType type, @Nonnull final WakeupHandler handler)
            throws IllegalArgumentException {
        // Only one wakeup task runs at a time. task is cleared when a task completes or fails,
        // or when cancel is called.
        if (task != null) {
            // 別のタスクが実行されている間は新規処理要求を受け付けない
            return false;
        }

        // 引数チェック
        if (type == null) {
            // The busy check comes before these argument checks, so a null argument passed while a
            // task is running returns false instead of throwing.
            throw new IllegalArgumentException(JOB_TYPE_NULL_MSG);
        }
        if (handler == null) {
            throw new IllegalArgumentException(HANDLER_NULL_MSG);
        }

        // 引数の退避
        this.handler = handler;

        // マルチスレッド実行により復帰要求を実施する
        final WakeupTask[] started = new WakeupTask[1];
        // The listener is built before task holds its WakeupTask, so it cannot name that instance
        // directly. The one-element array is filled right after construction and gives the
        // callbacks the identity of the task they belong to.
        task = new WakeupTask(connectionInfo, type, new WakeupTask.WakeupTaskListener() {

            @Override
            public void onCompleted() {
                // If cancel and a new startWakeupTask ran in between, task now holds the newer
                // task, and this check keeps a late callback from the older task from clearing it.
                if (WakeupManager.this.task == started[0]) {
                    WakeupManager.this.task = null;
                }
                // スリープ・復帰要求成功
                handler.onCompleted();
            }

            @Override
            public void onFailed() {
                // This uses the same identity check as onCompleted. The handler hears of the
                // failure only after the unlock request has answered, so the unlock is always
                // attempted before the caller acts on the failure.
                if (WakeupManager.this.task == started[0]) {
                    WakeupManager.this.task = null;
                }
                // スリープ・復帰要求エラー
                // パネルロック解除を実施
                requestUnlockWithCallback(new UnlockCallback() {
                    @Override
                    public void onUnlocked() {
                        // 復帰不可としてエラー
                        handler.onFailed();
                    }

                    @Override
                    public void onFailed() {
                        // 復帰不可としてエラー
                        handler.onFailed();
                    }
                });
            }

            // Leaves task alone, because cancel, which starts a cancellation, has already cleared
            // it.
            @Override
            public void onCancelled() {
                // スリープ・復帰要求キャンセル

                // パネルロック解除を実施
                requestUnlockWithCallback(new UnlockCallback() {

                    @Override
                    public void onUnlocked() {
                        // キャンセルを通知
                        handler.onCancelled();
                    }

                    @Override
                    public void onFailed() {
                        // キャンセルを通知
                        handler.onCancelled();
                    }
                });
            }
        });
        // Must be set before execution starts, so that the callbacks' identity check compares
        // against this task.
        started[0] = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    /**
     * MFPのパネルロック解除を要求します。
     */
    public void requestUnlock() {
        // The unlock result is discarded here; use requestUnlockWithCallback when the outcome
        // matters.
        requestUnlockWithCallback(new UnlockCallback() {

            @Override
            public void onUnlocked() {
                // NOP
            }

            @Override
            public void onFailed() {
                // NOP
            }
        });
    }

    /**
     * MFPのパネルロック解除を要求します。
     * 
     * @param callback
     *            パネルロック解除の結果コールバック
     */
    public void requestUnlockWithCallback(@Nonnull final UnlockCallback callback) {
        // Each call starts a new unlock task on the shared pool, so overlapping calls send
        // separate unlock requests. The callback receives whichever of onUnlocked or onFailed the
        // task's listener reports.
        WakeupUnlockTask unlockTask = new WakeupUnlockTask(connectionInfo, new WakeupUnlockTask.UnlockListener() {

            @Override
            public void onUnlocked() {
                // 解除結果通知
                callback.onUnlocked();
            }

            @Override
            public void onFailed() {
                // 解除結果通知
                callback.onFailed();
            }
        });

        // unlock API を実行する
        unlockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * スリープ、復帰要求に関するコールバック
     * 
     */
    public interface WakeupHandler {

        /**
         * スリープ・復帰要求が完了した場合のコールバック
         */
        void onCompleted();

        /**
         * スリープ・復帰要求が失敗した場合のコールバック
         */
        void onFailed();

        /**
         * スリープ・復帰要求がキャンセルされた場合のコールバック
         */
        void onCancelled();
    }

    /**
     * パネルロック解除要求に関するコールバック
     */
    public interface UnlockCallback {

        /**
         * パネル解除済が完了した場合のコールバック
         */
        void onUnlocked();

        /**
         * パネル解除済が失敗した場合のコールバック
         */
        void onFailed();
    }
}
