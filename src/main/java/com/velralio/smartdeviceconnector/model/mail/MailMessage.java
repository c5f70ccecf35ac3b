package com.velralio.smartdeviceconnector.model.mail;

import java.util.List;

/**
 * メールメッセージを表すインターフェースです.</br>
 * Interface representing a mail message
 */
public interface MailMessage {

    /**
     * 添付ファイルを取得します.
     * Get the attached file
     *
     * @return 添付ファイルリスト.
     */
    List<MailAttachment> getAttachments();

    /**
     * IDを取得します.
     * Get the ID.
     *
     * @return ID
     */
    String getId2();

    /**
     * メールの件名を取得します.
     * Get the subject of the mail.
     *
     * @return 件名
     */
    String getSubject();

    /**
     * メールの内容を保存しているフォルダURIを取得します.
     * Get the folder URI that stores the content of mail
     *
     * @return フォルダURI
     */
    String getFolderUri();

    /**
     * メールの内容を削除します.
     * Delete the contents of mail.
     */
    void delete();

    /**
     * メールの添付ファイルを表すインターフェースです.</br>
     * Interface representing the attached file of mail.
     *
     */
    interface MailAttachment {

        /**
         * 表示名を取得します.
         * Get the display name
         *
         * @return 表示名
         */
        String getName();

        /**
         * 添付ファイルのファイルサイズを取得します.
         * Get the file size of the attached file.
         *
         * @return ファイルサイズ（単位：バイト）
         */
        int getSize();

        /**
         * 添付ファイルの保存場所を取得します.
         * Get the storage location of the attached file.
         *
         * @return 保存場所
         */
        String getPath();
    }
}
