/*
 * Builds read-only entries for documents held in Karachi from JSON records, plus a folder entry
 * that stands for the Karachi root. fromJson reads each known field when it is present and keeps a
 * default when it is not, then hands the values to the protected constructor. That constructor
 * maps the numeric status through DocStatus and parses the expiry date into lastModified. Entries
 * compare and hash by path, which holds the document id, so a lookup by id finds an entry whatever
 * its file name. The reserved flag is the only state that can change after construction.
 */
package com.velralio.smartdeviceconnector.model.storage.karachi;

import com.velralio.smartdeviceconnector.model.rsi.KarachiPrintJob.DocumentField;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KarachiEntry extends StorageEntry {

    private static final Logger LOGGER = LoggerFactory.getLogger(StorageEntry.class);

    /**
     * Null when the status code matches no DocStatus constant, and also null for the root entry,
     * whose constructor never sets it.
     */
    protected DocStatus status;
    protected boolean reserved = false;

    /**
     * Entry for a document held in Karachi.
     */
    protected KarachiEntry(String filename, String id, String expDateValue, long size, int docStatus, boolean reservation) {
        super(new File(filename));
        LOGGER.trace("KarachiEntry(File) - start");

        this.account = StorageService.StorageType.KARACHI;
        name = filename;
        // The document id, not a file path, becomes path; equals, hashCode and the service's id
        // lookup all rely on it.
        path = id;
        this.size = size;
        status = DocStatus.fromCode(docStatus);
        reserved = reservation;

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            // SimpleDateFormat's Z pattern accepts a numeric offset such as +0000, not a literal
            // Z, so a trailing Z is rewritten first. An empty or malformed value only logs a
            // warning and leaves lastModified unassigned here; note that the expiry date, not a
            // modification time, is what gets stored.
            lastModified = formatter.parse(expDateValue.replaceAll("Z$", "+0000"));
        } catch (ParseException pe) {
            LOGGER.warn("date parse io exception.", pe);
        }
        // The type comes from the file name's extension; READ_ONLY rights follow because Karachi
        // documents are only listed, not edited.
        type = FileTypeMapper.typeOfFileName(filename);

        this.accessRights = AccessRights.READ_ONLY;

        LOGGER.trace("KarachiEntry(File) - end");
    }

    public static KarachiEntry fromJson(JSONObject object) {
        LOGGER.trace("KarachiEntry(File) - start");
        // Defaults for absent keys: empty strings, size 0, status 0 (which maps to UNKNOWN) and
        // not reserved.
        String filename = "";
        String expDateValue = "";
        String id = "";
        long size = 0;
        int docStatus = 0;
        boolean reservation = false;

        try {
            if (JsonUtils.hasKey(object, DocumentField.FILE_NAME.toString())) {
                filename = object.getString(DocumentField.FILE_NAME.toString());
            }
            if (JsonUtils.hasKey(object, DocumentField.EXP_DATE.toString())) {
                expDateValue = object.getString(DocumentField.EXP_DATE.toString());
            }
            if (JsonUtils.hasKey(object, DocumentField.ID.toString())) {
                id = object.getString(DocumentField.ID.toString());
            }
            if (JsonUtils.hasKey(object, DocumentField.SIZE.toString())) {
                size = object.getLong(DocumentField.SIZE.toString());
            }
            if (JsonUtils.hasKey(object, DocumentField.DOC_STATUS.toString())) {
                docStatus = object.getInt(DocumentField.DOC_STATUS.toString());
            }
            if (JsonUtils.hasKey(object, DocumentField.RESERVATION.toString())) {
                reservation = object.getBoolean(DocumentField.RESERVATION.toString());
            }
        } catch (JSONException jsonE) {
            LOGGER.warn("json parse io exception.", jsonE);
            // A field of the wrong type abandons the whole record and returns a root-style folder
            // entry. Its status is null, so the Karachi listing, which keeps only PRINTABLE
            // entries, drops it.
            return new KarachiEntry();
        }
        LOGGER.trace("KarachiEntry(File) - end");
        return new KarachiEntry(filename, id, expDateValue, size, docStatus, reservation);
    }

    @Override
    public boolean equals(Object another) {
        // Any StorageEntry with the same path counts as equal, matching hashCode, which also uses
        // only path.
        if (another instanceof StorageEntry) {
            return Objects.equals(((StorageEntry) another).getPath(), path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    public DocStatus getStatus() {
        return status;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    /**
     * Root folder entry.
     */
    protected KarachiEntry() {
        LOGGER.trace("KarachiEntry(File) - start");

        this.account = StorageService.StorageType.KARACHI;
        parent = null;
        // Display name of the root folder that the service returns for its root id.
        name = "Karachi";
        type = FileTypeMapper.FileType.FOLDER;

        this.accessRights = AccessRights.READ_ONLY;

        LOGGER.trace("KarachiEntry(File) - end");
    }

    public enum DocStatus {
        UNKNOWN(0),
        PRINTABLE(1),
        DELETING(2),
        PROCESSING(3),
        DELETED(4),
        WAITING(5),
        PRINTING_IMPOSSIBLE(-1);

        private final int code;

        DocStatus(final int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants. For example, 1 gives PRINTABLE and -1 gives
         * PRINTING_IMPOSSIBLE, but an unlisted code such as 7 gives null, not UNKNOWN.
         */
        public static DocStatus fromCode(int code) {
            for (DocStatus status : DocStatus.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }
}
