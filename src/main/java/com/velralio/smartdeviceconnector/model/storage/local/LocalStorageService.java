/*
 * Implements the storage operations over the local file system with java.io.File, for a service
 * rooted at a path that a subclass passes in. Each result is wrapped in LocalStorageEntry, an
 * inner class that reads the enclosing service's root path, storage type and getRootFolderName to
 * mark and name the root entry. Copies go through StorageService.copyContent, and free space is
 * checked afterwards to choose the error type. When a folder cannot be listed on newer Android
 * versions, listing hands over to the system content picker through the host Activity.
 */
package com.velralio.smartdeviceconnector.model.storage.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentCache;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>LocalStorageService handle Module of Local storage operation
 *
 */
public abstract class LocalStorageService extends StorageService {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(LocalStorageService.class);

    /**
     * Kept for starting the picker, so it must be an Activity whenever listChildren falls back to
     * the picker.
     */
    private Context hostContext;
    /**
     * Reference to the outer service, read by LocalStorageEntry for the storage type.
     */
    private LocalStorageService self = this;
    /**
     * Request code passed to startActivityForResult, so the host Activity can tell the picker's
     * result apart.
     */
    private static final int REQUEST_CODE_PICK              = 0x002A;
    /**
     * Thumbnail size in pixels, passed to the document converter.
     */
    private static final int THUMBNAIL_WIDTH = 128;
    private static final int THUMBNAIL_HEIGHT = 128;


    protected LocalStorageService(final Context context, final String rootPath) {
        super(context, rootPath);
        this.hostContext = context;
    }

    @Override
    protected StorageEntry createFile(final String path, final String name,
                                   final FileTypeMapper.FileType type, final File file) throws Exception {
        LOGGER.trace("create(String, String, FileType, File) - start");
        File path2;

        // Folders are made with mkdir, whose result is not checked. path2 is therefore never null
        // for folders, and the error branch below is reached only for files.
        if (type == FileTypeMapper.FileType.FOLDER) {
            path2 = new File(path + File.separator + name);
            path2.mkdir();
        } else {
            path2 = StorageService.copyContent(path, name, file);
        }

        if (path2 == null) {
            // Error Handling
            long availableSize = new File(path).getFreeSpace();
            // copyContent returns null on failure, and the cause is judged from free space. For
            // example, 10 MB free for a 12 MB file gives CAPACITY_LACK, while 50 MB free gives
            // OTHER.
            if (availableSize < file.length()) {
                throw new StorageServiceException(StorageServiceException.ExceptionType.CAPACITY_LACK);
            } else {
                throw new StorageServiceException(StorageServiceException.ExceptionType.OTHER);
            }
        }

        LOGGER.trace("create(String, String, FileType, File) - end");
        return new LocalStorageEntry(path2);
    }

    @Override
    protected File downloadFile(String remotePath, String localPath) throws Exception {
        LOGGER.trace("download(String, String) - start");

        File src = new File(remotePath);
        // Copies the source file into localPath under its own name; failures are classified the
        // same way as in createFile.
        File dest = StorageService.copyContent(localPath, src.getName(), src);
        if (dest == null) {
            // Error Handling
            long availableSize = new File(localPath).getFreeSpace();
            if (availableSize < src.length()) {
                throw new StorageServiceException(StorageServiceException.ExceptionType.CAPACITY_LACK);
            } else {
                throw new StorageServiceException(StorageServiceException.ExceptionType.OTHER);
            }
        }

        LOGGER.trace("download(String, Bundle) - end");
        return dest;
    }

    @Override
    protected StorageEntry getEntry(final String path) throws Exception {
        LOGGER.trace("open(String) - start");
        // No existence check is made, so an entry is built even for a missing path.
        File file = new File(path);

        LOGGER.trace("open(String) - end");
        return new LocalStorageEntry(file);
    }

    @Override
    protected boolean deleteFile(final String path) throws Exception {
        LOGGER.trace("delete(String) - start");

        File file = new File(path);

        LOGGER.trace("delete(String) - end");
        return deleteRecursively(file);
    }

    /**
     * Deletes depth first, removing children before their folder, because File.delete fails on a
     * non-empty directory. Child results are ignored, and the returned value is that of the top
     * delete, which is false if anything inside remained. A missing path, or one that is neither a
     * file nor a directory, gives false.
     */
    private boolean deleteRecursively(final File file) {
        LOGGER.trace("delete(File) - start");

        boolean isSuccess = false;
        if (!file.exists()) {
            LOGGER.trace("delete(File) - end");
            return false;
        }

        if (file.isFile()) {
            //delete file
            isSuccess = file.delete();
        } else if (file.isDirectory()) {

            File[] children = file.listFiles();
            if (children != null) {
                for (File f : children) {
                    //delete recursively
                    deleteRecursively(f);
                }
            }
            //delete directory
            isSuccess = file.delete();
        }

        LOGGER.trace("delete(File) - end");
        return isSuccess;
    }

    @Override
    protected StorageEntry renameFile(final String path, String name) throws Exception {
        LOGGER.trace("rename(String, String) - start");

        File file = new File(path);
        // The new name stays in the same parent folder, so this renames but never moves the file
        // elsewhere.
        File dest = new File(file.getParent(), name);
        LocalStorageEntry entry = null;

        boolean result = file.renameTo(dest);
        // When renameTo returns false, the method returns null.
        if (result) {
            File dest2 = new File(dest.getPath());
            entry = new LocalStorageEntry(dest2);
        }

        LOGGER.trace("rename(String, String) - end");
        return entry;
    }

