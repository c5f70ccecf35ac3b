/*
 * Maps a device name to a PrinterModel by matching it, ignoring case, against each model's keyword
 * string array in the app resources. detectModel compares every model and keeps the one whose
 * longest matching keyword is longest, so a more specific keyword wins over a shorter one that
 * also matches. isKnownModel only asks whether any keyword of any model occurs in the name. The
 * keyword arrays are loaded from resources again on every lookup.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;

import java.util.Locale;

public final class PrinterModelMatcher {

    private PrinterModelMatcher() {}

    private static String[] getKeywords(final PrinterModel model) {
        int rid = model.getResourceId();
        return MyApplication.getInstance().getResources().getStringArray(rid);
    }

    /**
     * Returns null when no keyword matches, because matchedLength stays 0. Example: if model X has
     * the keyword "ab" and model Y has "abc", the input "ABC-1" gives lengths 2 and 3, so Y is
     * returned. The input must not be null, because matchLength lowercases it.
     */
    static PrinterModelMatcher.PrinterModel detectModel(final String input) {

        PrinterModelMatcher.PrinterModel matchedModel = null;
        int matchedLength = 0;
        for (final PrinterModelMatcher.PrinterModel model : PrinterModelMatcher.PrinterModel.values()) {
            int maxLength = matchLength(input, model);

            // The strict comparison means that on equal lengths the model declared earlier keeps
            // the match.
            if (matchedLength < maxLength) {
                matchedModel = model;
                matchedLength = maxLength;
            }
        }
        return matchedModel;
    }

    /**
     * Stops at the first keyword that occurs and does not measure lengths.
     */
    private static boolean matchesModel(final String input, final PrinterModelMatcher.PrinterModel model) {
        final String name = input.toLowerCase(Locale.ROOT);
        final String[] keywords = getKeywords(model);
        for (final String keyword : keywords) {
            if (name.contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null input returns false. Otherwise it returns true as soon as any model matches.
     */
    public static boolean isKnownModel(final String deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        for (final PrinterModelMatcher.PrinterModel model : PrinterModelMatcher.PrinterModel.values()) {
            if (matchesModel(deviceModel, model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when no keyword occurs. The length used is that of the keyword as stored in the
     * resource.
     */
    private static int matchLength(final String input, final PrinterModelMatcher.PrinterModel model) {

        final String name = input.toLowerCase(Locale.ROOT);
        final String[] keywords = getKeywords(model);
        int maxLength = 0;
        for (final String keyword : keywords) {
            if (name.contains(keyword.toLowerCase(Locale.ROOT))) {
                int length = keyword.length();
                if (maxLength < length) {
                    maxLength = length;
                }
            }
        }
        return maxLength;
    }

    /* package */ enum PrinterModel {

        /**
         * Declaration order is the tie-break order in detectModel. Reordering constants changes
         * which model wins when two matching keywords have the same length.
         */
        MIDAS_P1(AppResources.ArrayIds.MIDAS_P1_KEYWORDS),
        MOSEL_P1(AppResources.ArrayIds.MOSEL_P1_KEYWORDS),
        PERSEUS_MF3(AppResources.ArrayIds.PERSEUS_MF3_KEYWORDS),
        LIONEL_MF1(AppResources.ArrayIds.LIONEL_MF1_KEYWORDS),
        RINMEI_1SERIES(AppResources.ArrayIds.RINMEI_1SERIES_KEYWORDS),
        RINMEI_2SERIES(AppResources.ArrayIds.RINMEI_2SERIES_KEYWORDS),
        PERSEUS_4SERIES(AppResources.ArrayIds.PERSEUS_4SERIES_KEYWORDS),
        PERSEUS_5SERIES(AppResources.ArrayIds.PERSEUS_5SERIES_KEYWORDS),
        OPAL_2SERIES(AppResources.ArrayIds.OPAL_2SERIES_KEYWORDS),
        REMY_1SERIES(AppResources.ArrayIds.REMY_1SERIES_KEYWORDS),
        REMY_2SERIES(AppResources.ArrayIds.REMY_2SERIES_KEYWORDS),
        OPAL_3SERIES(AppResources.ArrayIds.OPAL_3SERIES_KEYWORDS),
        RIO_1SERIES(AppResources.ArrayIds.RIO_1SERIES_KEYWORDS),
        MERCURY_1SERIES(AppResources.ArrayIds.MERCURY_1SERIES_KEYWORDS),
        METIS_MF3L(AppResources.ArrayIds.METIS_MF3L_KEYWORDS),
        RIO_2SERIES(AppResources.ArrayIds.RIO_2SERIES_KEYWORDS),
        MERCURY_2SERIES(AppResources.ArrayIds.MERCURY_2SERIES_KEYWORDS),
        ARTEMIS_MF1L(AppResources.ArrayIds.ARTEMIS_MF1L_KEYWORDS),
        ;

        private int resourceId;
        PrinterModel(int resouceId) {
            this.resourceId = resouceId;
        }

        public int getResourceId() {
            return resourceId;
        }
    }


}
