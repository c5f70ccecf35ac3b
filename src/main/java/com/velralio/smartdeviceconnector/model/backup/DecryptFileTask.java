/*
 * Decrypts, in place and on a background thread, every file under a base directory whose name
 * BackupFileName recognizes, then reports one outcome to the listener on the UI thread.
 * doInBackground gathers all file paths with getSrcFilePathList, skips unrecognized names and
 * calls createDecryptedFile for each remaining file, stopping at the first failure or at
 * cancellation. onPostExecute passes basePath to onSuccess, or deletes the whole base directory
 * and calls onFailure. onCancelled also deletes it before calling onCancel, so a failed or
 * cancelled run never leaves half-decrypted files behind.
 */
package com.velralio.smartdeviceconnector.model.backup;

import android.os.AsyncTask;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;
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
import java.util.Arrays;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecryptFileTask extends AsyncTask<Object, Void, Boolean> {

    private final static Logger log = LoggerFactory.getLogger(DecryptFileTask.class);
    /**
     * Directory whose files are decrypted; it is handed back on success and deleted recursively on
     * failure or cancellation.
     */
    private String basePath;
    /**
     * A null listener makes doInBackground fail at once, and the base directory is then deleted
     * without anyone being notified.
     */
    private DecryptFileListener listener;

    protected DecryptFileTask(String basePath, DecryptFileListener listener) {
        this.basePath = basePath;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        log.trace("doInBackground(Object) - start");

        // Checked before any file is touched; the false result still sends onPostExecute down its
        // failure branch, which deletes basePath.
        if (listener == null) {
            log.error("decrypt failed : DecryptFileListener is null");
            log.trace("doInBackground(Object) - end");
            return false;
        }

        ArrayList<String> srcFilePathList = getSrcFilePathList();
        // Null covers a missing, unreadable or empty base directory, so an empty backup counts as
        // a failure and its directory is deleted.
        if (srcFilePathList == null) {
            log.error("decrypt failed : srcFilePathList is null");
            log.trace("doInBackground(Object) - end");
            return false;
        }

        // Starts true, so a list with no recognized file names ends in success with nothing
        // decrypted.
        boolean result = true;
        for (String path : srcFilePathList) {

            if (isCancelled()) {
                break;
            }

            File srcFile = new File(path);
            BackupFileName backupFileName = BackupFileName.findByFileName(srcFile.getName());
            // Files with unrecognized names are left exactly as they are on disk.
            if (backupFileName == null) {
                continue;
            }

            result = createDecryptedFile(srcFile);
            // Files after the failing one stay encrypted, but that doesn't matter, because
            // onPostExecute deletes the whole directory on false.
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
                listener.onSuccess(basePath);
            }
        } else {
            FileUtils.deleteRecursively(basePath);

            if (listener != null) {
                listener.onFailure();
            }
        }

        log.trace("onPostExecute(Boolean) - end");
    }

    @Override
    protected void onCancelled() {
        log.trace("onCancelled() - start");

        // AsyncTask calls this instead of onPostExecute once cancel has been requested, so cleanup
        // here mirrors the failure branch.
        FileUtils.deleteRecursively(basePath);

        if (listener != null) {
            listener.onCancel();
        }

        log.trace("onCancelled() - end");
    }

    /**
     * Reads the whole file into memory, decrypts it and overwrites the same file with the plain
     * bytes. For example, a 2048-byte file gets a 2048-byte read buffer, and whatever length
     * decrypt returns is what the file holds afterwards. The method returns false when decrypt
     * yields null or when an I/O or EncryptException is thrown; each exception is logged at warn
     * level and swallowed.
     */
    private boolean createDecryptedFile(File srcFile) {
        log.trace("createDecryptedFile(File) - start");

        // The buffer is sized from the file's current length, so a single read is expected to fill
        // it.
        byte[] srcBuffer = new byte[(int) srcFile.length()];
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(srcFile);
            in.read(srcBuffer);
            // The input is closed before the output opens the same file, and it is nulled so that
            // finally doesn't close it a second time.
            in.close();
            in = null;

            byte[] decryptedBuffer = EncryptNative.decrypt(srcBuffer);
            // A null result leaves the source file untouched, because the output stream hasn't
            // been opened yet.
            if (decryptedBuffer == null) {
                log.trace("createDecryptedFile(File) - end");
                return result;
            }

            // Opening the output truncates srcFile, so any error after this point leaves the file
            // damaged; the caller then removes basePath.
            out = new FileOutputStream(srcFile);
            out.write(decryptedBuffer);
            // The file only counts as decrypted once it has been closed successfully
            out.close();
            out = null;

            result = true;
        } catch (FileNotFoundException e) {
            log.warn("createDecryptedFile(File)", e);
        } catch (IOException e) {
            log.warn("createDecryptedFile(File)", e);
        } catch (EncryptException e) {
            log.warn("createDecryptedFile(File)", e);
        } finally {
            // Only streams left open by an early exception reach these closes; errors here are
            // logged, and result keeps the value it already had.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.warn("createDecryptedFile(File)", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    log.warn("createDecryptedFile(File)", e);
                }
            }
        }

        log.trace("createDecryptedFile(File) - end");
        return result;
    }

    /**
     * Returns the path of every regular file under basePath, at any depth, or null when the top
     * level can't be listed or is empty. For example, if the base holds directory d (containing f1
     * and f2) followed by file g, the queue goes [d, g] → [f1, f2, g], giving [f1, f2, g]. The
     * exact order follows whatever listFiles returns.
     */
    private ArrayList<String> getSrcFilePathList() {
        log.trace("getSrcFilePathList() - start");

        ArrayList<String> srcFilePathList = new ArrayList<String>();
        File srcDir = new File(basePath);
        // listFiles returns null when the path is not a directory or can't be read.
        File[] list = srcDir.listFiles();
        if (list == null || list.length == 0) {
            log.trace("getSrcFilePathList() - end");
            return null;
        }

        // Depth-first walk: a directory's contents are visited before its later siblings
        LinkedList<File> queue = new LinkedList<File>(Arrays.asList(srcDir.listFiles()));
        while (!queue.isEmpty()) {
            File node = queue.pollFirst();
            if (node.isDirectory()) {
                // Inserting at the front rather than appending is what makes the walk depth-first;
                // an empty subdirectory adds nothing.
                queue.addAll(0, Arrays.asList(node.listFiles()));
            } else {
                srcFilePathList.add(node.getPath());
            }
        }

        log.trace("getSrcFilePathList() - end");
        return srcFilePathList;
    }
}
