/*
 * Copies converted documents into one cache directory and records, for each caller key, the cached
 * file's name and the time it was cached, each in its own SharedPreferences file. cacheDocument
 * writes both records only after the copy succeeds. getDocument and removeItem resolve the stored
 * name against the cache directory and drop both records together. validateCache removes entries
 * older than the day count in the cache setting, and removeAll removes every recorded key.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.content.Context;
import android.content.SharedPreferences;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import settings.CacheSetting;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class caches converted documents in a directory on storage, keyed by the source file name.
 * The stored file names and creation times are kept in shared preferences, and items older than
 * the configured number of days are removed on validation.
 */
public class DocumentCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentCache.class);
    /**
     * Created eagerly, so MyApplication's context must already be available when this class is
     * first initialised.
     */
    private static final DocumentCache INSTANCE = new DocumentCache();
    private static final String DOCUMENT_PATH_PREF_NAME = "DCCacheDocumentPathPref";
    private static final String CREATED_DATE_PREF_NAME = "DCCacheCreatedDatePref";
    /**
     * 86,400,000 ms fits in an int; declaring it long makes the day-count multiplication use long
     * arithmetic.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    private static final String CACHE_DIR = AppConstants.getExternalFilesDirPath() + "/DCCache";

    /**
     * Maps each key to the cached file's name relative to CACHE_DIR, not to a full path.
     */
    private SharedPreferences documentPaths;
    private SharedPreferences createdDates;

    private DocumentCache() {
        Context context = MyApplication.getAppContext();
        documentPaths = context.getSharedPreferences(DOCUMENT_PATH_PREF_NAME, 0);
        createdDates = context.getSharedPreferences(CREATED_DATE_PREF_NAME, 0);
    }

    public static DocumentCache getInstance() {
        return INSTANCE;
    }

    private boolean isWithinCacheLifetime(long createDateTime) {
        SettingInterface setting = SettingFactory.createSetting(SettingType.DC_CACHE, null);
        int availableDate = (int) setting.getValue(CacheSetting.CACHE_AVAILABLE_DATE.getKey());
        // The setting is read on every call; with 7 days the limit is 604,800,000 ms, and an entry
        // exactly that old already counts as expired because the comparison is strict.
        return System.currentTimeMillis() - createDateTime < availableDate * ONE_DAY_MILLIS;
    }

    void cacheDocument(String path, String sourceFileName) {
        FileUtils.createDirectory(CACHE_DIR);

        if (path == null || sourceFileName == null) {
            return;
        }

        File file = new File(path);
        // The cached name keeps the source's extension: if getExtension(path) yields pdf, key abc
        // gives abc.pdf.
        String dstName = sourceFileName + "." + FileUtils.getExtension(path);
        LOGGER.info("cacheDocument(String, String), dstName : " + dstName);
        File dstFile = new File(CACHE_DIR, dstName);
        // An older copy under the same name is deleted first; a failed delete is only logged, and
        // the copy still goes ahead.
        if (dstFile.exists()) {
            boolean isDeleted = dstFile.delete();
            if (!isDeleted) {
                LOGGER.warn("cacheDocument(String, String), failed to delete old file.");
            }
        }
        dstFile = FileUtils.copyFile(dstFile, file);
        if (dstFile == null) {
            LOGGER.error("cacheDocument(String, String), failed to copyContent");
            return;
        }
        // apply() updates the in-memory values at once but writes to disk asynchronously.
        documentPaths.edit().putString(sourceFileName, dstFile.getName()).apply();
        createdDates.edit().putLong(sourceFileName, System.currentTimeMillis()).apply();
    }

    public void removeAll() {
        Set<? extends Map.Entry<String, ?>> entries = createdDates.getAll().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            removeItem(entry.getKey());
        }
    }

    public String getDocument(String name) {
        String path = documentPaths.getString(name, null);
        if (path == null) {
            return null;
        }

        File file = new File(CACHE_DIR, path);
        // A record whose file is gone counts as a miss and both of its records are dropped, so
        // later lookups return null at once.
        if (!file.exists()) {
            LOGGER.error("getDocument(String), The file doesn't exist.");
            documentPaths.edit().remove(name).apply();
            createdDates.edit().remove(name).apply();
            return null;
        }

        return file.getPath();
    }

    void removeItem(String name) {
        LOGGER.info("removeItemFromCache(String), key : " + name);
        String path = documentPaths.getString(name, null);
        // Keys with no stored name are ignored, and any createdDates record for that key is left
        // in place.
        if (path == null) {
            return;
        }
        File file = new File(CACHE_DIR, path);
        if (file.exists()) {
            boolean isDeleted = file.delete();
            if (!isDeleted) {
                LOGGER.warn("removeItemFromCache(String), failed to delete old file.");
            }
        }
        documentPaths.edit().remove(name).apply();
        createdDates.edit().remove(name).apply();
    }

    public void validateCache() {
        LOGGER.info("validateCache()");
        Set<? extends Map.Entry<String, ?>> entries = createdDates.getAll().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            // Assumes every value is a Long, as cacheDocument writes them.
            long createdDate = (Long) entry.getValue();
            if (!isWithinCacheLifetime(createdDate)) {
                removeItem(entry.getKey());
            }
        }
    }
}
