/*
 * Local storage rooted at the device's primary external storage directory, with the root's display
 * name taken from an app string resource. All file operations, including an unfiltered listing,
 * come from LocalStorageService; this class only sets the root, the storage type and the connected
 * state.
 */
package com.velralio.smartdeviceconnector.model.storage.local;

import android.content.Context;
import android.os.Environment;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>DocumentStorageService handle Module of Document folder storage operation
 *
 */
public class DocumentStorageService extends LocalStorageService {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DocumentStorageService.class);

    public DocumentStorageService(final Context context) {
        super(context,  Environment.getExternalStorageDirectory().getPath());
        LOGGER.trace("DocumentStorageService(Context) - start");

        this.storageType = StorageService.StorageType.DOCUMENT;
        setState(ConnectionState.CONNECT);

        LOGGER.trace("DocumentStorageService(Context) - end");
    }

    @Override
    protected String getRootFolderName() {
        LOGGER.trace("getRootFolderName() - start");

        // Name shown for the root entry in place of the directory's own name.
        String name = context.getString(AppResources.StringIds.DOCUMENT_ROOT_NAME);

        LOGGER.trace("getRootFolderName() - end");
        return name;
    }
}
