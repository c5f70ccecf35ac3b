/*
 * Read-only accessors for an attachment: its file name, size, content id, file reference and
 * inline flag.
 */
package com.velralio.smartdeviceconnector.model.eas;

/**
 * getFileReference returns the key that ItemOperationsCommand fetches and hasFileReference checks.
 */
public interface Attachment {
    String getFileName();

    int getSize();

    String getContentId();

    String getFileReference();

    boolean isInline();
}
