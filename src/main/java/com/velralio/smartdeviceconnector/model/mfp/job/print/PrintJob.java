/*
 * Base for print jobs: it holds the selected document, the option settings and the listener, and
 * runs subclass hooks on its own single-thread executor. start queues execute once the running
 * flag is set. cancel queues cleanup after making sure the spool directory exists. Both share one
 * executor, so they run one at a time in submission order. Status changes go through notify, which
 * posts listener calls to the thread that built the job.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.os.Handler;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 印刷ジョブの基底クラス
 */
public abstract class PrintJob {

    /**
     * ダウンロードファイル格納用のディレクトリパス
     */
    static final String SPOOL_PATH = AppConstants.getCacheDirPath() + "/print";
    /** 選択されたドキュメントの情報 */
    DocumentSource request;
    /** ユーザーが設定したオプション設定 */
    SettingInterface settings;
    /** ステータス変更の通知リスナ */
    PrintJobListener listener;
    /**
     * One worker thread per job, so execute and cleanup never overlap and run in the order they
     * were queued.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the job, so that
     * thread must have one, and all listener callbacks run on it.
     */
    Handler handler = new Handler();
    private boolean running = false;

    /**
     * コンストラクタ
     * 
     * @param request 選択されたドキュメント
     * @param settings オプション設定
     * @param listener ステータス変更のリスナー
     */
    PrintJob(final DocumentSource request, final SettingInterface settings,
            final PrintJobListener listener) {
        this.request = request;
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * リスナーが存在すれば状態変化を通知する
     * 
     * @param status 通知対象のステータス
     */
    void notify(final Status status, final PrintJobError cause) {
        // Without a listener nothing is posted.
        if (listener == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                // cause is passed on only for ERROR_OCCURED and is ignored for the other statuses.
                switch (status) {
                case CREATED:
                    listener.onStarted();
                    break;
                case COMPLETED:
                    listener.onFinished();
                    break;
                case CANCELED:
                    listener.onCancelled();
                    break;
                case ERROR_OCCURED:
                    listener.onJobError(cause);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 印刷ジョブを開始する
     */
    public void start() {
        // A second start while the flag is set returns without queueing execute again.
        if (isRunning()) {
            return;
        }

        setRunning(true);

        executor.submit(new Runnable() {

            @Override
            public void run() {
                execute();
            }
        });
    }

    /**
     * ジョブ実行中かを返す
     * 
     * @return true:実行中、false:実行中でない
     */
    synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * ジョブ実行フラグを設定する
     * 
     * @param flag true:実行中 false:実行中でない
     */
    synchronized void setRunning(boolean flag) {
        this.running = flag;
    }

    /**
     * ジョブをキャンセルする
     * 
     * キャンセル処理は別スレッドで実行する
     */
    public void cancel() {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                // Ensures the spool directory exists before the subclass cleanup runs.
                FileUtils.createDirectory(SPOOL_PATH);
                cleanup();
            }
        });
    }

    /**
     * キャンセル可能かを返す
     * 
     * @return true:キャンセル可能、false:キャンセル不可
     */
    public abstract boolean isCancellable();

    abstract void execute();

    /**
     * 印刷ジョブのキャンセルを行う 
     */
    abstract void cleanup();

    /**
     * 印刷ジョブのステータス
     */
    enum Status {
        CREATED, COMPLETED, CANCELED, ERROR_OCCURED
    }

}
