package com.velralio.smartdeviceconnector.model.mail;

import java.util.Date;

/**
 * Header summary of one message as listed in a folder; setRead changes the read flag held by the
 * summary.
 */
public interface MessageSummary  {

    /**
     * メッセージ情報を取得します。.
     *
     * @return メッセージ情報が存在する:true
     */
    boolean isFetched();

    /**
     * メールの件名を取得します。.
     *
     * @return 件名
     */
    String getSubject();

    /**
     * 差出人を取得します。.
     *
     * @return 差出人
     */
    String getFrom();

    /**
     * 送信先を取得します。.
     *
     * @return 送信先
     */
    String getTo();

    /**
     * Cc欄で送られるメンバーのEmailを取得します。.
     *
     * @return CcのEmail
     */
    String getCc();

    /**
     * 送信日付を取得します。.
     *
     * @return 日付
     */
    Date getDate();

    /**
     * 受信日時を取得します。.
     *
     * @return 日時
     */
    Date getReceivedDate();

    /**
     * 添付ファイルの数を取得します。.
     *
     * @return 添付ファイルの数
     */
    int getAttachmentCount();

    /**
     * messageIdを取得します。.
     *
     * @return messageId
     */
    String getMessageId();

    /**
     * 既読かどうかを取得します。.
     *
     * @return 既読:true
     */
    boolean isRead();

    /**
     * 既読を設定します。.
     *
     * @param value
     *            既読(true=既読)
     */
    void setRead(boolean value);


    /**
     * Message class of the summary, as a string.
     */
    String getMessageClass();

}
