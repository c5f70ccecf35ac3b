/*
 * Writes a Bitmap or a byte array to a new file in a given directory, naming it with a random UUID
 * plus an extension so that repeated saves do not overwrite each other. IOExceptions from opening,
 * writing or closing are logged rather than thrown.
 */
package com.velralio.mobilesdk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * ファイル保存クラス
 */
final class FileSaver {

    /**
     * コンストラクタ
     */
    private FileSaver() {}

    /**
     * Bitmap画像をファイルに保存します。
     * 
     * @param bitmap 保存する画像
     * @param format 保存するデータの画像フォーマット
     * @param dirPath ファイルを格納するディレクトリのパス
     * @return ファイル。画像がnullの場合はnull
     */
    // ファイル保存中の例外はcatchし、ログに出力する。
    static File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String dirPath) {

        FileOutputStream fos = null;
        String ext = null;

        if (bitmap == null) {
            return null;
        }

        // Only PNG keeps its own format; every other format is saved as JPEG with a .jpg
        // extension, so WEBP input gives a .jpg JPEG file. A null format throws
        // NullPointerException from the switch.
        switch (format) {

            case PNG:
                ext = ".png";
                break;
            default:
                ext = ".jpg";
                format = Bitmap.CompressFormat.JPEG;
        }

        File file = null;
        try {
            file = new File(dirPath, UUID.randomUUID().toString() + ext);
            fos = new FileOutputStream(file);

            // Quality 100 is the highest setting; lossless PNG ignores it.
            bitmap.compress(format, 100, fos);

        } catch (IOException e) {
            Logger.warnWithThrowable("saveFile", "catch IOException", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.warnWithThrowable("saveFile", "catch IOException", e);
                }
            }
        }

        // After a logged IOException, the File built above is still returned, so a non-null result
        // does not prove that the data was written.
        return file;
    }

    /**
     * バイトデータをファイルに保存します。
     * 
     * @param data 保存するバイトデータ
     * @param dirPath ファイルを格納するディレクトリのパス
     * @param ext ファイルの拡張子
     * @return ファイル
     */
    // ファイル保存中の例外はcatchし、ログに出力する。
    static File saveBytes(byte[] data, String dirPath, String ext) {

        FileOutputStream fos = null;
        File file = null;
        try {
            // The dot is added here, so ext is passed without one: "pdf" yields "<uuid>.pdf".
            file = new File(dirPath, UUID.randomUUID().toString() + "." + ext);
            fos = new FileOutputStream(file);
            fos.write(data);

        } catch (IOException e) {
            Logger.warnWithThrowable("saveFile", "catch IOException", e);
        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.warnWithThrowable("saveFile", "catch IOException", e);
                }
            }
        }
        return file;
    }
}
