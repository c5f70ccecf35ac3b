package com.velralio.smartdeviceconnector.model.storage.renveMex;

import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;

import java.io.File;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A read-only storage entry for a print job or for the root folder of the RENVEMEX storage type.
 */
public class RenveMexEntry extends StorageEntry {

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(StorageEntry.class);

    private int pageCount;

    private String title;

    /**
     * <p>
     * Gets the number of pages for the job.
     * </p>
     *
     * @return the page count as {@code int}.
     * @category getter
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * <p>
     * Gets the ticket title.
     * </p>
     *
     * @return the title as {@code String}.
     * @category getter
     */
    public String getTitle() {
        return title;
    }

    /**
     * Creates a new instance of RenveMexEntry
     */
    protected RenveMexEntry(String jobId, String title, String createdAt,String ticketId, int pageCount) {
        // The job ID is wrapped as a File only to satisfy the base constructor; name and path are
        // set explicitly below.
        super(new File(jobId));
        LOGGER.trace("RenveMexEntry(File) - start"); //$NON-NLS-1$
        this.account = StorageService.StorageType.RENVEMEX;
        this.accessRights = AccessRights.READ_ONLY;
        this.title = title;
        this.pageCount = pageCount;
        this.name = jobId;
        // path holds the ticket ID, not a file system path.
        this.path = ticketId;
        // createdAt must be a decimal string of epoch milliseconds, for example "1000" gives one
        // second after the epoch; anything else throws NumberFormatException.
        long createdAtLong = Long.parseLong(createdAt);
        this.lastModified = new Date(createdAtLong);
        // Every job entry is typed as PDF, whatever its content.
        this.type = FileTypeMapper.FileType.PDF;
        LOGGER.trace("RenveMexEntry(File) - end"); //$NON-NLS-1$
    }

    /**
     * Creates a new instance of RenveMexEntry, root directory.
     */
    protected RenveMexEntry() {
        LOGGER.trace("RenveMexEntry(File) - start"); //$NON-NLS-1$
        this.account = StorageService.StorageType.RENVEMEX;
        this.parent = null;
        this.pageCount = 0;
        this.name = "Print Cloud"; //$NON-NLS-1$
        this.type = FileTypeMapper.FileType.FOLDER;
        this.accessRights = AccessRights.READ_ONLY;
        LOGGER.trace("RenveMexEntry(File) - end"); //$NON-NLS-1$
    }
}
