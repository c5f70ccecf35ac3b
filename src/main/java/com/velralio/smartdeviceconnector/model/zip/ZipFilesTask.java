/*
 * Packs a list of source files into one zip archive in the external cache directory on a
 * background thread, and reports progress and the outcome to a listener. Each pair maps a source
 * path (first) to an entry name inside the archive (second). doInBackground writes the archive and
 * records its path in outputPath. onProgressUpdate forwards entry counts to the listener.
 * onPostExecute or onCancelled then deletes EncryptFileTask's encrypted directory before calling
 * back, and a cancel also removes the archive.
 */
package com.velralio.smartdeviceconnector.model.zip;

import android.os.AsyncTask;
import android.util.Pair;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.backup.EncryptFileTask;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task for zipping files
 */
public class ZipFilesTask extends AsyncTask<Object, Integer, Boolean> {
    private static final Logger LOG = LoggerFactory.getLogger(ZipFilesTask.class);
    /**
     * Source path and entry name pairs, copied into the archive in list order.
     */
    private ArrayList<Pair<String, String>> entries;
    private String zipFileName;
    private UnzipListener listener;
    /**
     * Set in doInBackground, then read on the main thread by onPostExecute and onCancelled.
     */
    private String outputPath;


    /**
     * Protected, so code outside this package and its subclasses goes through ZipTaskLauncher,
     * which builds the task and runs it on the thread pool executor.
     */
    protected ZipFilesTask(ArrayList<Pair<String, String>> entries, String zipFileName, UnzipListener listener) {
        this.entries = entries;
        this.zipFileName = zipFileName;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        LOG.trace("doInBackground(Object) - start");

        boolean successfullyZipped = true;

        // Copy buffer: each read moves at most 1024 bytes into the current entry.
        byte[] buf = new byte[1024];

        File zippedDirectory = new File(AppConstants.getExternalCacheDirPath());
        // Creates the cache directory first, so opening the output file does not fail for lack of
        // a parent directory.
        FileUtils.createDirectory(zippedDirectory.getPath());

        ZipOutputStream zipOutputStream;
        try {
            // For a zipFileName of "logs.zip" this gives "<external cache dir>/logs.zip".
            // FileOutputStream truncates any existing file with that name.
            outputPath = AppConstants.getExternalCacheDirPath() + "/" + zipFileName;
            FileOutputStream fileOutputStream = new FileOutputStream(outputPath);
            zipOutputStream = new ZipOutputStream(fileOutputStream);
        } catch (FileNotFoundException e) {
            LOG.warn("doInBackground(Object)", e);

            LOG.error("Zipping failed : failure to create ZipOutputStream");
            LOG.trace("doInBackground(Object) - end");
            return Boolean.FALSE;
        }
        int size = entries.size();
        if (size == 0) {
            LOG.error("Zipping failed : no input files");
            LOG.trace("doInBackground(Object) - end");
            return Boolean.FALSE;
        }

        try {
            // Cancellation is checked only between entries, so a file already being copied is
            // finished first. After a cancel the loop stops and the finally block closes the
            // archive.
            for (int i = 0; i < size && !isCancelled(); i++) {
                FileInputStream in = new FileInputStream(entries.get(i).first);
                zipOutputStream.putNextEntry(new ZipEntry(entries.get(i).second));
                int len;
                while ((len = in.read(buf)) != -1) {
                    zipOutputStream.write(buf, 0, len);
                }
                in.close();
                zipOutputStream.closeEntry();
                // The index is zero-based: with three files the listener gets (0, 3), then (1, 3),
                // then (2, 3).
                publishProgress(i, size);
            }

        } catch (FileNotFoundException e) {
            LOG.warn("doInBackground(Object)", e);

            successfullyZipped = false;
        } catch (IOException e) {
            LOG.warn("doInBackground(Object)", e);

            successfullyZipped = false;
        } finally {
            try {
                // Closing writes the zip's central directory, so a failure here marks the result
                // false even when every entry was copied.
                zipOutputStream.close();
            } catch (IOException e) {
                LOG.warn("doInBackground(Object)", e);

                successfullyZipped = false;
            }
        }

        LOG.trace("doInBackground(Object) - end");
        return successfullyZipped;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        LOG.trace("onPostExecute(Boolean) - start");
        FileUtils.deleteRecursively(EncryptFileTask.encryptedDir);
        if (result) {
            // The listener receives the archive's full path only on success. Any false result maps
            // to FAILED_TO_CREATE_ZIP.
            listener.onSuccess(outputPath);
        } else {
            listener.onFailure(UnzipResult.FAILED_TO_CREATE_ZIP);
        }
        LOG.trace("onPostExecute(Boolean) - end");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        LOG.trace("onProgressUpdate(Integer) - start");
        // values[0] is the zero-based index of the finished entry and values[1] is the total
        // count, as passed to publishProgress.
        listener.onProgress(values[0], values[1]);
        LOG.trace("onProgressUpdate(Integer) - end");
    }

    @Override
    protected void onCancelled() {
        LOG.trace("onCancelled() - start");
        FileUtils.deleteRecursively(EncryptFileTask.encryptedDir);
        FileUtils.deleteRecursively(outputPath);
        listener.onCancel();
        LOG.trace("onCancelled() - end");
    }
}
