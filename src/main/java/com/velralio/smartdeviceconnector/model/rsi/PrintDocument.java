/*
 * Holds one document to print in one of two forms: raw bytes with a MIME type, or a reference to
 * an already-stored document id. The file name is shortened on construction when it is longer than
 * 50 code points. Each constructor fills one form and leaves the other form's fields null.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import javax.annotation.Nonnull;

public class PrintDocument {
    private final String fileName;
    private final String mimeType;
    private final String documentId;
    private final byte[] data;
    private final static int MAX_FILE_NAME_LENGTH = 50;
    private final static String ELLIPSIS = "...";

    public PrintDocument(
            @Nonnull String fileName,
            @Nonnull String mimeType,
            @Nonnull byte[] data
    ) {
        this.fileName = truncateFileName(fileName);
        this.mimeType = mimeType;
        this.data = data;
        this.documentId = null;
    }

    @Nonnull
    private String truncateFileName(String fileName) {
        if(fileName.codePointCount(0, fileName.length()) <=
                MAX_FILE_NAME_LENGTH) {
            return fileName;
        }
        int index = fileName.lastIndexOf(".");
        String suffix = "";
        if(index >= 0) {
            suffix = fileName.substring(index);
        }
        int length = MAX_FILE_NAME_LENGTH - ELLIPSIS.length() - suffix.length();
        StringBuilder builder = new StringBuilder();
        // Steps by code point so a surrogate pair is never split. A suffix of 47 chars or more
        // makes length zero or negative, and then only the first code point is kept.
        for(int i = 0; i < fileName.length(); i += Character.charCount(fileName.codePointAt(i))) {
            builder.append(String.valueOf(Character.toChars(fileName.codePointAt(i))));
            if(builder.codePointCount(0, builder.length()) >= length) {
                break;
            }
        }
        return builder.toString() + ELLIPSIS + suffix;
    }

    @Nonnull
    public String getMimeType() {
        return mimeType;
    }

    @Nonnull
    public byte[] getData() {
        return data;
    }

    @Nonnull
    public String getDocumentId() {
        return documentId;
    }

    @Nonnull
    public String getFileName() {
        return fileName;
    }

    /**
     * Reference form: only the name and id are set, while the MIME type and data stay null.
     */
    public PrintDocument(@Nonnull String fileName, @Nonnull String documentId) {
        this.fileName = truncateFileName(fileName);
        this.documentId = documentId;
        this.mimeType = null;
        this.data = null;
    }

}
