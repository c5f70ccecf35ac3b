/*
 * Holds two wrappers for the nested scanningInfo and printingInfo objects of a copy job's state.
 * The outer class cannot be instantiated. Both wrappers read their phase's state from "jobStatus"
 * and its reasons from "jobStatusReasons". The same key names therefore mean scanning or printing
 * state depending on which object holds them.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The scanning and printing parts of a copy job's state.
 */
public final class JobStatus {
    private JobStatus() {
    }

    /** scanningInfo of a copy job. */
    public static class ScanningInfo extends JsonMapBody {
        public ScanningInfo(Map<String, Object> values) {
            super(values);
        }

        public String getScanningState() {
            return getStringValue("jobStatus");
        }

        public List<String> getScanningStateReasons() {
            return getStringListValue("jobStatusReasons");
        }

        /**
         * Counts are returned untyped, so callers must check whether the value is numeric before
         * using it.
         */
        public Object getScannedCount() {
            return values.get("scannedCount");
        }

        public Object getResetOriginalCount() {
            return values.get("resetOriginalCount");
        }
    }

    /** printingInfo of a copy job. */
    public static class PrintingInfo extends JsonMapBody {
        public PrintingInfo(Map<String, Object> values) {
            super(values);
        }

        public String getPrintingState() {
            return getStringValue("jobStatus");
        }

        public List<String> getPrintingStateReasons() {
            return getStringListValue("jobStatusReasons");
        }

        /**
         * This getter reads the key "printedCount", so the method name and the key it reads
         * differ.
         */
        public Object getPrintedCopies() {
            return values.get("printedCount");
        }

        public String getTrayInUse() {
            return getStringValue("trayInUse");
        }
    }
}
