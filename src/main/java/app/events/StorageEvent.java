package app.events;

import com.velralio.smartdeviceconnector.model.storage.StorageEntry;

/**
 * This event is used for notifying a change of storage.
 */
public class StorageEvent {

    // Storage
    private StorageEntry storage;

    /**
     * Construct with a storage.
     * @param storage storage
     */
    public StorageEvent(StorageEntry storage) {
        // Kept by reference; null is accepted and returned unchanged.
        this.storage = storage;
    }

    /**
     * Get the storage.
     * @return storage
     */
    public StorageEntry getStorage() {
        return storage;
    }
}