    @Override
    protected List<StorageEntry> listChildren(String path) throws Exception {
        LOGGER.trace("listen(String) - start");
        File file = new File(path);
        List<StorageEntry> lists = new ArrayList<>();
        // Lists every child without filtering; ApplicationStorageService overrides this to filter
        // by type.
        if (file.listFiles() != null) {
            for (File file2 : file.listFiles()) {
                lists.add(new LocalStorageEntry(file2));
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Intent myIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // The broad type is narrowed by EXTRA_MIME_TYPES to the image and office document
            // types listed below.
            myIntent.setType("image/*,application/*");

            String[] mimeTypes = new String[]{
                    "image/jpeg"
                    , "image/png"
                    , "image/heic"
                    , "image/heif"
                    , "application/pdf"
                    , "application/msword"
                    , "application/vnd.ms-excel"
                    , "application/vnd.ms-powerpoint"
            };
            myIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

            ((Activity) hostContext).startActivityForResult(myIntent, REQUEST_CODE_PICK);
        }

        LOGGER.trace("listen(String) - end");
        return lists;
    }

    @Override
    protected List<StorageEntry> searchFiles(final String path, final String name,
                                         final FileTypeMapper.FileType type) throws Exception {

        LOGGER.trace("search(String, String, FileType) - start");

        // roots works as a queue for a breadth-first walk: folders found are appended and visited
        // later by index, which a for-each loop over the growing list could not do.
        List<String> roots = new ArrayList<String>();
        roots.add(path);
        List<StorageEntry> out = new ArrayList<StorageEntry>();

        for (int i = 0; i < roots.size(); i++) { // need to following more folders
            File root = new File(roots.get(i));
            File[] list = root.listFiles();

            if (list == null) {
                // An unreadable folder is skipped and the walk goes on with the remaining folders.
                continue;
            } else {
                for (File f : list) {
                    if (f.isDirectory()) {
                        // Folders are queued before the name test, so a folder whose name does not
                        // match is still searched.
                        roots.add(f.getPath());
                    }
                    // Case-insensitive substring match under Locale.ROOT; a null or empty name
                    // matches every file. The type argument is not used.
                    if (!TextUtils.isEmpty(name) &&
                            !f.getName().toLowerCase(Locale.ROOT)
                                    .contains(name.toLowerCase(Locale.ROOT))) {
                        continue;
                    }

                     // Only paths that FileTypeMapper supports are returned, so a matching name
                     // alone is not enough.
                     if (FileTypeMapper.isSupportedPath(f.getPath())) {
                         out.add(new LocalStorageEntry(f));
                     }
                }
            }
        }

        LOGGER.trace("search(String, String, FileType) - end");
        return out;
    }

    @Override
    protected File fetchThumbnail(final String path, final String destDir) throws Exception {

        LOGGER.trace("getThumbnail(String, String) - start");

        ArrayList<String> srcPaths = new ArrayList<String>();
        srcPaths.add(path);

        DocumentSource src = new DocumentSource(srcPaths);
        // A document that can be converted to a printable but is not yet in DocumentCache gets no
        // thumbnail and yields null. Otherwise it is rendered at 128 by 128.
        if (ConverterFactory.createPrintable(src) != null &&
                DocumentCache.getInstance().getDocument(src.getFileName()) == null) {
            return null;
        }
        ArrayList<String> files = ConverterFactory.create(src, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT).convert();

        // The first file the converter produced is used as the thumbnail image.
        final File image = new File(files.get(0));

        LOGGER.trace("getThumbnail(String, Bundle) - end");
        return image;
    }

    /**
     * Local storage has no sign-in, so this marks the service connected and reports success.
     */
    @Override
    protected void doAttachActivity(@Nonnull final Activity activity, @Nonnull final AuthCallback callback) {
        setState(ConnectionState.CONNECT);
        callback.onSuccess();
    }

    @Override
    protected void doAttachFragment(@Nonnull final Fragment fragment, @Nonnull final AuthCallback callback) {
        callback.onSuccess();
    }

    /**
     * The default root name is null; the subclasses shown return a resource string instead.
     */
    protected String getRootFolderName() {
        return null;
    }

    /**
     * Every exception from thumbnail fetching counts as a thumbnail failure here.
     */
    @Override
    protected boolean isThumbnailFailure(final Exception exception) {
        return true;
    }

    @Override
    public StorageService.AccountInfo getAccount() {
        // Local storage has no account, so this returns null.
        return null;
    }

    /**
     * <p>Entry for a file on local storage.
     *
     */
    protected class LocalStorageEntry  extends StorageEntry {

        public LocalStorageEntry(File file) {
            super(file);

            LOGGER.trace("LocalStorageEntry(File) - start");

            this.account = self.storageType;

            // path comes from the entry and rootPath from the enclosing service. The root gets no
            // parent and the subclass-provided name, so browsing upward stops there.
            if (rootPath.equals(path)) {
                parent = null;
            }

            if (path.equals(rootPath)) {
                name = getRootFolderName();
            }

            // Local entries get full access, unlike the read-only Karachi entries.
            this.accessRights = AccessRights.FULL_ACCESS;

            LOGGER.trace("LocalStorageEntry(File) - end");
        }
    }
}
