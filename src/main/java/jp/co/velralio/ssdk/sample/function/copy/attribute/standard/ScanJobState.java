package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.HashMap;
import java.util.Map;

/**
 * States of a scan job.
 */
public enum ScanJobState {
    /**
     * This state indicates that the job aborted because of some error.
     */
    ABORTED("aborted"),

    /**
     * This state indicates that the job was canceled.
     */
    CANCELED("canceled"),

    /**
     * This state indicates that the job completed.
     */
    COMPLETED("completed"),

    /**
     * This state indicates that the job is pending.
     */
    PENDING("pending"),

    /**
     * This state indicates that the job is processing.
     */
    PROCESSING("processing"),

    /**
     * This state indicates that the processing of the job has stopped.
     */
    PROCESSING_STOPPED("processing_stopped")
    ;

    /**
     * Enumeration constructor with string value.
     *
     * @param value a field containing a string value field
     */
    ScanJobState(String value) {
        // Each value is the state string as the device reports it, for example
        // "processing_stopped".
        this.value = value;
    }

    /**
     * Returns the ScanJobState instance corresponding to the specified value.
     *
     * @param value a value
     * @return the ScanJobState instance
     */
    public static ScanJobState fromValue(String value) {
        // This is an exact, case-sensitive match; an unknown or null value gives null.
        return buildLookupMap().get(value);
    }

    @Override
    public String toString() {
        return this.value;
    }

    private static Map<String, ScanJobState> buildLookupMap() {
        // A racing first call may build the map twice, but each build is identical.
        if (lookupMap == null) {
            ScanJobState[] values = ScanJobState.values();
            // The map is sized to the number of constants, which here is six.
            Map<String, ScanJobState> result = new HashMap<>(values.length);
            for (ScanJobState enumValue : values) {
                result.put(enumValue.value, enumValue);
            }
            // The map is assigned only after it is filled, and the volatile field makes the
            // complete map visible to other threads.
            lookupMap = result;
        }
        return lookupMap;
    }

    /**
     * Map for converting values managed by the device to {@link ScanJobState}.
     * <br>The map is {@code HashMap}.
     */
    private static volatile Map<String, ScanJobState> lookupMap = null;

    /**
     * A string expression field corresponding to the instance of the enum.
     */
    private final String value;
}
