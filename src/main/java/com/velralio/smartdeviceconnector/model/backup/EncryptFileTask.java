/*
 * Builds encrypted copies of a list of files in a shared cache directory on a background thread,
 * then reports the resulting path list to the listener. doInBackground wipes and recreates
 * encryptedDir, then, for each source path, either passes the path through unchanged (for names
 * BackupFileName doesn't recognize) or has createEncryptedFile write an encrypted copy with the
 * same name there and record its path in encryptedPaths. The first failure stops the loop.
 * onPostExecute then deletes encryptedDir and calls onFailure; otherwise it hands encryptedPaths
 * to onSuccess. Cancellation also deletes the directory. Source files are only ever read.
 */
package com.velralio.smartdeviceconnector.model.backup;

import android.os.AsyncTask;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.backup.BackupController.BackupFileName;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptFileTask extends AsyncTask<Object, Void, Boolean> {

    private final static Logger log = LoggerFactory.getLogger(EncryptFileTask.class);

    /**
     * Static and computed once when the class loads; every run empties it first, so it only ever
     * holds the latest run's output.
     */
    public final static String encryptedDir = AppConstants.getCacheDirPath() + "/encrypted/";

    private ArrayList<String> srcFilePaths;
    /**
     * Output in source order, mixing unencrypted original paths with paths of encrypted copies.
     */
    private ArrayList<String> encryptedPaths = new ArrayList<String>();
    private EncryptFileListener listener;

    protected EncryptFileTask(ArrayList<String> srcFilePaths, EncryptFileListener listener) {
        this.srcFilePaths = srcFilePaths;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        log.trace("doInBackground(Object) - start");

        // Returns before encryptedDir is reset, but onPostExecute still deletes that directory on
        // the false result.
        if (listener == null) {
            log.error("encrypt failed : EncryptFileListener is null");
            log.trace("doInBackground(Object) - end");
            return false;
        }

        // Deleting first removes copies from an earlier run, so stale files can't be overwritten
        // partially or returned again.
        FileUtils.deleteRecursively(encryptedDir);
        FileUtils.createDirectory(encryptedDir);

        // An empty source list leaves this true, so onSuccess receives an empty list.
        boolean result = true;
        for (String path : srcFilePaths) {

            if (isCancelled()) {
                break;
            }

            File srcFile = new File(path);
            BackupFileName backupFileName = BackupFileName.findByFileName(srcFile.getName());
            if (backupFileName == null) {
                // Unrecognized files are returned by their original path and are not encrypted.
                encryptedPaths.add(path);
                continue;
            }

            // The copy keeps only the file name, so the source's directory structure is not
            // reproduced under encryptedDir.
            File encryptedFile = new File(encryptedDir, srcFile.getName());
            result = createEncryptedFile(encryptedFile, srcFile);
            // Paths already recorded remain in encryptedPaths, but the failure branch never hands
            // them out.
            if (result == false) {
                break;
            }
        }

        log.trace("doInBackground(Object) - end");
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        log.trace("onPostExecute(Boolean) - start");

        if (result) {
            if (listener != null) {
                listener.onSuccess(encryptedPaths);
            }
        } else {
            FileUtils.deleteRecursively(encryptedDir);

            if (listener != null) {
                listener.onFailure();
            }
        }

        log.trace("onPostExecute(Boolean) - end");
    }

    @Override
    protected void onCancelled() {
        log.trace("onCancelled() - start");

        FileUtils.deleteRecursively(encryptedDir);

        if (listener != null) {
            listener.onCancel();
        }

        log.trace("onCancelled() - end");
    }

    /**
     * Reads the whole source into memory, encrypts it, writes the result to encryptedFile and
     * appends that path to encryptedPaths. It returns false when encrypt yields null or when an
     * I/O or EncryptException is thrown; each exception is logged and swallowed.
     */
    private boolean createEncryptedFile(File encryptedFile, File srcFile) {
        log.trace("createEncryptedFile(File, File) - start");

        byte[] srcBuffer = new byte[(int) srcFile.length()];
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(srcFile);
            in.read(srcBuffer);
            // The input stream stays open through encryption and writing and is closed only after
            // the output has been written.
            byte[] encryptedBuffer = EncryptNative.encrypt(srcBuffer);
            if (encryptedBuffer == null) {
                log.error("encrypt failed : encryptedBuf is null");
                log.trace("createEncryptedFile(File, File) - end");
                return result;
            }

            out = new FileOutputStream(encryptedFile);
            out.write(encryptedBuffer);
            // The path is recorded before the closes, so a failing close still leaves it in the
            // list even though the method returns false.
            encryptedPaths.add(encryptedFile.getPath());
            // Success requires both streams to close without error
            in.close();
            in = null;
            out.close();
            out = null;
            result = true;
        } catch (FileNotFoundException e) {
            log.warn("createEncryptedFile(File, File)", e);
        } catch (IOException e) {
            log.warn("createEncryptedFile(File, File)", e);
        } catch (EncryptException e) {
            log.warn("createEncryptedFile(File, File)", e);
        } finally {
            // Closes whichever stream an exception left open; close errors are only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.warn("createEncryptedFile(File, File)", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    log.warn("createEncryptedFile(File, File)", e);
                }
            }
        }

        log.trace("createEncryptedFile(File, File) - end");
        return result;
    }
}
