package com.velralio.smartdeviceconnector.model.util;

/**
 * The file types of {@link FileTypeMapper} under the name FileTypeUtil that some callers use.
 */
public final class FileTypeUtil extends FileTypeMapper {
    /**
     * No instances; callers reach FileTypeMapper's members through this name.
     */
    private FileTypeUtil() {
    }
}
