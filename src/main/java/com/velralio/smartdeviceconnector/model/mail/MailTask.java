/*
 * Base for protocol-specific mail services that run each operation as a background job and report
 * the result through a Handler. create picks the subclass from the account's protocol. Each public
 * operation checks its arguments, asks the subclass for a job through an abstract factory method,
 * submits the job to a static thread pool, stores the Future on the job and returns the job so the
 * caller can cancel it. Jobs map exceptions to an ErrorType with convertError and post success or
 * error to the Callback unless they were cancelled.
 */
package com.velralio.smartdeviceconnector.model.mail;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.auth.GoogleAuthException;
import com.velralio.smartdeviceconnector.model.mail.MailMessage.MailAttachment;
import com.sun.mail.util.MailConnectException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.mail.AuthenticationFailedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MailTask {

    private static final Logger LOG = LoggerFactory.getLogger(MailTask.class);

    /**
     * The Handler is created in the constructor, so it binds to the Looper of the thread that
     * builds the job, and callbacks run on that thread. Building a job on a thread without a
     * Looper throws.
     */
    public abstract static class EmailJob<T> {

        private Future future;
        private boolean cancelled = false;
        private Callback<T> callback;
        protected Handler handler;

        EmailJob(Callback<T> callback) {
            this.callback = callback;
            handler = new Handler();
        }

        /**
         * 例外をエラー種別に変換する
         *
         * @param e 例外
         * @return エラー種別
         */
        ErrorType convertError(Exception e) {
            ErrorType errorType = ErrorType.UNKNOWN;
            LOG.warn("convertError", e);
            // Network causes are checked first. Anything matching neither branch, such as a
            // RuntimeException, maps to UNKNOWN, and every exception is logged.
            if (e instanceof MailConnectException || e instanceof IOException) {
                errorType = ErrorType.NETWORK_ERROR;
            } else if (e instanceof AuthenticationFailedException || e instanceof GoogleAuthException) {
                errorType = ErrorType.AUTHENTICATION_FAILED;
            }
            return errorType;
        }

        /**
         * キャンセル
         */
        synchronized public void cancel() {
            LOG.info("EmailJob cancel");
            // The flag alone suppresses all later notifications, and future.cancel(true) also
            // interrupts a task that is running. If cancel runs before setFuture, future is still
            // null and only the flag takes effect.
            cancelled = true;
            if (future != null)
                future.cancel(true);
        }

        synchronized boolean isCancelled() {
            return cancelled;
        }

        void notifySuccess(T value) {
            // Cancellation is checked when the Runnable is posted, not when it runs, so a cancel
            // issued after posting does not stop a callback that is already queued.
            if (isCancelled())
                return;
            if (callback != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(value);
                    }
                });
            }
        }

        /**
         * Reports the error with a null exception; notifyErrorWithException passes the cause
         * instead.
         */
        void notifyError(final ErrorType type) {
            if (isCancelled())
                return;
            if (callback != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(type, null);
                    }
                });
            }
        }

        void notifyErrorWithException(final ErrorType type, final Exception e) {
            if (isCancelled())
                return;
            if (callback != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(type, e);

                    }
                });
            }
        }

        void setFuture(Future future) {
            this.future = future;
        }
    }

    /**
     * メール処理通知を受け取るインターフェース
     *
     * @param <T>
     */
    public interface Callback<T> {
        /**
         * 正常に終了
         *
         * @param results
         */
        void onSuccess(T results);

        /**
         * エラー発生
         *
         * @param type
         * @param e
         */
        void onError(ErrorType type, @Nullable Exception e);
    }

    /**
     * メール取得できない事象を通知する
     *
     */
    public enum ErrorType {
        /** サーバーへ接続できない */
        NETWORK_ERROR,
        /** 認証エラー */
        AUTHENTICATION_FAILED,
        /** 未確定エラー */
        UNKNOWN
    }

    /**
     * Each typed job pairs EmailJob's result type with Runnable so it can be submitted directly to
     * an executor.
     */
    abstract static class SendTask extends MailTask.EmailJob<MailAccount>implements Runnable {
        SendTask(MailTask.Callback<MailAccount> callback) {
            super(callback);
        }
    }

    abstract static class ListFoldersTask extends MailTask.EmailJob<List<MailboxFolder>>implements Runnable {
        ListFoldersTask(MailTask.Callback<List<MailboxFolder>> callback) {
            super(callback);
        }
    }

    abstract static class ListMessagesTask extends MailTask.EmailJob<List<MessageSummary>>implements Runnable {
        ListMessagesTask(MailTask.Callback<List<MessageSummary>> callback) {
            super(callback);
        }
    }

    abstract static class GetMessageTask extends MailTask.EmailJob<MailMessage>implements Runnable {
        GetMessageTask(MailTask.Callback<MailMessage> callback) {
            super(callback);
        }
    }

    abstract static class GetAttachmentsTask extends MailTask.EmailJob<List<MailAttachment>>implements Runnable {
        GetAttachmentsTask(MailTask.Callback<List<MailAttachment>> callback) {
            super(callback);
        }
    }

    /**
     * Core of 2 threads, a queue of 10 and up to 128 threads. The first 2 jobs start threads and
     * the next 10 wait in the queue; only then does each further job get a new thread, so the 13th
     * runs at once as a third thread. With 128 threads and a full queue, submit throws
     * RejectedExecutionException. Threads above the core count stop after 1 second idle.
     */
    private static ThreadPoolExecutor sendExecutor
            = new ThreadPoolExecutor(2, 128, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));
    private static ThreadPoolExecutor listExecutor
            = new ThreadPoolExecutor(2, 128, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));

    /**
     * Every public job method in this class submits through this getter, so all MailTask instances
     * share one pool.
     */
    static synchronized ThreadPoolExecutor getSendExecutor() {
        return sendExecutor;
    }

    static synchronized ThreadPoolExecutor getListExecutor() {
        return listExecutor;
    }

    public interface MessageListener {
        void onMessage(MessageSummary message);
    }

    public enum ContentType {
        CONTENT_TEXT, ATTACHMENT_COUNT
    }

    private MailAccount account;
    private Context context;

    MailTask(Context context, MailAccount account) {
        this.context = context;
        this.account = account;
    }

    /**
     * メッセージを送信する
     *
     * @param callback
     * @return 実行の結果を通知する
     */
    public MailTask.EmailJob sendMail(MailTask.Callback<MailAccount> callback) {
        // A null callback returns null and submits nothing.
        if (callback == null)
            return null;
        MailTask.SendTask sendTask = createSendTask(callback);
        // setFuture runs after submit returns, so the job may already be running before its future
        // is stored.
        sendTask.setFuture(getSendExecutor().submit(sendTask));
        return sendTask;
    }

    public MailTask.EmailJob getAttachments(List<MailAttachment> attachments,
            MailTask.Callback<List<MailAttachment>> callback) {
        if (callback == null || attachments == null)
            return null;
        MailTask.GetAttachmentsTask attachmentsTask = createGetAttachmentsTask(attachments, callback);
        attachmentsTask.setFuture(getSendExecutor().submit(attachmentsTask));
        return attachmentsTask;
    }

    public MailTask.EmailJob getMessage(MessageSummary message, MailTask.Callback<MailMessage> callback) {
        // A null message or callback returns null and submits no job.
        if (callback == null || message == null)
            return null;
        MailTask.GetMessageTask messageTask = createGetMessageTask(message, callback);
        messageTask.setFuture(getSendExecutor().submit(messageTask));
        return messageTask;
    }

    /**
     * フォルダーのリストを取得します。
     *
     * @return ジョブ
     */
    public MailTask.EmailJob listFolders(final MailTask.Callback<List<MailboxFolder>> callback) {
        if (callback == null)
            return null;
        MailTask.ListFoldersTask listFoldersTask = createListFoldersTask(callback);
        listFoldersTask.setFuture(getSendExecutor().submit(listFoldersTask));
        return listFoldersTask;
    }

    /**
     * フォルダーのメッセージリストを取得します。
     *
     * @param folder
     *            フォルダー
     * @param limit
     *            リミット
     * @return ジョブ
     */
    public MailTask.EmailJob listMessages(MailboxFolder folder, int limit,
            MailTask.Callback<List<MessageSummary>> callback, List<ContentType> contentTypes,
            MailTask.MessageListener listener) {
        if (callback == null || folder == null)
            return null;
        // listMessages and listMessagesAsync differ only in the last argument, true here and false
        // there, which createListMessagesTask receives as suspend.
        MailTask.ListMessagesTask listMessagesTask = createListMessagesTask(folder, limit, callback, contentTypes,
                listener, true);
        listMessagesTask.setFuture(getSendExecutor().submit(listMessagesTask));
        return listMessagesTask;
    }

    public MailTask.EmailJob listMessagesAsync(MailboxFolder folder, int limit,
            MailTask.Callback<List<MessageSummary>> callback, List<ContentType> contentTypes,
            MailTask.MessageListener listener) {
        if (callback == null || folder == null)
            return null;
        MailTask.ListMessagesTask listMessagesTask = createListMessagesTask(folder, limit, callback, contentTypes,
                listener, false);
        listMessagesTask.setFuture(getSendExecutor().submit(listMessagesTask));
        return listMessagesTask;
    }

    /**
     * POP3 and IMAP share one fetch service, and each other protocol gets its own service; only
     * the Outlook service receives the activity. A null protocol throws NullPointerException at
     * the switch, and the default branch returns null.
     */
    public static MailTask create(Context context, Activity activity, MailAccount account) {
        MailTask service = null;
        switch (account.getProtocol()) {
            case POP3:
            case IMAP:
                service = new MailFetchService(context, account);
                break;
            case EAS:
                service = new EasMailService(context, account);
                break;
            case GMAIL:
                service = new GmailService(context, account);
                break;
            case MSMAIL:
                service = new OutlookMailService(context, activity, account);
                break;
            default:
                break;
        }
        return service;
    }

    public MailAccount getAccount() {
        return account;
    }

    Context getContext() {
        return context;
    }

    /**
     * Subclasses supply one job per operation. The callback is private to EmailJob, so a job
     * reaches it only through notifySuccess, notifyError or notifyErrorWithException.
     */
    abstract MailTask.SendTask createSendTask(MailTask.Callback<MailAccount> callback);

    abstract MailTask.GetAttachmentsTask createGetAttachmentsTask(List<MailAttachment> attachments,
            MailTask.Callback<List<MailAttachment>> callback);

    abstract MailTask.GetMessageTask createGetMessageTask(MessageSummary message,
            MailTask.Callback<MailMessage> callback);

    abstract MailTask.ListFoldersTask createListFoldersTask(MailTask.Callback<List<MailboxFolder>> callback);

    abstract MailTask.ListMessagesTask createListMessagesTask(MailboxFolder folder, int limit,
            MailTask.Callback<List<MessageSummary>> callback, List<ContentType> contentTypes,
            MailTask.MessageListener listener, boolean suspend);
}
