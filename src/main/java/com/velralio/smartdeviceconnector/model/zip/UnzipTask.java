/*
 * Extracts a ZIP file on a background thread into a folder in the external cache directory, named
 * after the archive without its extension. doInBackground first counts the entries with ZipFile,
 * then streams them out with ZipInputStream, publishing the count done and the total after each
 * entry. onProgressUpdate relays these counts to the listener. onPostExecute deletes the archive
 * and reports either the output path or the reason kept in the result field, while onCancelled
 * deletes both the archive and the output folder.
 */
package com.velralio.smartdeviceconnector.model.zip;

import android.os.AsyncTask;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZIPファイルを解凍するタスククラス
 */
public class UnzipTask extends AsyncTask<Object, Integer, Boolean> {

    // ロガー
    private static final Logger LOG = LoggerFactory.getLogger(UnzipTask.class);

    // 解凍前のファイル
    private File zipFile;
    // 解凍後のファイルパス
    private String outputPath;
    // 解凍後のディレクトリ
    private File outputDir;
    // 解凍結果コード
    private UnzipResult result = UnzipResult.FAILED_TO_UNZIP;
    // リスナ
    private UnzipListener listener;

    /**
     * コンストラクタ
     * @param zipFile 解凍対象のZIPファイル
     * @param listener リスナ
     */
    protected UnzipTask(File zipFile, UnzipListener listener) {
        this.zipFile = zipFile;
        this.listener = listener;
    }

    /**
     * ZIPファイル内のファイル数を取得します。<br>
     * @return ZIPファイル内のファイル数
     */
    private int getFileNumInZip() {
        LOG.trace("getFileNumInZip() - start");
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
        } catch (ZipException e) {
            LOG.warn("getFileNumInZip()", e);
            // Only this exact message is mapped to NOT_ZIP_FORMAT; other ZIP errors keep the
            // default FAILED_TO_UNZIP.
            if (e.getMessage().equals("Not a zip archive")) {
                result = UnzipResult.NOT_ZIP_FORMAT;
                LOG.error("Unzipping failed : file is not zip format");
            }
            LOG.trace("getFileNumInZip() - end");
            return 0;
        } catch (IOException e) {
            LOG.warn("getFileNumInZip()", e);
            LOG.error("Unzipping failed : File open error");
            LOG.trace("getFileNumInZip() - end");
            return 0;
        }

        int count = 0;

        // This loop has an empty body and counts every entry, directories included, since
        // directories are also counted as progress during extraction.
        for (Enumeration<? extends ZipEntry> emu = zf.entries(); emu.hasMoreElements(); count++, emu
                .nextElement());

