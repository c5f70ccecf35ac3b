/*
 * Lists files under the app's private files directory (the one Context.getFilesDir returns) and
 * names its root with an app string resource. Everything except listing is inherited from
 * LocalStorageService. The listing here differs only in dropping files whose type FileTypeMapper
 * does not support; folders always stay so they can be browsed.
 */
package com.velralio.smartdeviceconnector.model.storage.local;

import android.content.Context;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>ApplicationStorageService handle Module of application folder storage operation
 *
 */
public class ApplicationStorageService extends LocalStorageService {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(ApplicationStorageService.class);

    public ApplicationStorageService(final Context context) {
        super(context, context.getFilesDir().getPath());
        LOGGER.trace("ApplicationStorageService(Context) - start");

        this.storageType = StorageService.StorageType.APPLICATION;
        // Local storage needs no sign-in, so the service starts connected.
        setState(ConnectionState.CONNECT);

        LOGGER.trace("ApplicationStorageService(Context) - end");
    }

    @Override
    protected List<StorageEntry> listChildren(final String path) throws Exception {
        LOGGER.trace("listen(String) - start");

        File file = new File(path);
        List<StorageEntry> lists = new ArrayList<>();

        for (File file2 : file.listFiles()) {
            StorageEntry entry = new LocalStorageService.LocalStorageEntry(file2);
            // Keeps folders and supported file types. For example, a file of an unsupported type
            // is left out, while a subfolder is always kept.
            if (FileTypeMapper.isSupported(entry.getType()) ||
                    entry.getType() == FileTypeMapper.FileType.FOLDER) {
                lists.add(entry);
            }
        }

        LOGGER.trace("listen(String) - end");
        return lists;
    }

    @Override
    protected String getRootFolderName() {
        LOGGER.trace("getRootFolderName() - start");

        // LocalStorageEntry uses this as the display name of the root entry.
        String name = context.getString(AppResources.StringIds.APPLICATION_ROOT_NAME);

        LOGGER.trace("getRootFolderName() - end");
        return name;
    }
}
