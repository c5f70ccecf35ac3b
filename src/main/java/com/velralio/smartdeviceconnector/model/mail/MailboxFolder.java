package com.velralio.smartdeviceconnector.model.mail;

/**
 * Mail folder abstraction shared by the protocol-specific services; the ID and name may be the
 * same value, as in the Gmail label folder.
 */
public interface MailboxFolder {

    /**
     * フォルダIDを取得します。.
     *
     * @return フォルダID
     */
    String getId();

    /**
     * フォルダ名を取得します。
     *
     * @return フォルダ名
     */
    String getName();

    /**
     * メッセージ数を取得します。.
     *
     * @return メッセージ数
     */
    int getMessageCount();
}