        // A readable archive with no entries sets UNZIPPED_FILE_NOT_EXIST.
        if (count <= 0) {
            result = UnzipResult.UNZIPPED_FILE_NOT_EXIST;
        }
        LOG.trace("getFileNumInZip() - end");
        return count;
    }

    @Override
    protected Boolean doInBackground(Object[] params) {
        LOG.trace("doInBackground(Object[]) - start");
        Boolean successFlag = true;

        final byte[] buffer = new byte[1024];

        // NOTE:ファイル名を取得
        String name = zipFile.getName();
        // Strips only the last extension: "data.v2.zip" gives the folder "data.v2", and a name
        // without a dot is kept whole.
        int last = name.lastIndexOf(".");

        if (last != -1) {
            name = name.substring(0, last);
        }

        // NOTE:出力パスを計算
        outputPath = AppConstants.getExternalCacheDirPath() + "/" + name;
        outputDir = FileUtils.createDirectory(outputPath);

        FileInputStream fileInput = null;
        ZipInputStream zis = null;
        try {
            fileInput = new FileInputStream(zipFile.getPath());
        } catch (FileNotFoundException e) {
            LOG.warn("doInBackground(Object[])", e);
            LOG.trace("doInBackground(Object[]) - end");
            return false;
        }
        // Returns 0 when the archive cannot be opened, in which case progress reports carry a
        // total of 0.
        int zipfileNum = getFileNumInZip();
        zis = new ZipInputStream(fileInput);
        // ZIP内のエントリ
        ZipEntry ze = null;

        int processedFileNum = 0;
        FileOutputStream fos = null;
        int len;
        try {
            // NOTE； 解凍処理
            while ((ze = zis.getNextEntry()) != null) {
                String entryName = ze.getName(); // エントリ名
                File file = new File(outputDir, entryName);
                // Canonical paths resolve "..": with outputDir /cache/out, the entry "../x.txt"
                // becomes /cache/x.txt, is rejected, and extraction stops with false.
                if (!isInsideDirectory(outputDir, file)) {
                    LOG.error("Unzipping failed : invalid entry name");
                    LOG.trace("doInBackground(Object[]) - end");
                    return false;
                }
                if (ze.isDirectory()) {
                    FileUtils.createDirectory(file.getPath());
                    publishProgress(++processedFileNum, zipfileNum);
                    continue;
                }
                // A file entry may come without a preceding entry for its directory, so the parent
                // is created here.
                FileUtils.createDirectory(file.getParentFile().getPath());
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    LOG.warn("doInBackground(Object[])", e);
                    LOG.trace("doInBackground(Object[]) - end");
                    // Like the rejected-entry return above, this leaves the try early; the finally
                    // block still runs, but the empty-output check below is skipped.
                    return false;
                }

                // read returns -1 at the end of the current entry, not at the end of the archive.
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                publishProgress(++processedFileNum, zipfileNum);
            }

        } catch (IOException e) {
            LOG.warn("doInBackground(Object[])", e);
            successFlag = false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                zis.closeEntry();
            } catch (IOException e) {
                LOG.warn("doInBackground(Object[])", e);
                successFlag = false;
            }
        }

        // NOTE:解凍したファイルが無い場合は失敗とする
        if (processedFileNum == 0) {
            // The result field is not changed here, so the listener gets whichever code was set
            // while counting, which is FAILED_TO_UNZIP by default.
            successFlag = false;
            LOG.error("Unzipping failed : no unzipping files");
        }
        LOG.trace("doInBackground(Object[]) - end");
        return successFlag;
    }

    /**
     * ファイルが指定ディレクトリ配下にあるかを判定します。
     * @param dir ディレクトリ
     * @param file 判定対象のファイル
     * @return ディレクトリ配下にある場合はtrue
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = (dir != null ? dir : new File("")).getCanonicalPath();
        // The separator is appended so that a sibling such as /cache/outside is not taken as lying
        // inside /cache/out.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        LOG.trace("onPostExecute(Boolean) - start");
        // NOTE:zipファイルを削除
        FileUtils.deleteRecursively(zipFile.getPath());

        // The archive was deleted above in both outcomes; the Boolean parameter shadows the result
        // field, so the failure code is read as this.result.
        if (result) {
            // NOTE:成功時はリスナのsuccessを呼び出す
            listener.onSuccess(outputPath);

        } else {
            //NOTE：失敗時はリスナのfailを呼び出す
            listener.onFailure(this.result);
        }
        LOG.trace("onPostExecute(Boolean) - end");
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // NOTE:進捗のリスナを呼び出す
        LOG.trace("onProgressUpdate(Integer) - start");
        // progress[0] is the number of entries written so far and progress[1] is the counted
        // total, matching the publishProgress calls.
        listener.onProgress(progress[0], progress[1]);
        LOG.trace("onProgressUpdate(Integer) - end");
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so cleanup, including
        // deletion of the output, happens here.
        LOG.trace("onCancelled() - start");

        // NOTE:zipファイルを削除
        FileUtils.deleteRecursively(zipFile.getPath());
        // NOTE:解除したファイルを削除
        FileUtils.deleteRecursively(outputDir.getPath());

        // リスナを呼び出す
        listener.onCancel();
        LOG.trace("onCancelled() - end");
    }
}
