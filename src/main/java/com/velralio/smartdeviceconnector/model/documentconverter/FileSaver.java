/*
 * Writes raw bytes, or a compressed Bitmap, to a new file in the given directory. Each file is
 * named with a random UUID plus an extension, so repeated saves get distinct names and do not
 * replace earlier files. I/O errors are logged rather than thrown.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This low-level class is used for saving various data to individual files.
 */
final class FileSaver {

    private FileSaver() {
        // prevent initialising
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(FileSaver.class);
    static final String PNG_EXTENSION = "png";
    static final String JPG_EXTENSION = "jpg";
    static final String PDF_EXTENSION = "pdf";

    static File saveBytes(byte[] bytes, String cacheDir, String extension) {
        File dst = null;
        FileOutputStream fileOutput = null;
        try {
            dst = new File(cacheDir, UUID.randomUUID().toString() + "." + extension);
            // The stream is closed in finally whether or not the write succeeds; a failed close is
            // only logged.
            fileOutput = new FileOutputStream(dst);
            fileOutput.write(bytes);
        } catch (IOException e) {
            LOGGER.warn("saveFile(byte[])", e);
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    LOGGER.warn("saveFile(byte[]) finally", e);
                }
            }
        }
        return dst;
    }

    static File saveBitmap(Bitmap bitmap, String cacheDir, Bitmap.CompressFormat format) {
        // A null bitmap returns null without creating a file.
        if (bitmap == null) {
            return null;
        }

        Bitmap.CompressFormat compressFormat = format;
        String extension = JPG_EXTENSION;
        // JPEG maps to jpg and PNG to png. Any other format, such as WEBP, is written as JPEG with
        // a jpg extension, so the extension always matches the data.
        switch (format) {
            case JPEG:
                extension = JPG_EXTENSION;
                break;
            case PNG:
                extension = PNG_EXTENSION;
                break;
            // same compressFormat setting as default image format
            default:
                extension = JPG_EXTENSION;
                compressFormat = Bitmap.CompressFormat.JPEG;
        }
        File dst = null;
        FileOutputStream fileOutput = null;
        try {
            dst = new File(cacheDir, UUID.randomUUID().toString() + "." + extension);
            fileOutput = new FileOutputStream(dst);
            // 100 is the highest JPEG quality; PNG output is lossless and ignores it.
            bitmap.compress(compressFormat, 100, fileOutput);
        } catch (IOException e) {
            LOGGER.warn("saveFile(Bitmap)", e);
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    LOGGER.warn("saveFile(Bitmap) finally", e);
                }
            }
        }
        return dst;
    }

}
