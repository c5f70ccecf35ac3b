package com.velralio.smartdeviceconnector.model.app.store;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class checks the version of this application.
 */
public class AppVersionChecker {
    /**
     * Only "major.minor" is taken from the first match, so "2.10.3" becomes "2.10" and the patch
     * level is ignored when comparing.
     */
    private static final String VERSION_PATTERN = "(\\d+\\.\\d+)";

    private static final Logger LOG = LoggerFactory.getLogger(AppVersionChecker.class);

    /**
     * Extracts app's version. The version will be empty string if the input does not include the version string.
     *
     * @param versionStr
     *            the string that includes 'this' app's version.
     * @return 'this' app's version.
     */
    @Nonnull
    private static String extractVersion(@Nonnull String versionStr) {
        Pattern pattern = Pattern.compile(VERSION_PATTERN);
        Matcher matcher = pattern.matcher(versionStr);

        return matcher.find() ? matcher.group(1).trim() : "";
    }

    /**
     * Compares two "major.minor" versions numerically, part by part.
     */
    private static int compareVersions(@Nonnull String left, @Nonnull String right) {
        String[] leftParts = left.split("\\.");
        String[] rightParts = right.split("\\.");
        // BigInteger compares the parts numerically and without overflow, so "2.10" is newer than
        // "2.9", unlike a string comparison.
        int result = new BigInteger(leftParts[0]).compareTo(new BigInteger(rightParts[0]));
        // Minor parts are compared only when the major parts are equal; extractVersion guarantees
        // both arrays have two elements.
        return result != 0 ? result : new BigInteger(leftParts[1]).compareTo(new BigInteger(rightParts[1]));
    }

    /**
     * Check whether latest version is newer than current version.
     *
     * @param curVersion
     *            current app's version.
     * @param latestVersion
     *            latest app's version.
     * @return whether latest version is newer.
     */
    public static boolean isLatestVersionUpdated(@Nonnull String curVersion, @Nonnull String latestVersion) {
        String currentVersion = extractVersion(curVersion);
        String storeVersion = extractVersion(latestVersion);
        LOG.info("isLatestVersionUpdated : compare current version : " + currentVersion + ", and latest version : "
                + storeVersion);

        // An empty version on either side means "not updated", so a version that cannot be parsed
        // never triggers an update prompt.
        return !TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(storeVersion)
                && compareVersions(storeVersion, currentVersion) > 0;
    }

    /**
     * Fetches latest application's version from the app store.
     *
     * @param callback
     *            a callback to receive the result of the fetch.
     */
    public void fetchLatestVersion(@Nonnull final VersionCheckCallback callback) {
        LOG.info("fetchLatestVersion : start to fetch latest version.");
        AppStoreInfoFetcher.fetch(new AppStoreCallback() {

            @Override
            public void onResult(@Nullable AppStoreInfo info) {
                // An empty version string is treated as a failure, the same as a null result.
                if (info != null && !TextUtils.isEmpty(info.getVersion())) {
                    LOG.info("onCompleted : success to get latest app version.");
                    callback.onLatestVersion(info.getVersion());
                } else {
                    LOG.info("onCompleted : fail to get app store info.");
                    callback.onFailure();
                }
            }
        });
    }
}
