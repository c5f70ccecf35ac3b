/*
 * Waits for a user's confirmation on the device by running the subclass's blocking isConfirmed()
 * check on the calling thread, while a Timer task fires once the timeout has passed. When that
 * task runs, it moves the PrintTask to CONFIRMING, notifies the ConfirmCallback, and then polls
 * every 500 ms until the state changes. On RESUMED it schedules itself again. waitForConfirm also
 * polls while the state stays CONFIRMING, and it cancels the shared timer when it returns, so each
 * instance can schedule through its timer for only one wait.
 */
package com.velralio.mobilesdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 機器側のユーザ操作結果を待機します。 指定されたタイムアウト時間が経過するとコンファーム状態を通知します。
 * この操作は指定されたタイムアウト時間よりも多くの時間を費やす可能性があります。従って、この操作はアプリケーションの UI スレッド以外のスレッドで呼び出す必要があります。
 */

abstract class ConfirmWaiter {

    /**
     * ユーザ操作結果のポーリング間隔(ミリ秒)
     */
    private static final int POLL_INTERVAL_MS = 500;

    /**
     * タイムアウトのデフォルト値(ミリ秒)
     */
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    /**
     * Shared by waitForConfirm and every ConfirmCheckTask; once waitForConfirm's finally block
     * cancels it, a java.util.Timer rejects any further schedule call.
     */
    private final Timer timer;

    private final int timeoutMs;

    private final PrintTask session;

    /**
     * コンストラクタ
     * @param session プリントタスク
     */
    ConfirmWaiter(final PrintTask session) {
        this(session, DEFAULT_TIMEOUT_MS);
    }

    /**
     * コンストラクタ
     * @param session プリントタスク
     * @param timeout タイムアウト時間(ミリ秒)
     */
    ConfirmWaiter(final PrintTask session, final int timeout) {
        this.session = session;
        this.timeoutMs = timeout;
        this.timer = new Timer();
    }

    /**
     * 内部で保持しているTimerを取得。
     *
     * @return Timer
     */
    private synchronized Timer getTimer() {
        return this.timer;
    }

    /**
     * ユーザ操作結果を取得します。
     *
     * @param callback コンファーム状態変更を通知するためのコールバック
     * @return falseの場合、失敗といえる状態を表す
     */
    boolean waitForConfirm(final ConfirmCallback callback) {
        if (this.session == null || this.session.getState() == PrintTask.TransferState.ABORTED) {
            // アボートは処理失敗とみなし、コンファームは通知しない
            return false;
        }

        if (callback == null) {
            // コンファームの状態変化を通知するコールバックがない場合は失敗とする
            return false;
        }

        try {
            // The check fires only after timeoutMs; with the default of 15000 ms, a call to
            // isConfirmed() that is still blocking after 15 s leads to the CONFIRMING notification
            // on the timer thread.
            this.getTimer().schedule(new ConfirmCheckTask(this, callback), timeoutMs);
            boolean result = this.isConfirmed();
            // result is not updated inside the loop, so a true result keeps polling every 500 ms
            // until the session leaves CONFIRMING, while a false result returns at once.
            while (result) {
                if (this.session.getState() != PrintTask.TransferState.CONFIRMING) {
                    break;
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    Logger.warnWithThrowable("start", "catch InterruptedException", e);
                }
            }
            return result;
        } finally {
            // Cancelling drops a check task that has not fired yet, but a task that is already
            // running keeps polling on the timer thread.
            this.getTimer().cancel();
        }
    }

    /**
     * 出力ジョブがコンファーム状態であるかチェックしポーリングを行うタイマータスク定義
     */
    private static class ConfirmCheckTask extends TimerTask {

        /**
         * 本タスクを生成した待機処理
         */
        private final ConfirmWaiter owner;

        /**
         * コールバック
         */
        private final ConfirmCallback callback;

        /**
         * コンストラクタ
         */
        ConfirmCheckTask(final ConfirmWaiter owner, final ConfirmCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void run() {
            PrintTask session = this.owner.session;

            // Only UNKNOWN and RESUMED are moved to CONFIRMING and announced; any other state,
            // such as ABORTED, is neither changed nor reported.
            switch (session.getState()) {
                case UNKNOWN:
                case RESUMED:
                    session.setState(PrintTask.TransferState.CONFIRMING);
                    this.callback.onConfirmState(session);
                    break;
                default:
                    break;
            }

            // 状態が変化するまで待機する
            while (session.getState() == PrintTask.TransferState.CONFIRMING) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    Logger.warnWithThrowable("CheckConfirmStateTimerTask#run", "catch InterruptedException", e);
                }
            }

            switch (session.getState()) {
                case RESUMED:
                    // コンファーム状態に到達できるまで、タイマーを再設定する
                    try {
                        // This runs on the timer thread; if waitForConfirm has already cancelled
                        // the timer, schedule throws IllegalStateException, which is caught and
                        // logged below.
                        this.owner.getTimer().schedule(new ConfirmCheckTask(owner, callback), this.owner.timeoutMs);
                    } catch (Exception e) {
                        Logger.warnWithThrowable("CheckConfirmStateTimerTask#run", "catch Exception", e);
                    }
                    break;
                default:
                    // 上記以外はAborted等あるいはエラー。コンファーム状態到達不可
                    break;
            }

        }
    }

    /**
     * プリントタスクのコンファーム状態を取得します。
     * @return コンファーム状態の場合は「true」
     */
    abstract boolean isConfirmed();

    /**
     * タスクのコンファーム状態を通知するコールバックです。
     */
    interface ConfirmCallback {

        /**
         * プリントタスクが「{@link PrintTask.TransferState#CONFIRMING}」状態となったことを通知します。
         * 通知後に状態が変化するまでポーリングを行います。
         * @param task プリントタスク
         */
        void onConfirmState(final PrintTask task);
    }
}
