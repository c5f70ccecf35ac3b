package com.velralio.smartdeviceconnector.model.zip;

import android.os.AsyncTask;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;

/**
 * Helper class to start a zip or unzip task.
 */
public class ZipTaskLauncher {

    /**
     * Start zip task
     * @param inputEntries Pairs of source file path and entry name inside the zip.
     * @param zipFileName Name of the zip file to create.
     * @param listener UnzipListener notified of the task's progress and result.
     * @return Created task.
     */
    public ZipFilesTask startZipTask(ArrayList<Pair<String, String>> inputEntries, String zipFileName, UnzipListener listener) {
        final ZipFilesTask zipTask = new ZipFilesTask(inputEntries, zipFileName, listener);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting behind them on the serial executor.
        zipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return zipTask;
    }
    /**
     * Start unzip task
     * @param zipFile Target zip file instance.
     * @param listener UnzipListener notified of the task's progress and result.
     * @return Created task.
     */
    public UnzipTask startUnzipTask(File zipFile, UnzipListener listener) {
        // Unzip tasks also use the thread pool executor so they are not queued behind other serial
        // tasks.
        final UnzipTask unzipTask = new UnzipTask(zipFile, listener);
        unzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return unzipTask;
    }
}
