/*
 * Maps the set of state reasons reported for a copy, fax or scan job to one string ID for display.
 * Each of the three methods starts from StringIds.DEFAULT_STRING_ID and returns it unchanged for a
 * null set. Otherwise it walks the set and lets each recognised reason overwrite the ID, while
 * unrecognised reasons keep the current value.
 */
package com.velralio.smartdeviceconnector.viewmodel.converter;

import com.velralio.smartdeviceconnector.AppResources.StringIds;

import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobStatusReason;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyStatusReasonSet;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReason;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReasons;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReason;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReasons;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JobStateReasonの文字列ID取得
 *
 */
public final class JobStateReasonStrings {
    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(JobStateReasonStrings.class);

    /**
     * コンストラクタ
     */
    private JobStateReasonStrings() {
    }

    /**
     * 情報をもとに文字列IDを取得します。
     *
     * @param reasons ジョブ状態情報
     * @return 文字列ID
     */
    public static int getCopyStringId(CopyStatusReasonSet reasons) {
        logger.trace("getStringIdFromStateReasons(CopyJobStateReasons) - start");

        // Fallback kept when the set is null, is empty, or holds no reason handled below.
        int stringId = StringIds.DEFAULT_STRING_ID;

        if (reasons == null) {
            logger.trace("getStringIdFromStateReasons(CopyJobStateReasons) - end");
            return stringId;
        }

        // The ID is overwritten for each matching reason, so the last matching reason in the set's
        // iteration order wins. A set yielding SCANNER_JAM then NO_PAPER returns
        // NO_PAPER_STRING_ID, while NO_PAPER followed by an unhandled reason still returns
        // NO_PAPER_STRING_ID.
        for (CopyJobStatusReason reason : reasons) {
            switch (reason) {
                case SCANNER_JAM:
                // Both jam kinds share the scanner jam string ID.
                case PLOTTER_JAM:
                    stringId = StringIds.SCANNER_JAM_STRING_ID;
                    break;
                case NO_PAPER:
                    stringId = StringIds.NO_PAPER_STRING_ID;
                    break;
                case RESOURCES_ARE_NOT_READY:
                case RESOURCES_ARE_NOT_READY_RESERVABLE:
                    stringId = StringIds.RESOURCES_NOT_READY_STRING_ID;
                default:
            }
        }

        logger.trace("getStringIdFromStateReasons(CopyJobStateReasons) - end");
        return stringId;
    }

    /**
     * 情報をもとに文字列IDを取得します。
     *
     * @return 文字列ID
     */
    public static int getFaxStringId(FaxJobStateReasons reasons) {
        logger.trace("getStringIdFromStateReasons(FaxJobStateReasons) - start");

        int stringId = StringIds.DEFAULT_STRING_ID;

        if (reasons == null) {
            logger.trace("getStringIdFromStateReasons(FaxJobStateReasons) - end");
            return stringId;
        }

        // Only SCANNER_JAM changes the result; any other fax reason leaves the default or an
        // earlier jam ID in place.
        for (FaxJobStateReason reason : reasons) {
            switch (reason) {
                case SCANNER_JAM:
                    stringId = StringIds.SCANNER_JAM_STRING_ID;
                    break;
                default:
                    break;
            }
        }

        logger.trace("getStringIdFromStateReasons(FaxJobStateReasons) - end");
        return stringId;
    }

    /**
     * 情報をもとに文字列IDを取得します。
     *
     * @return 文字列ID
     */
    public static int getScanStringId(ScanJobStateReasons reasons) {
        logger.trace("getStringIdFromStateReasons(ScanJobStateReasons) - start");

        int stringId = StringIds.DEFAULT_STRING_ID;

        if (reasons == null) {
            logger.trace("getStringIdFromStateReasons(ScanJobStateReasons) - end");
            return stringId;
        }

        // Same scheme as for fax: only SCANNER_JAM is recognised, so any set without it yields the
        // default ID.
        for (ScanJobStateReason reason : reasons) {
            switch (reason) {
                case SCANNER_JAM:
                    stringId = StringIds.SCANNER_JAM_STRING_ID;
                    break;
                default:
                    break;
            }
        }

        logger.trace("getStringIdFromStateReasons(ScanJobStateReasons) - end");
        return stringId;
    }
}
