package com.velralio.mobilesdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Utility class for file operations.
 */
class FileUtils {
    /**
     * Keys are lowercase extensions without the dot; lookups lowercase with Locale.ROOT first, so
     * "JPG" and "Jpeg" both match.
     */
    private static final Map<String, FileType> extensionTypes = new HashMap<String, FileType>() {{
        put("pdf", FileType.PDF);
        put("jpg", FileType.JPEG);
        put("jpeg", FileType.JPEG);
        put("png", FileType.PNG);
        // HEIC and HEIF are only mapped on API levels above 27; on older releases these names fall
        // through to UNKNOWN.
        if (Build.VERSION.SDK_INT > 27) {
            put("heic", FileType.HEIF);
            put("heif", FileType.HEIF);
        }
    }};

    /**
     * Supported file types.
     */
    enum FileType {
        /**
         * Folder.
         */
        FOLDER,
        /**
         * PDF file.
         */
        PDF,
        /**
         * JPG/JPEG file.
         */
        JPEG,
        /**
         * PNG file.
         */
        PNG,
        /**
         * HEIC/HEIF file.
         */
        HEIF,
        /**
         * UNKNOWN file.
         */
        UNKNOWN
    }

    /**
     * Static helpers only; never instantiated.
     */
    private FileUtils() {
    }

    /**
     * Create the directory path if not exists.
     *
     * @param pathName Directory path.
     * @return File object that points to the directory.
     */
    static File ensureDirectory(String pathName) {
        // Returns null for a null or empty path, so callers must handle a null result.
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }

        File destination = new File(pathName);
        if (!destination.exists()) {
            // The mkdirs result is ignored, so the returned File may point to a directory that
            // could not be created.
            destination.mkdirs();
        }
        return destination;
    }

    /**
     * Delete the file or directory.
     *
     * @param path Path to delete recursively.
     */
    static void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Children are deleted before the directory itself, because a directory can only be
        // removed once it is empty.
        File file = new File(path);
        if (!file.exists()) {
            return;
        } else if (file.isDirectory()) {
            // listFiles can return null when the directory cannot be listed.
            File[] files = file.listFiles();
            for (File f : files) {
                deleteRecursively(f.getPath());
            }
        }
        file.delete();
    }

    /**
     * Delete all files in directory.
     *
     * @param directoryPath Directory path.
     */
    static void clearDirectory(String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return;
        }

        // Only the contents are removed; the directory itself is kept so it can be reused as a
        // cache location.
        File f = new File(directoryPath);
        // A regular file or a missing path is left untouched.
        if (f.isFile() || !f.exists()) {
            return;
        }

        File[] files = f.listFiles();
        for (File file : files) {
            deleteRecursively(file.getPath());
        }
    }

    /**
     * Get cache path.
     *
     * @param context Application context.
     * @return Cache directory path.
     */
    static String getExternalCachePath(Context context) {
        // Falls back to internal cache storage when external storage is absent or not writable, so
        // a usable path is always returned.
        File externalCache = context.getExternalCacheDir();
        if (externalCache == null || !externalCache.canWrite()) {
            return context.getCacheDir().getPath();
        } else {
            return externalCache.getPath();
        }
    }

    /**
     * Get external file path.
     *
     * @param context Application context.
     * @return External file directory path.
     */
    static String getExternalFilesPath(Context context) {
        // Falls back to internal files storage when the external files directory is absent or not
        // writable.
        File externalCache = context.getExternalFilesDir(null);
        if (externalCache == null || !externalCache.canWrite()) {
            return context.getFilesDir().getPath();
        } else {
            return externalCache.getPath();
        }
    }

    /**
     * Check if file exists.
     *
     * @param pathName Path to file.
     * @return True if file exists.
     */
    static boolean fileExists(String pathName) {
        // Null and empty paths count as not existing instead of being passed to File.
        if (TextUtils.isEmpty(pathName)) {
            return false;
        }

        return new File(pathName).exists();
    }

    /**
     * Gets the file type of a file on the specific path.
     *
     * @param pathName Path to file or directory.
     * @return File type. If file not supported or not exists, returns {@link FileType#UNKNOWN}.
     */
    static FileType getFileType(String pathName) {
        FileType result = FileType.UNKNOWN;
        // A missing path is neither a directory nor a file, so it stays UNKNOWN.
        File file = new File(pathName);
        if (file.isDirectory()) {
            result = FileType.FOLDER;
        } else if (file.isFile()) {
            // Only the name is inspected, not the contents; a mislabeled file gets the type of its
            // extension.
            result = getTypeByFileName(file.getName());
        }
        return result;
    }

    /**
     * Gets the file type of a file with the specific extension.
     *
     * @param extension File extension without dot. This is case-insensitive.
     * @return File type. If file not supported, returns {@link FileType#UNKNOWN}.
     */
    static FileType getTypeByExtension(@Nullable String extension) {
        if (extension == null) {
            return FileType.UNKNOWN;
        } else {
            // Locale.ROOT keeps the lowercasing independent of the device locale.
            FileType result = extensionTypes.get(extension.toLowerCase(Locale.ROOT));
            return result == null ? FileType.UNKNOWN : result;
        }
    }

    /**
     * Gets the file type of a file with the specific file name.
     *
     * @param fileName File name including extension.
     * @return File type. If file not supported, returns {@link FileType#UNKNOWN}.
     */
    static FileType getTypeByFileName(@Nullable String fileName) {
        if (fileName == null) {
            return FileType.UNKNOWN;
        } else {
            // Takes the text after the last dot: "scan.v2.PDF" gives "PDF" and maps to PDF. A name
            // without a dot is treated as its own extension, so "pdf" alone also maps to PDF.
            String[] splitted = fileName.split("\\.");
            String ext = splitted[splitted.length - 1];
            return getTypeByExtension(ext);
        }
    }
}
